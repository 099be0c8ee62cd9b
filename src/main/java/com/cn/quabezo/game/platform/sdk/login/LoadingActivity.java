/*
 * Drives the account login screen. It picks a landscape or portrait layout from
 * SdkConfig.orientation and copies the login manager's saved users into accounts. It then attaches
 * a separate listener object, each given this activity, to the history icon and to the login,
 * quick-login, back, register and password-recovery controls. The widgets, account list, dialogs
 * and two handlers are package-private, so the helpers in this package can reach them. The back
 * key closes the screen and reports result 1 to the login manager, while returning to the screen
 * after SdkConfig.loggedIn was set closes it and reports 0.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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

public class LoadingActivity extends BaseActivity {
	
	private ImageView changeUserIcon;
	private Button loginButton;
	private Button returnButton;
	private Button noAccountButton;
	private Button registerButton;
	private TextView recoverPasswordView;
	
    EditText passportNameInput;
    EditText passwordInput;
    
    ArrayList accounts = null;
    AlertDialog dialog;
    AlertDialog accountDialog;
    AlertDialog.Builder dialogBuilder;
    ListView accountList;
    AccountAdapter accountAdapter;
    View accountPanel;
	View loadingPanel;
	AccountInfo accountInfo;
	Button switchButton;
	
	/**
	 * Both handlers are built when the activity object is constructed, before onCreate runs, and
	 * live as long as the activity does.
	 */
	Handler loginHandler = new LoginMessageHandler(this);
	Handler messageHandler = new LoginResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The requested orientation 0, which is landscape, picks the landscape layout; any other
		// value picks the portrait one.
		setRequestedOrientation(SdkConfig.orientation);
		
		if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
		    setContentView(ResourceUtil.getResourceId(this, "layout", "pk_laoding_land"));
		}
		else {
		    setContentView(ResourceUtil.getResourceId(this, "layout", "pk_laoding_port"));
		}
		
		passportNameInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "passport_name"));
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "password_num"));
		changeUserIcon = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "change_user_name"));
		
		// A fresh list, so removing entries here leaves the manager's own list untouched.
		accounts = new ArrayList();
		if (LoginManager.getInstance().getUserList() != null) {
			accounts.addAll(LoginManager.getInstance().getUserList());
		}
		// With no saved users, the icon keeps whatever visibility the layout gives it.
		if (accounts.size() > 0)
			changeUserIcon.setVisibility(View.VISIBLE);
		
		// The listener is attached even when the icon stays hidden.
		changeUserIcon.setOnClickListener(new HistoryDialogOpenListener(this));
		
		loginButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "laod_btn"));
		loginButton.setOnClickListener(new LoginButtonListener(this));
		
		noAccountButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "text_none"));
		noAccountButton.setOnClickListener(new QuickLoginListener(this));
		
		returnButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
		returnButton.setOnClickListener(new CancelLoginListener(this));
		
		registerButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "one_seconds_registration"));
		registerButton.setOnClickListener(new RegisterOpenListener(this));
		
		recoverPasswordView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "recovery_password"));
		recoverPasswordView.setOnClickListener(new PasswordRecoveryOpenListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts, not key repeats; the event still goes on to the
		// superclass below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			LoginManager.getInstance().notifyResult(1);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Coming back to this screen once SdkConfig.loggedIn is set closes it and reports
		// result 0.
		if (SdkConfig.loggedIn) {
			finish();
			
			LoginManager.getInstance().notifyResult(0);
		}
	}
}
