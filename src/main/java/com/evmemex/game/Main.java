/*
 * Acts as the launch screen: it creates the shared UserProfile, and on a first launch shows the
 * main layout until the acknowledge button records the launch and moves on to MenuActivity. On any
 * later launch it opens MenuActivity at once and finishes itself, so Back does not return here.
 */
package com.evmemex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmemex.game.data.UserProfile;
import com.evmemex.game.menu.MenuActivity;
import com.pk51.igs.kovsh.R;

public class Main extends Activity {
	private RelativeLayout mainFrame = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 读取本地数据
		GameContext.ProductStorage = new UserProfile(this);
		if (GameContext.ProductStorage.isFirstLaunch()) {
			setContentView(R.layout.main);
			mainFrame = (RelativeLayout) this.findViewById(R.id.MainFrame);
		} else {
			Intent intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void onKnowButtonClicked(View v) {
		// 记录第一次启动信息
		GameContext.ProductStorage.setLaunched();

		// 切换到主菜单
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		// mainFrame stays null when onCreate forwarded straight to the menu, so the background is
		// cleared only when the first-launch layout was shown.
		if (mainFrame != null) {
			mainFrame.setBackgroundResource(0);
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
