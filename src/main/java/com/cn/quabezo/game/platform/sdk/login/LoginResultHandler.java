/*
 * Handles a login result message with the same what codes as the account login handler: 1 carries
 * a parsed AccountInfo and -1 means a network error. It dismisses the loading dialog inside each
 * branch rather than up front. Every server error, including an app check failure, only shows the
 * message as a toast and resets the login state; the activity is closed only on success.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class LoginResultHandler extends Handler
{
    final LoadingActivity activity;
    
    LoginResultHandler(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                // Unknown what values are ignored, and they leave the loading dialog showing
                // because no dismiss happens on this path.
                break;
            }
            case 1: {
                if (message.obj != null) {
                    this.activity.accountInfo = (AccountInfo)message.obj;
                    // A null error message marks success, because the parser sets one on every
                    // error.
                    if (this.activity.accountInfo.getErrorMessage() == null) {
                        Toast.makeText(this.activity.getApplicationContext(), "GameHub中心登录成功！", Toast.LENGTH_LONG).show();
                        if (this.activity.dialog != null) {
                            this.activity.dialog.dismiss();
                        }
                        // The logged-in flag and mode are set before notifyResult(0), so they are
                        // already updated when the result is reported.
                        SdkConfig.loggedIn = true;
                        if (this.activity.accountInfo.getUserType() == 1) {
                            SdkConfig.mode = 1;
                        }
                        else {
                            SdkConfig.mode = 2;
                        }
                        LoadingDialogManager.getInstance().resume();
                        this.activity.finish();
                        LoginManager.getInstance().notifyResult(0);
                    }
                    else {
                        if (this.activity.dialog != null) {
                            this.activity.dialog.dismiss();
                        }
                        // The toast shows the parser's message unchanged, for example the text set
                        // for a wrong password (errno 6).
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.accountInfo.getErrorMessage(), Toast.LENGTH_LONG).show();
                        LoginManager.getInstance();
                        LoginManager.resetLoginState();
                    }
                }
                else {
                    if (this.activity.dialog != null) {
                        this.activity.dialog.dismiss();
                    }
                    // This branch is reached when obj is null; a generic failure text is shown
                    // because there is no parsed message.
                    Toast.makeText(this.activity.getApplicationContext(), "GameHub中心登录失败！", Toast.LENGTH_LONG).show();
                    LoginManager.getInstance();
                    LoginManager.resetLoginState();
                }
                break;
            }
            case -1: {
                if (this.activity.dialog != null) {
                    this.activity.dialog.dismiss();
                }
                // what -1 reports a network error; it is the last case, so it needs no break.
                Toast.makeText(this.activity.getApplicationContext(), "网络错误！", Toast.LENGTH_LONG).show();
                LoginManager.getInstance();
                LoginManager.resetLoginState();
            }
        }
    }
}
