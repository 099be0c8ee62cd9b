/*
 * Handles the result message of a login request. It always dismisses the loading dialog first and
 * then branches on what: 1 carries an AccountInfo, -1 means a network error, and any other value
 * is ignored. On success it sets the shared logged-in flag and mode, resumes the floating view,
 * closes the activity and reports code 0. An app check failure closes the activity, resets the SDK
 * manager and reports code 2. Other errors show a toast and reset the login state so the user can
 * retry.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class LoginMessageHandler extends Handler
{
    final LoadingActivity activity;
    
    LoginMessageHandler(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        switch (message.what) {
            default: {
                break;
            }
            case 1: {
                if (message.obj != null) {
                    this.activity.accountInfo = (AccountInfo)message.obj;
                    // A null error message marks success, because the parser sets one on every
                    // error.
                    if (this.activity.accountInfo.getErrorMessage() == null) {
                        Toast.makeText(this.activity.getApplicationContext(), "GameHub中心登录成功！", Toast.LENGTH_LONG).show();
                        SdkConfig.loggedIn = true;
                        // User type 1 maps to mode 1 and any other type maps to mode 2, which
                        // matches the values the parser gives for normal and visitor accounts.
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
                    else if ("APP校验失败！".equals(this.activity.accountInfo.getErrorMessage())) {
                        this.activity.finish();
                        SdkManager.getInstance();
                        SdkManager.reset();
                        LoginManager.getInstance().notifyResult(2);
                    }
                    else if ("游客登陆五次后必须注册！".equals(this.activity.accountInfo.getErrorMessage())) {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.accountInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        LoginManager.getInstance();
                        LoginManager.resetLoginState();
                    }
                    else {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.accountInfo.getErrorMessage(), Toast.LENGTH_LONG).show();
                        LoginManager.getInstance();
                        LoginManager.resetLoginState();
                    }
                }
                else {
                    // A null obj means the request produced no parsed result, so a generic failure
                    // text is shown.
                    Toast.makeText(this.activity.getApplicationContext(), "GameHub中心登录失败！", Toast.LENGTH_LONG).show();
                    LoginManager.getInstance();
                    LoginManager.resetLoginState();
                }
                break;
            }
            case -1: {
                Toast.makeText(this.activity.getApplicationContext(), "网络错误！", Toast.LENGTH_LONG).show();
                LoginManager.getInstance();
                LoginManager.resetLoginState();
            }
        }
    }
}
