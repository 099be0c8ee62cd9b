/*
 * Validates the account and password fields, then starts an account login and shows a cancelable
 * loading dialog while it runs. The checks run in a fixed order and only the first failure is
 * shown as a short toast, so an empty account with a too-short password reports only the empty
 * field. The result arrives on the activity's message handler, and a handler can dismiss the same
 * dialog field that is set here.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

final class LoginButtonListener implements View.OnClickListener
{
    final LoadingActivity activity;
    
    LoginButtonListener(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // Both values are trimmed, so a field that holds only spaces counts as empty.
        final String account = this.activity.passportNameInput.getText().toString().trim();
        final String password = this.activity.passwordInput.getText().toString().trim();
        if (account.length() <= 0 && password.length() <= 0) {
            Toast.makeText(this.activity.getApplicationContext(), "账号和密码不能为空！", Toast.LENGTH_SHORT).show();
        }
        else if (account.length() <= 0) {
            Toast.makeText(this.activity.getApplicationContext(), "账号不能为空！", Toast.LENGTH_SHORT).show();
        }
        else if (password.length() <= 0) {
            Toast.makeText(this.activity.getApplicationContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();
        }
        else if (account.length() >= 23 || account.length() <= 5) {
            Toast.makeText(this.activity.getApplicationContext(), "账号请使用6-22个字符！", Toast.LENGTH_SHORT).show();
        }
        else if (password.length() >= 16 || password.length() <= 5) {
            Toast.makeText(this.activity.getApplicationContext(), "密码请使用6-15个字符！", Toast.LENGTH_SHORT).show();
        }
        else if (!SdkUtils.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity.getApplicationContext(), "请连接网络.", Toast.LENGTH_SHORT).show();
        }
        else if (account != null && password != null) {
            LoginManager.getInstance().submitLogin(this.activity, "/tcs_01/service/PK0001", account, password, null, null, String.valueOf(SdkConfig.protocolBase.appId), SdkConfig.protocolBase.appKey, this.activity.messageHandler);
            // The credential key is the account followed by the password, and it is stored after
            // the request has been submitted.
            SdkConfig.setCredentialKey(account + password);
            this.activity.dialogBuilder = new AlertDialog.Builder(this.activity);
            this.activity.loadingPanel = View.inflate(this.activity, ResourceUtil.getIdentifier(this.activity, "layout", "pk_dialog_easy"), null);
            this.activity.dialog = this.activity.dialogBuilder.create();
            this.activity.dialog.setView(this.activity.loadingPanel, 0, 0, 0, 0);
            this.activity.dialog.setCancelable(true);
            this.activity.dialog.show();
        }
    }
}
