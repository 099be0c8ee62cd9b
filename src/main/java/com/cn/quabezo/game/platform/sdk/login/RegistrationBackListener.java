/*
 * Click handler that closes the registration screen it was given, with no result set and no other
 * cleanup.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;

final class RegistrationBackListener implements View.OnClickListener {

    final RegistrationActivity activity;


    RegistrationBackListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	activity.finish();
    }
}
