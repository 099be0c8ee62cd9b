/*
 * Builds the password change screen. It sets orientation, picks the landscape or portrait layout,
 * and finds the old, new and confirm password fields, which ChangePasswordSubmitListener can reach
 * through package access. The handler field is a ChangePasswordHandler built with this activity
 * when the activity object is constructed, before onCreate runs. The back button goes to
 * ChangePasswordCloseListener.
 */
package com.cn.quabezo.game.platform.sdk.personal;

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

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

  private TextView titleText;
  private Button backButton;
  private Button saveButton;
  EditText oldPasswordEdit;
  EditText newPasswordEdit;
  EditText confirmPasswordEdit;
  Handler handler = new ChangePasswordHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(SdkConfig.orientation);

    // Only the exact landscape constant picks the land layout; any other orientation value uses
    // the port layout.
    if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_changepassword_land"));
    } else {
      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_changepassword_port"));
    }

    titleText = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "title_context"));
    titleText.setText("通行证管理");

    backButton = (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
    backButton.setOnClickListener(new ChangePasswordCloseListener(this));

    oldPasswordEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "old_password"));
    newPasswordEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "new_password"));
    confirmPasswordEdit =
        (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "agassint_new_password"));
    // The save button reuses a view with the id registration_button_gone, and is relabelled and
    // made visible before its listener is set.
    saveButton = (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "registration_button_gone"));
    saveButton.setText("保存");
    saveButton.setVisibility(View.VISIBLE);
    saveButton.setOnClickListener(new ChangePasswordSubmitListener(this));
  }
}
