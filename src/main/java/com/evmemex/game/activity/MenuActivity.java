/*
 * Runs the main menu. It shows stored lives as five beans, gates the 51PK match behind a life or a
 * payment, offers gift, notice and package popups, and opens the single-player and settings
 * screens. Payments go through ContentPay with MenuPayHandler as the result handler. The
 * back-button timing and the bean blink both run on uiHandler. MenuWindowCheckRunnable shows the
 * first popup once the window has focus.
 */
package com.evmemex.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;
import com.cn.quabezo.game.platform.sdk.session.FightSession;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.evmemex.game.bluetooth.GamepadManager;
import com.evmemex.game.data.ContentPay;
import com.evmemex.game.data.CounterStore;
import com.evmemex.game.data.GamePrefs;
import com.evmemex.game.data.PayReporter;
import com.evmemex.game.emulator.EmuP2P;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.third.Pay;
import com.evmemex.game.third.PayStore;
import com.evmemex.game.utils.GameConfig;
import com.evmemex.game.utils.MusicPlayer;
import com.pk51.igs.kovsh.R;

public class MenuActivity extends Activity
{
	/**
	 * Bean image ids in slot order; refreshBeans and the 51PK blink index into these five slots.
	 */
	private static final int[] beanIds = {
		R.id.id_img_bean0, R.id.id_img_bean1,
		R.id.id_img_bean2, R.id.id_img_bean3,
		R.id.id_img_bean4
	};

	static { System.loadLibrary("IavaGameSimuJni"); }

	PopupWindow giftPopup = null;
	private PopupWindow noticePopup = null;
	PopupWindow packagePopup = null;
	ImageView giftImage;
	AnimationDrawable giftAnimation;
	
	private int giftPayType;
	int giftVersion;
	/**
	 * Blink step counter shared with BeanAnimThread and BeanFrameRunnable; it runs from 0 up to 7.
	 */
	int beanFrame = 0;
	/**
	 * Set by the buttons that leave the menu or start a match, so repeated taps do nothing until
	 * onResume or the 51PK pay result clears it.
	 */
	boolean busy = false;
	/**
	 * True during the two seconds after a first back press; a second press in that window closes
	 * the menu.
	 */
	boolean exitPending = false;
	
	Handler uiHandler = new MenuTimeoutHandler(this);
	private Handler payHandler = new MenuPayHandler(this);
	private Runnable windowChecker = new MenuWindowCheckRunnable(this);
	private SimpleCallback sdkCallback = new MenuSdkCallback(this);
	
	/**
	 * Fills the first lives slots and empties the rest. For example, 3 lives leave slots 0 to 2
	 * filled and 3 to 4 empty, and 5 or more fill all of them.
	 */
	final void refreshBeans()
	{
		CounterStore.getInstance();
		int lives = CounterStore.getLives();
		for (int i = 0; i < 5; i++)
		{
			ImageView view = (ImageView) findViewById(beanIds[i]);
			if (i < lives)
				view.setImageResource(R.drawable.img_51pk_bean);
			else
				view.setImageResource(R.drawable.img_51pk_bean_null);
		}
	}

    final void showNoticePopup()
    {
    	// Null when onCreate found no notice text, and then nothing is shown.
    	if (noticePopup != null)
    		noticePopup.showAtLocation((View) findViewById(R.id.id_menu_frame), Gravity.CENTER, 0, 0);
    }

    /**
     * The P2P emulator is created before its listeners are read, because the session's login and
     * auth callbacks come from it; the logout callback is MenuSdkCallback.
     */
    final void startMatch()
    {
    	SdkManager.getInstance();
    	FightSession sess = SdkManager.getSession();
		GameConfig.emulator = new EmuP2P(this, sess);
		
		sess.fightType = 2;
		sess.fightMode = 2;
		sess.loginType = 0;
		sess.state     = 2;
		
		sess.loginCallback  = GameConfig.emulator.getMatchStatusListener();
		sess.logoutCallback = sdkCallback;
		sess.authCallback   = GameConfig.emulator.getMatchDataListener();
		sess.context = this;
		
		sess.start();
    }

	public void on51BeanClicked(View v) { Toast.makeText(this, getString(R.string.str_tips), Toast.LENGTH_LONG).show(); }
    
	public void on51PKButtonClicked(View v)
	{
		if (busy) return;
		busy = true;
		
		CounterStore.getInstance();
		int lives = CounterStore.getLives();

		// When the remote flag is set, a match costs a life. With lives left, the matching bean
		// blinks before the match starts (the fifth when more than five are stored); with none,
		// payment is requested instead. The decrement only picks the slot to animate and does not
		// change the stored count.
		if (PayReporter.queryFlag("BOOL_SPEND_51PK"))
		{
			if (lives > 0)
			{
				lives--;
				ImageView beanView = (ImageView) findViewById(beanIds[Math.min(lives, beanIds.length - 1)]);
				// The thread itself calls startMatch after the blink, and busy stays set until
				// onResume or the pay result clears it.
				new BeanAnimThread(this, beanView).start();
			}
			else
				ContentPay.pay(this, 3, payHandler);
		}
		else
			startMatch();
		
		// The click is reported whichever path was taken.
		PayReporter.reportOrder("CLICK_51PK");
    }
    
