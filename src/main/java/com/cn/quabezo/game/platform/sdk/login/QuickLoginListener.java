/*
 * Starts a login without an account or password when clicked, after checking that a network is
 * available, and shows a cancelable loading dialog while the request runs. Unlike the account
 * login button, it does no field validation and sets no credential key. Its result goes to the
 * activity's login handler.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

final class QuickLoginListener implements View.OnClickListener
{
    final LoadingActivity activity;
    
    QuickLoginListener(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        if (!SdkUtils.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity.getApplicationContext(), "请连接网络.", Toast.LENGTH_SHORT).show();
        }
        else {
            // Login without account and password
            LoginManager.getInstance().submitLogin(this.activity, "/tcs_01/service/PK0001", null, null, null, null, String.valueOf(SdkConfig.protocolBase.appId), SdkConfig.protocolBase.appKey, this.activity.loginHandler);
            this.activity.dialogBuilder = new AlertDialog.Builder(this.activity);
            this.activity.loadingPanel = View.inflate(this.activity, ResourceUtil.getIdentifier(this.activity, "layout", "pk_dialog_easy"), null);
            this.activity.dialog = this.activity.dialogBuilder.create();
            this.activity.dialog.setView(this.activity.loadingPanel, 0, 0, 0, 0);
            // Cancelable lets the back key close the dialog; no cancel listener is set here, so
            // closing it does not touch the submitted request.
            this.activity.dialog.setCancelable(true);
            this.activity.dialog.show();
        }
    }
}
