/*
 * Opens the registration screen over the login activity without finishing it, so leaving
 * registration returns to the login form.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.content.Intent;
import android.view.View;

final class RegisterOpenListener implements View.OnClickListener
{
    final LoadingActivity activity;
    
    RegisterOpenListener(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, RegistrationActivity.class);
        this.activity.startActivity(intent);
    }
}
