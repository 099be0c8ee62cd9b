/*
 * Main menu and app setup. onCreate records the screen size, reads the device ID, loads the native
 * library and sets up payment, music, the coin wallet, the unlock store, the user profile and the
 * third-party SDK, storing them in static fields of GameContext and GameConfig that other screens
 * read. It also builds the gift, buy and update popups and may grant first-run coins. Both fight
 * buttons create a new EmuP2P and start an SDK session with its listeners, while the VIP and 51PK
 * paths first require a positive coin balance. Destroying this activity kills the whole process.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.session.InitParams;
import com.cn.quabezo.game.platform.sdk.session.FightSession;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;
import com.evmemex.game.GameContext;
import com.evmemex.game.data.CoinManage;
import com.evmemex.game.data.ContentPay;
import com.evmemex.game.data.GameDataStore;
import com.evmemex.game.data.UserProfile;
import com.evmemex.game.emulator.EmuP2P;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.activity.SetActivity;
import com.evmemex.game.third.Pay;
import com.evmemex.game.third.PayStore;
import com.evmemex.game.utils.GameConfig;
import com.evmemex.game.utils.MusicPlayer;
import com.pk51.igs.kovsh.R;

public class MenuActivity extends Activity {
	private Handler eventHandler = new MenuHandler(this);
	private PopupWindow buyPopup = null;
	PopupWindow giftPopup = null;
	PopupWindow updatePopup = null;
	TextView updateText = null;
	int pendingVip = 0;
	//声音开关状态的保存
	private boolean soundOn;



	/**
	 * Called from onCreate and onResume, so the balance reflects purchases made on other screens.
	 */
	final void updateCoinText() {
		TextView t = (TextView) findViewById(R.id.MenuCoinNum);
		if (t != null) {
			t.setText((String) getResources().getText(R.string.coin_num)
					+ GameContext.CoinWallet.getCoins());
		}
	}

	// 显示升级菜单
	void showUpdatePopup() {
		if (updatePopup != null) {
			updatePopup.showAtLocation((View) findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
		}
	}
	
	// 金币不足时显示购买菜单
	private boolean ensureCoins(){
		boolean rc = true;
		if(GameContext.CoinWallet.getCoins() <= 0){
			rc = false;
			if(buyPopup != null) buyPopup.showAtLocation((View) MenuActivity.this.findViewById(R.id.MenuFrame),
					Gravity.CENTER, 0, 0);
		}
		
		return rc;
	}

	// 显示赠送金币菜单
	void showGiftPopup() {
		if (giftPopup != null) {
			giftPopup.showAtLocation((View) findViewById(R.id.MenuFrame), Gravity.CENTER, 0, 0);
		}
	}

	public void on51PKButtonClicked(View v) {
		//检查达到多玩家大乱斗的条件
		if(!ensureCoins()){
			return;
		}
		SdkManager.getInstance();
		FightSession request = SdkManager.getSession();
		// Each request gets a new EmuP2P, replacing the previous GameConfig.emulator, and both
		// listeners come from that same object.
		GameConfig.emulator = new EmuP2P(this, request);
		// Unlike onGetFreeButtonClicked, this path needs coins.
		request.fightType = 2;
		request.loginCallback = GameConfig.emulator
				.getMatchStatusListener();
		// logoutCallback takes the activity-wide platformListener instead of a listener from the
		// new EmuP2P.
		request.logoutCallback = platformListener;
		request.authCallback = GameConfig.emulator
				.getMatchDataListener();
		request.context = this;
		request.start();
	}

	public void onCancelBuyClicked(View v) {
		buyPopup.dismiss();
	}

	public void onCancelUpClicked(View v) {
		updatePopup.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		// 获得屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		// The larger side is always stored as the width; for example, a 720x1280 portrait display
		// gives a width of 1280 and a height of 720.
		if (dm.widthPixels > dm.heightPixels) {
			GameContext.screenWidth = dm.widthPixels;
			GameContext.screenHeight = dm.heightPixels;
		} else {
			GameContext.screenHeight = dm.widthPixels;
			GameContext.screenWidth = dm.heightPixels;
		}

		// getDeviceId can return null, and that case is handled just below.
		GameContext.imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		GameConfig.logger.println("IMEI = " + GameContext.imei);
		// IMEI为空时使用默认值
		if (GameContext.imei == null)
			GameContext.imei = "123456789012345";
		// 加载Native库
		System.loadLibrary("IavaGameSimuJni");
		EmuThread.getInstance();
		// 计费模块，同MainActivity
		PayStore.getInstance().attach(getApplicationContext());
		ContentPay.init();
		GameConfig.pay = new Pay(this, ContentPay.appIds, ContentPay.payLabels);
		// 帮助界面(SetActivity)暂停和播放菜单音乐
		MusicPlayer.getInstance().init(this);
		// updateCoinText and claimFirstGift below depend on this wallet. Every coin read also
		// calls ProductStorage, which is guaranteed to exist by the following lines before
		// updateCoinText runs.
		GameContext.CoinWallet = new CoinManage(this);
		GameContext.ProductUnlocks = new GameDataStore(this);
		// 记录信息模块
		if (GameContext.ProductStorage == null) {
			GameContext.ProductStorage = new UserProfile(this);
		}
		//读取声音开关的状态
		soundOn = GameContext.ProductStorage.isSoundOn();

		// The button icon is swapped only when the sound is off.
		if (!soundOn) {
			ImageButton btn = (ImageButton) findViewById(R.id.MenuSound);
			btn.setImageResource(R.drawable.login_sound_p);
		}

		// 显示金币数
		updateCoinText();

		// 赠送金币菜单
		View giftLayout = View.inflate(this, R.layout.menu_gift_popup, null);
		giftPopup = new PopupWindow(giftLayout, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		giftPopup.setAnimationStyle(R.style.PopupAnimation);

		// 购买金币菜单
		View buyLayout = View.inflate(this, R.layout.menu_buy_popup, null);
		buyPopup = new PopupWindow(buyLayout,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		buyPopup.setAnimationStyle(R.style.PopupAnimation);

		// 升级菜单
		View upLayout = View.inflate(this, R.layout.menu_updata_popup, null);
		updatePopup = new PopupWindow(upLayout,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		updatePopup.setAnimationStyle(R.style.PopupAnimation);
		updateText = (TextView) upLayout.findViewById(R.id.MenuUpdataText);

		// The gift is granted only when no coin total exists. DelayedCheckTask then runs after 500
		// ms on a Handler bound to this UI thread.
		if (GameContext.CoinWallet.claimFirstGift()) {
			Handler delayCheckHander = new Handler();
			delayCheckHander.postDelayed(new DelayedCheckTask(this), 500);
		}

		// 第三方平台SDK初始化
		InitParams config = new InitParams();
		config.appKey = "YOUR_APP_ID";
		config.appSecret = "YOUR_APP_KEY";
		config.context = this.getApplicationContext();
		config.appId = this.getTaskId();
		SdkManager.getInstance();
		SdkManager.init(config);
	}

	@Override
	public void onDestroy() {
		buyPopup = null;
		giftPopup = null;
		updatePopup = null;

		// State 3 is sent to the emulator thread before the process ends.
		EmuThread.getInstance().setState(3);
		// 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	public void onGetFreeButtonClicked(View v) {
		SdkManager.getInstance();
		FightSession request = SdkManager.getSession();
		// Builds the same fightType 2 session as on51PKButtonClicked but skips the coin check.
		GameConfig.emulator = new EmuP2P(this, request);
		request.fightType = 2;
		request.loginCallback = GameConfig.emulator
				.getMatchStatusListener();
		request.logoutCallback = platformListener;
		request.authCallback = GameConfig.emulator
				.getMatchDataListener();
		request.context = this;
		request.start();
	}

	public void onGiftGoButtonClicked(View v) {
		giftPopup.dismiss();
	}

	public void onGotoShopClicked(View v) {
		buyPopup.dismiss();
		Intent intent = new Intent(this, CoinActivity.class);
		startActivity(intent);
	}

	public void onHelpButtonClicked(View v) {
		Intent intent = new Intent(this, SetActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the balance after returning from the shop or from a game.
		updateCoinText();
	}

	public void onShareButtonClicked(View v) {
	}

	public void onShopButtonClicked(View v) {
		Intent intent = new Intent(this, ShopActivity.class);
		startActivity(intent);
	}

	public void onSoundButtonClicked(View v) {
		// The toggled state is saved to the profile before the icon is updated, and onCreate reads
		// it back on the next start.
		soundOn = !soundOn;

		GameContext.ProductStorage.setSoundOn(soundOn);

		ImageButton self = (ImageButton) findViewById(R.id.MenuSound);
		if (soundOn) {
			self.setImageResource(R.drawable.login_sound);
		} else {
			self.setImageResource(R.drawable.login_sound_p);
		}
	}

	// 升级点击执行内容
	public void onUpdataClicked(View v) {
		updatePopup.dismiss();
		Toast.makeText(this, R.string.start_down, Toast.LENGTH_LONG).show();
	}

	public void onVipButtonClicked(View v) {
		if(!ensureCoins()){
			return;
		}
		// Setting the EmuP2P flag to 0 makes EmuActivity use its single-player popups and exit
		// path.
		VipActivity.fromGame = 0;
		EmuP2P.setFlag(0);
		// 打开VIP界面
		Intent intent = new Intent(this, VipActivity.class);
		startActivity(intent);
	}

	// 第三方SDK的PlatformListener接口实现
	private SimpleCallback platformListener = new MenuPlatformListener(this);

	private Handler delayHandler = new MenuUpdateHandler(this);

}
