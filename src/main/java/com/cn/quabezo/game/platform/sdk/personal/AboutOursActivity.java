/*
 * Shows the about screen. It sets orientation to SdkConfig.orientation, loads its layout and fills
 * the version label from the running package's versionCode. It then sets the title text and wires
 * the back button to AboutOursBackListener, which closes the screen.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.view.BaseActivity;

/**
 * 关于我们
 */
public class AboutOursActivity extends BaseActivity {
  /**
   * 版本号
   */
  private TextView versionText;
  private TextView titleText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(SdkConfig.orientation);

    if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_onepersoninfo_about_ours_land"));
    } else {
      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_onepersoninfo_about_ours_land"));
    }
    versionText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "pk_about_ours_version"));

    // versionCode is the package's integer build number. If the lookup throws, the stack trace is
    // printed and the label keeps its layout text.
    try {
      versionText.setText("版本："
          + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    titleText = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "title_context"));
    titleText.setText("关于我们");

    // Found by the same return_back_button id the other screens in this package use.
    Button backButton =
        (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
    backButton.setOnClickListener(new AboutOursBackListener(this));
  }
}
