/*
 * Runs the user centre menu. onCreate loads the layout for the configured orientation, sets the
 * title and back button, and tags five menu rows with the strings "1" to "5". onClickBtn reads a
 * clicked view's tag and starts the personal info, change password, feedback or about activity.
 * For tag "3" it instead calls RequestDispatcher.init with this activity and finishes. The tags
 * are the only link between the rows and the switch, so their values must match the case labels.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.view.BaseActivity;

/**
 * 个人中心
 */
public class OnePersonInfoActivity extends BaseActivity {

  private LinearLayout personalInfoBtn;
  private LinearLayout changePasswordBtn;
  private LinearLayout cancellationBtn;
  private View feedbackBtn;
  private LinearLayout aboutOursBtn;
  private TextView titleText;
  private Button backButton;

  /**
   * Expects a view whose tag is a numeric String. A missing or non-numeric tag makes parseInt
   * throw, and a number outside 1-5 matches no case and does nothing.
   */
  public void onClickBtn(View view) {

    Object tag = view.getTag();
    switch (Integer.parseInt((String) tag)) {
      case 1:
        // 个人信息
        Intent worksListIntent =
            new Intent(OnePersonInfoActivity.this, PersonalInfoActivity.class);
        startActivity(worksListIntent);
        break;
      case 2:
        // 修改密码
        Intent changePasswordIntent =
            new Intent(OnePersonInfoActivity.this, ChangePasswordActivity.class);
        startActivity(changePasswordIntent);
        break;
      case 3:
        // 注销账号
        RequestDispatcher.getInstance();
        // Called statically with this activity, then the menu closes without starting another
        // screen.
        RequestDispatcher.init(OnePersonInfoActivity.this);
        finish();
        break;
      case 4:
        // 意见反馈
        Intent feedbackIntent = new Intent(OnePersonInfoActivity.this, FeedbackActivity.class);
        startActivity(feedbackIntent);
        break;
      case 5:
        // 关于我们
        Intent aboutIntent = new Intent(OnePersonInfoActivity.this, AboutOursActivity.class);
        startActivity(aboutIntent);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(SdkConfig.orientation);

    if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_onepersoninfo_center_land"));
    } else {
      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_onepersoninfo_center_port"));
    }

    titleText = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "title_context"));
    titleText.setText("用户中心");

    backButton = (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
    backButton.setOnClickListener(new OnePersonInfoCloseListener(this));

    // 个人信息按钮
    personalInfoBtn = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "one_person_info_btn"));
    personalInfoBtn.setTag("1");
    // 修改密码按钮
    changePasswordBtn =
        (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "change_password_btn"));
    changePasswordBtn.setTag("2");
    // 注销账号按钮
    cancellationBtn = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "cancellation_btn"));
    cancellationBtn.setTag("3");
    // 意见反馈按钮
    feedbackBtn = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "feedback_btn"));
    // The field is typed as View but the lookup is cast to LinearLayout, so the layout must
    // provide a LinearLayout under that id or the cast throws.
    feedbackBtn.setTag("4");
    // 关于我们按钮
    aboutOursBtn = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "about_ours_btn"));
    aboutOursBtn.setTag("5");
  }
}
