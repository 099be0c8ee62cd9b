/*
 * Shows the registration form with passport, password, confirm-password, nickname and e-mail
 * fields. It picks a landscape or portrait layout from SdkConfig.orientation and sets the title
 * and submit text in code. The submit button, shown explicitly, goes to RegistrationClickListener,
 * and the back button goes to RegistrationBackListener, which only finishes the activity. The
 * inputs are package-private, and the registration result arrives through the
 * RegisterResultHandler built with this activity.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.view.BaseActivity;

import java.util.regex.Pattern;

public class RegistrationActivity extends BaseActivity {
    private Button backButton;
    private TextView titleView;
    
    EditText passportInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    EditText nicknameInput;
    EditText emailInput;
    
    private Button submitButton;
    
    Handler handler = new RegisterResultHandler(this);

    // Checks the text against a simple e-mail address pattern.
    static boolean isValidEmail(String text) {
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                .matcher(text).matches();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation 0 (landscape) selects the landscape layout.
        setRequestedOrientation(SdkConfig.orientation);
        
        if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtil.getResourceId(this, "layout", "pk_registration_land"));
        }
        else {
            setContentView(ResourceUtil.getResourceId(this, "layout", "pk_registration_port"));
        }
        
        titleView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "title_context"));
        titleView.setText("\u6ce8\u518c");
        
        passportInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "registration_passport_name"));
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "registration_password_num"));
		confirmPasswordInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "registration_password_num_agasint"));
		nicknameInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "nickname_editText"));
		emailInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "youxiang_editText"));
		
        submitButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "registration_button_gone"));
        submitButton.setText("\u6ce8\u518c");
        // Visibility is set in code, so the layout's own setting for this id has no effect here.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new RegistrationClickListener(this));
        
        backButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
        backButton.setOnClickListener(new RegistrationBackListener(this));
    }
}
