/*
 * Opens the password recovery screen on top of the login activity, which stays in the back stack
 * because it is not finished here.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.content.Intent;
import android.view.View;

final class PasswordRecoveryOpenListener implements View.OnClickListener
{
    final LoadingActivity activity;
    
    PasswordRecoveryOpenListener(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, PasswordRecoveryActivity.class);
        this.activity.startActivity(intent);
    }
}
