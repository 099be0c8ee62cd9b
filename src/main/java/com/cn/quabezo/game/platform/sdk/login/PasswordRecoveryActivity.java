/*
 * Shows the password recovery form, with an account field and an e-mail field. The shared title
 * and submit widgets are relabelled in code, and the submit button is made visible and wired to
 * RecoverSubmitListener. Like the login screen, it copies the manager's saved users into accounts
 * and shows the history icon only when there is at least one. The ShowHistoryListener on that icon
 * gets this activity, whose dialog, list and adapter fields are package-private. Results come back
 * through the PasswordRecoveryHandler built with this activity.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.view.BaseActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PasswordRecoveryActivity extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	EditText accountInput;
	EditText emailInput;
	private Button submitButton;
	
	private ImageView changeUserIcon;
	
	ArrayList accounts = null;
	AlertDialog dialog;
	ListView accountList;
	AccountAdapter accountAdapter;
	View recoveryPanel;
	Button clearButton;
	Handler handler = new PasswordRecoveryHandler(this);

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
            setContentView(ResourceUtil.getResourceId(this, "layout", "vs_password_recovery_land"));
        }
        else {
            setContentView(ResourceUtil.getResourceId(this, "layout", "vs_password_recovery_port"));
        }
        
        titleView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "title_context"));
        titleView.setText("\u5bc6\u7801\u627e\u56de");
        
        backButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
		backButton.setOnClickListener(new FinishClickListener(this));
		
		accountInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "input_account"));
		emailInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "input_your_youxiang"));
		
		submitButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "registration_button_gone"));
		submitButton.setText("\u5b8c\u6210");
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(new RecoverSubmitListener(this));
        
        accounts = new ArrayList();
        if (LoginManager.getInstance().getUserList() != null) {
            accounts.addAll(LoginManager.getInstance().getUserList());
        }
        
        changeUserIcon = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "change_user_name"));
        if (accounts.size() > 0)
        	changeUserIcon.setVisibility(View.VISIBLE);

        changeUserIcon.setOnClickListener(new ShowHistoryListener(this));
    }
}
