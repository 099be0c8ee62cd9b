/*
 * Builds the feedback screen. After choosing a layout by orientation it sets the title, wires the
 * back button and attaches FeedbackTextWatcher to the input. It then turns the
 * registration_button_gone view into a visible send button handled by FeedbackSubmitListener. The
 * input, prompt label, handler and sendable flag are package-visible so those helpers can reach
 * them.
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

  private TextView titleText;
  private Button submitButton;
  EditText feedbackEdit;
  TextView promptText;
  private Button backButton;
  Handler handler = new FeedbackHandler(this);
  /**
   * Starts true for each new activity; disableSending only ever clears it, and nothing in this
   * class sets it back to true.
   */
  boolean sendable = true;

  static void disableSending(FeedbackActivity activity) {
    activity.sendable = false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(SdkConfig.orientation);

    if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_feedback_land"));
    } else {
      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_feedback_port"));
    }


    titleText = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "title_context"));
    titleText.setText("意见反馈");

    backButton = (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
    backButton.setOnClickListener(new FeedbackCloseListener(this));

    feedbackEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "feedback_editText"));
    promptText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "prompt_text"));
    // Both feedbackEdit and promptText are assigned before the watcher is attached, so the first
    // text change already finds them set.
    feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this));
    submitButton =
        (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "registration_button_gone"));
    submitButton.setText("发送");
    submitButton.setVisibility(View.VISIBLE);
    submitButton.setOnClickListener(new FeedbackSubmitListener(this));
  }
}