    public void onCancelClicked(View v) { packagePopup.dismiss(); }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu);
        
        MusicPlayer.getInstance().init(this);
        
        // The gift popup is built only while the first-launch flag is set.
        if (GamePrefs.getInstance().isFirstFlag())
        {
	        View giftView = View.inflate(this, R.layout.layout_pop_gift, null);
	        giftPopup = new PopupWindow(giftView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	        giftPopup.setAnimationStyle(R.style.PopupAnimation);
        }
        
        String notice = PayReporter.queryText("STR_NOTE");
        if (notice != null)
        {
            View noticeView = View.inflate(this, R.layout.layout_pop_notice, null);
            noticePopup = new PopupWindow(noticeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            noticePopup.setAnimationStyle(R.style.PopupAnimation);
            ((TextView) noticeView.findViewById(R.id.id_notice_text)).setText(notice);
        }
        
        giftVersion = PayReporter.queryCount("INT_GIFT_VERSION");
        giftPayType = PayReporter.queryCount("INT_GIFT_PAY");
        
        // With channel 0 and gift pay type 0, the gift version becomes 0, so the package offer
        // appears only if 0 exceeds the stored version.
        if (Pay.getChannel() == 0 && giftPayType == 0)
        	giftVersion = 0;
        
        // A remote gift version newer than the stored one shows the gift icon and builds the
        // package popup; the cast needs the icon's drawable to be an AnimationDrawable.
        if (giftVersion > GamePrefs.getInstance().getGiftVersion())
        {
        	View packageView = View.inflate(this, R.layout.layout_pop_package, null);
        	packagePopup = new PopupWindow(packageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        	packagePopup.setAnimationStyle(R.style.PopupAnimation);
            ((TextView) packageView.findViewById(R.id.id_package_text)).setText(PayReporter.queryText("STR_GIFT_NOTE"));

            giftImage = (ImageView) findViewById(R.id.id_menu_gift);
            giftImage.setVisibility(View.VISIBLE);
        	giftAnimation = (AnimationDrawable) giftImage.getDrawable();
        	giftAnimation.start();
        }
        
        // A PopupWindow needs an attached window, so popups wait for the first window check, one
        // second after creation.
        uiHandler.postDelayed(windowChecker, 1000);
    }
    
    public void onDestroy()
    {
    	super.onDestroy();
    	giftPopup = null;
    	noticePopup = null;
    	packagePopup = null;
    	MusicPlayer.getInstance().release();
    	EmuThread.getInstance().setState(3);
		GamepadManager.getInstance().disconnect();
    	// Music, emulator state and gamepad are cleaned up before this point, since nothing after
    	// killProcess runs.
    	Process.killProcess(Process.myPid());
    }
    
    public void onGetPackageClicked(View v)
    {
    	// Pay type 0 buys item 5 and any other type buys item 4; MenuPayHandler reports them as
    	// PROP_01_GIFT and PROP_1_GIFT.
    	if (giftPayType == 0)
    		ContentPay.pay(this, 5, payHandler);
    	else
    		ContentPay.pay(this, 4, payHandler);
    }
    
    public void onGiftButtonClicked(View v)
    {
    	if (packagePopup != null) packagePopup.showAtLocation((View) findViewById(R.id.id_menu_frame), Gravity.CENTER, 0, 0);
    }
    
	/**
	 * Back is always consumed, so the system never closes the menu by itself; while busy is set,
	 * the press does nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!busy)
			{
				if (exitPending)
					finish();
				else
				{
					exitPending = true;
					Toast.makeText(getApplicationContext(), getString(R.string.str_double_exit), Toast.LENGTH_SHORT).show();
					// MenuTimeoutHandler clears exitPending when message 1 arrives, so a press
					// after 2000 ms starts a new window instead of exiting.
					uiHandler.sendEmptyMessageDelayed(1, 2000);
				}
			}
			return true;
		}
		return false;
	}

	public void onNoticeKnowClicked(View v) { noticePopup.dismiss(); }
    
    public void onPause()
    {
    	super.onPause();
    	// The store shutdown here pairs with initStore in onResume.
    	PayStore.getInstance(); PayStore.shutdownStore(this);
    	MusicPlayer.getInstance().pause();
    }
    
    public void onReceiveGiftClicked(View v)
    {
    	giftPopup.dismiss();
    	// Clearing the flag makes later window checks show the notice instead of the gift, and the
    	// notice is also shown right away.
    	GamePrefs.getInstance().clearFirstFlag();
    	showNoticePopup();
    }
    
    public void onResume()
    {
    	super.onResume();
    	// Returning to the menu re-enables the buttons and resets the exit window; refreshBeans
    	// then shows the current stored lives.
    	busy = false;
    	exitPending = false;
    	PayStore.getInstance(); PayStore.initStore(this);
    	MusicPlayer.getInstance().play();
    	refreshBeans();
    }
    
    public void onSetButtonClicked(View v)
    {
    	if (busy) return;
    	busy = true;
    	startActivity(new Intent(this, SetActivity.class));
    }
    
    public void onSingleButtonClicked(View v)
    {
    	if (busy) return;
    	busy = true;
    	PayReporter.reportOrder("CLICK_SINGLE");
    	EmuP2P.setFlag(0);
    	startActivity(new Intent(this, EmuSingleActivity.class));
    }
}
