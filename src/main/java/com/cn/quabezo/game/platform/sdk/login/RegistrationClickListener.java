/*
 * Validates the registration form on RegistrationActivity when its button is clicked. Only when
 * every check passes does it hand the trimmed values to LoginManager.submitLogin, which is given
 * the activity's handler. Each failed check shows one short toast and stops, and the checks run in
 * a fixed order, so only the first problem is reported.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class RegistrationClickListener implements View.OnClickListener {
    /**
     * Read on each click for its input fields, its handler and isValidEmail; the listener keeps no
     * other state.
     */
    final RegistrationActivity activity;

    RegistrationClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // All five values are trimmed, so surrounding spaces never count toward a length: "  abc
        // " is 3 characters and fails the 6-22 rule below.
        String passport = activity.passportInput.getText().toString().trim();
        String password = activity.passwordInput.getText().toString().trim();
        String passwordConfirm = activity.confirmPasswordInput.getText().toString().trim();
        String nickname = activity.nicknameInput.getText().toString().trim();
        String email = activity.emailInput.getText().toString().trim();
        if (passport.length() <= 0) {
            Toast.makeText(activity.getApplicationContext(), "账号不能为空！", Toast.LENGTH_SHORT).show();
        } else if (password.length() <= 0) {
            Toast.makeText(activity.getApplicationContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (passport.length() >= 23 || passport.length() <= 5) {
            Toast.makeText(activity.getApplicationContext(), "账号请使用6-22个字符！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Password must be 6 to 15 characters. A 5 or 16 character password skips this block
            // and reaches the length toast below, and every branch inside returns so that toast
            // only shows for a bad length.
            if (password.length() < 16 && password.length() > 5) {
                // Both sides were trimmed, so spaces typed at the end of only one field still
                // match.
                if (!password.equals(passwordConfirm)) {
                    Toast.makeText(activity.getApplicationContext(), "两次密码不一样!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (nickname.length() <= 0) {
                    Toast.makeText(activity.getApplicationContext(), "昵称不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (email.length() <= 0) {
                    Toast.makeText(activity.getApplicationContext(),
                            "为方便找回密码，请务必填写邮箱!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!activity.isValidEmail(email)) {
                    Toast.makeText(activity.getApplicationContext(), "请输入正确的邮箱!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Reached only when every check passed; the app id is sent as its decimal string
                // along with the app key.
                LoginManager.getInstance().submitLogin(activity, "/tcs_01/service/PK0002",
                        passport, password, nickname, email, String.valueOf(SdkConfig.protocolBase.appId),
                        SdkConfig.protocolBase.appKey, activity.handler);
                return;
            }
            Toast.makeText(activity.getApplicationContext(), "密码请使用6-15个字符！", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
