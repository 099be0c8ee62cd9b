/*
 * Cancel button handler for the login screen: it closes the activity and then reports result code
 * 1 to the login manager.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;

final class CancelLoginListener implements View.OnClickListener
{
    final LoadingActivity activity;
    
    CancelLoginListener(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.finish();
        LoginManager.getInstance().notifyResult(1);
    }
}
