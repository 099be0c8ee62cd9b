/*
 * Runs the local Wi-Fi fight room screen, where the player creates a room with createRoom or joins
 * one with joinRoom through FightController.roomList. fightHandler, a WifiMessageHandler bound to
 * this activity, is passed to the room list on open, scan and shutdown. onRoomUpdate and
 * onRoomStateChanged take Messages whose obj is a WifiMessage. The int field state records where
 * the flow is and decides what the return button, the back key and keyHandler do, while resetUi,
 * showWaiting, showReady and startFight swap buttons, title text and engine images to match.
 * initViews must run before any of these because they use the views it finds; it runs in onCreate
 * and again on orientation changes when SdkConfig.orientation is USER, each time resetting to
 * state 0.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.AppStrings;
import com.cn.quabezo.game.platform.sdk.IconResources;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.fight.net.FightRoomList;
import com.cn.quabezo.game.platform.sdk.fight.net.WifiMessage;
import com.cn.quabezo.game.platform.sdk.view.BaseActivity;
import com.cn.quabezo.game.platform.sdk.view.RollTextView;

import java.util.ArrayList;

public class WifiActivity extends BaseActivity {
	
	private Handler handler = new Handler();

	/**
	 * Handed to every progress dialog through showStatus; its message 10 runs
	 * returnBtnOnClick(null).
	 */
	private Handler keyHandler = new KeyHandler(this);

	final void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 处理房间状态消息
	 */
	final void onRoomUpdate(Message message) {
		WifiMessage info = (WifiMessage) message.obj;
		if (info != null) {
			// A null obj is ignored; otherwise state becomes 1 even when the seat value is neither
			// 0 nor 1.
			state = 1;
			int roomState = info.getSeat();
			info.getName();
			if (info.getBitmap() == null) {
				Bitmap avatar = defaultAvatar;
			}
			// Seat 0 shows the waiting screen and seat 1 the ready screen; other values change
			// only the state.
			switch (roomState) {
			case 0:
				showWaiting();
				break;
			case 1:
				showReady();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 显示状态
	 * 
	 * @param status
	 */
	final void showStatus(String status) {
		// Any current progress dialog is dismissed first, and the new one is given keyHandler with
		// the status text.
		dismissProgressDialog();
		showProgressDialog(keyHandler, status);
	}

	final void setCancelled() {
		cancelled = true;
	}

	final void onRoomStateChanged(Message message) {
		WifiMessage info = (WifiMessage) message.obj;
		if (info != null) {
			int roomState = info.getSeat();
			// When our own seat is reported, showRoomWaiting resets the screen and shuts the room
			// list down.
			if (roomState == FightController.roomList.getClientSeat()) {
				showRoomWaiting();
			} else if (roomState < FightController.getEngine().getPlayerCount() && roomState >= 0 && roomState == 1) {
				showWaiting();
			}
		}
	}

	/**
	 * 取每个条目第三个下划线之后的部分作为房间名
	 */
	final void refreshRoomNames() {
		// roomNames stays index-aligned with roomList.rooms.
		roomNames.clear();
		FightRoomList room = FightController.roomList;
		ArrayList names = roomNames;
		int size = room.rooms.size();
		for (int index = 0; index < size; index++) {
			String entry = (String) room.rooms.get(index);
			int pos = -1;
			// Walks to the third underscore: "a_b_c_Room" yields "Room", while "ab_cd" breaks out
			// at -1 on the second search and, after the increment below, yields the whole entry.
			for (int count = 0; count < 3; count++) {
				pos++;
				pos = entry.indexOf('_', pos);
				if (pos == -1) {
					pos = -1;
					break;
				}
			}
			pos++;
			names.add(entry.substring(pos));
		}
		// Connects to the first room's full entry, not the trimmed name, whenever at least one
		// room was found.
		if (roomNames.size() > 0) {
			FightRoomList firstRoom = FightController.roomList;
			firstRoom.connectAp((String) firstRoom.rooms.get(0));
		}
	}

	private RollTextView titleText;

	private Button returnButton;

	private LinearLayout buttonLayout;

	private ImageView mainEngineImage;

	private ImageView attachEngineImage;

	private View placeholderView;

	private Button createButton;
	private Button addButton;
	Button startButton;

	private RelativeLayout footerLayout;

	private void initViews() {
		titleText = (RollTextView) findViewById(ResourceUtil.getResId(this,
				"id", "pk_room_title_text"));
		returnButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
				"return_back_button"));
		returnButton.setOnClickListener(new ReturnButtonListener(this));
		((TextView)findViewById(ResourceUtil.getResId(this, "id", "title_context"))).setText(AppStrings.roomTitle);
		mainEngineImage = (ImageView) findViewById(ResourceUtil.getResId(this,
				"id", "main_engine_imageview"));
		attachEngineImage = (ImageView) findViewById(ResourceUtil.getResId(this,
				"id", "attach_engine_imageview"));
		buttonLayout = (LinearLayout) findViewById(ResourceUtil.getResId(this,
				"id", "all_button_layout"));
		placeholderView = findViewById(ResourceUtil.getResId(this,
				"id", "placeholder_view"));
		createButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
				"create_fight"));
		addButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
				"add_fight"));
    	startButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
    			"start_fight"));
    	footerLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(this,
    			"id", "pk_room_footer"));		
		createButton.setOnClickListener(new ApControlButtonListener(this));
		addButton.setOnClickListener(new LeaveRoomButtonListener(this));
		startButton.setOnClickListener(new StartGameButtonListener(this));
    	
    	// A fresh list replaces any earlier room names, so rebuilding the views after a rotation
    	// starts with none.
    	roomNames = new ArrayList();
    	// resetUi uses the title, buttons, images and layout found above, so it must come after
    	// them; it also sets state to 0.
    	resetUi();
    	// The width is re-read on every call, so it follows the current orientation.
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	screenWidth = metrics.widthPixels;
    	middleView = (RelativeLayout) findViewById(ResourceUtil.getResId(this, "id", 
    			"pk_room_middle_view"));
    	leftView = (View) findViewById(ResourceUtil.getResId(this, "id", 
    			"pk_room_left_view"));
    	rightView = (View) findViewById(ResourceUtil.getResId(this, "id", 
    			"pk_room_right_view"));
    	animationLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(this, "id", 
    			"pk_room_animation_layout"));
    	animationImage = (ImageView) findViewById(ResourceUtil.getResId(this, "id", 
    			"pk_room_animation_image"));
    	animationSet = new AnimationSet(true);
		// One full turn about the image centre every 2000 ms, repeating without end; because the
		// set shares its interpolator, the linear interpolator keeps the speed constant.
		rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
    	rotateAnimation.setDuration(2000);
    	rotateAnimation.setRepeatCount(Animation.INFINITE);
    	animationSet.setInterpolator(new LinearInterpolator());
    	animationSet.addAnimation(rotateAnimation);
	}

	/**
	 * 状态重置为创建
	 */
	final void resetUi() {
		titleText.setText(AppStrings.createHint);
		startButton.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.VISIBLE);
		placeholderView.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.VISIBLE);
		createButton.setVisibility(View.VISIBLE);
		// State 0 is the create-or-join screen, where returnBtnOnClick finishes the activity.
		state = 0;
		attachEngineImage.setImageBitmap(SdkUtils.loadRawBitmap(this, IconResources.attachEngineIdle));
		mainEngineImage.setImageBitmap(SdkUtils.loadRawBitmap(this, IconResources.mainEngineIdle));
	}

	/**
	 * 显示等待
	 */
	final void showWaiting() {
		// INVISIBLE hides the button row but keeps its space in the layout.
		state = 1;
		buttonLayout.setVisibility(View.INVISIBLE);
		titleText.setText(AppStrings.waitingHint);
		mainEngineImage.setImageBitmap(SdkUtils.loadRawBitmap(this, IconResources.mainEngineBusy));
		attachEngineImage.setImageBitmap(SdkUtils.loadRawBitmap(this, IconResources.attachEngineIdle));
	}

	/**
	 * Leaves state unchanged; onRoomUpdate sets state 1 before calling it.
	 */
	final void showReady() {
		placeholderView.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		createButton.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.VISIBLE);
		// Only the side whose server is running gets an enabled start button and the footer; the
		// other side gets the wait-for-owner title.
		if (FightController.roomList.isServerRunning()) {
			startButton.setVisibility(View.VISIBLE);
			startButton.setEnabled(true);
			footerLayout.setVisibility(View.VISIBLE);
			titleText.setText(AppStrings.startHint);
		} else {
			startButton.setVisibility(View.INVISIBLE);
			titleText.setText(AppStrings.waitForOwner);
		}
		attachEngineImage.setImageBitmap(SdkUtils.loadRawBitmap(this,IconResources.attachEngineBusy));
		mainEngineImage.setImageBitmap(SdkUtils.loadRawBitmap(this,IconResources.mainEngineBusy));
	}

	final void startFight() {
		// The state 2 guard makes repeat calls do nothing until state leaves 2, for example
		// through onRestart or the return button.
		if (state != 2) {
			state = 2;
			startButton.setVisibility(View.INVISIBLE);
			FightController.roomList.clientUdp.reset();
			int roomState = FightController.roomList.getClientSeat();
			// The listener is optional and receives the client seat and an empty string.
			if (SdkConfig.protocolListener != null) {
				SdkConfig.protocolListener.onMatchBegin(roomState, "");
			}
			// While busy is set, onKeyDown swallows the HOME key.
			SdkConfig.busy = true;
		}
	}

	/**
	 * Set by setCancelled and cleared by resetRoom and onCreate.
	 */
	boolean cancelled = false;

	/**
	 * Read by returnBtnOnClick: 0 create or join, 1 in a room, 2 fight started, 3 after
	 * showRoomWaiting, 4 creating, 5 joining; 7 is also handled there.
	 */
	public int state = 0;
	
	/**
	 * Rebuilt by initViews and refreshRoomNames.
	 */
	ArrayList roomNames;

	/**
	 * Read by onRoomUpdate when a message carries no bitmap.
	 */
	Bitmap defaultAvatar;
	
	private int screenWidth;
	
	private RelativeLayout middleView;//中间列表布局
	
	private View leftView;//左边透明界面
	
	private View rightView;//右边透明界面
	
	private RelativeLayout animationLayout;//动画布局
	
	private ImageView animationImage;//滚动图片
	
	private RotateAnimation rotateAnimation;//旋转动画
	
	private AnimationSet animationSet;//添加动画
	
	/**
	 * Given to roomList.open, openScan and shutdown so room events come back to this activity.
	 */
	private Handler fightHandler = new WifiMessageHandler(this);

	final void showRoomWaiting() {
		resetUi();
		// Set after resetUi, which writes 0, so that state 3 survives.
		state = 3;
		FightController.roomList.shutdown(fightHandler);
	}

	final void resetRoom() {
		cancelled = false;
		resetUi();
	}

	/**
	 * 创建房间
	 */
	public final void createRoom() {
		// State 4 makes the return button do nothing while the room is being opened.
		state = 4;
		showStatus(getResources().getString(AppStrings.connecting));
		final WifiMessage message = new WifiMessage();
		// The username goes into the message's ip field, and the nickname and avatar go into the
		// name and bitmap fields.
		message.setIp(UserHolder.getUser().getUsername());
		message.setName(UserHolder.getUser().getNickname());
		message.setBitmap(UserHolder.getUserAvatar(this));
		// The protocol is set on the engine before the room list opens, both here and in joinRoom.
		FightController.getEngine().setProtocol(SdkConfig.protocolBase.protocol);
		FightController.roomList.open(fightHandler, message);
	}

	/**
	 * 加入房间
	 */
	public final void joinRoom() {
		// State 5 falls to the default branch of returnBtnOnClick, which shows the leaving dialog
		// and shuts the room list down.
		state = 5;
		showStatus(getResources().getString(AppStrings.joining));
		final WifiMessage message = new WifiMessage();
		message.setIp(UserHolder.getUser().getUsername());
		message.setName(UserHolder.getUser().getNickname());
		message.setBitmap(UserHolder.getUserAvatar(this));
		SdkConfig.log("nickname:"+message.getName());
		FightController.getEngine().setProtocol(SdkConfig.protocolBase.protocol);
		FightController.roomList.openScan(fightHandler, message);
	}

	public final void startGame() {
		// The button stays disabled until showReady runs again, so a second tap cannot start the
		// game twice.
		startButton.setEnabled(false);
		FightController.roomList.startGame();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// The view is rebuilt only when the orientation is USER, the same value onCreate passes as the
		// requested orientation.
		if (SdkConfig.orientation != ActivityInfo.SCREEN_ORIENTATION_USER)
			return;
		switch (config.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// Both orientations inflate pk_wifi_room, as onCreate does; initViews then resets the UI
			// to state 0.
			setContentView(ResourceUtil.getResId(this, "layout", "pk_wifi_room"));
	    	initViews();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setContentView(ResourceUtil.getResId(this, "layout", "pk_wifi_room"));
			initViews();
			break;
		default:
		}
	}

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The requested orientation is set before the layout is inflated.
		setRequestedOrientation(SdkConfig.orientation);
		setContentView(ResourceUtil.getResId(this, "layout", "pk_wifi_room"));
		initViews();
		cancelled = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is optional and is told when the activity is destroyed.
		if (SdkConfig.voidListener != null) {
			SdkConfig.voidListener.onDone();
		}
	}

	/**
	 * 后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME is consumed only while SdkConfig.busy, set by startFight, is true.
		if (KeyEvent.KEYCODE_HOME == keyCode && SdkConfig.busy) {
			return true;
		}
		// BACK runs the same state-based logic as the return button and keyHandler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnBtnOnClick(null);
			return true;
		}
		// Other keys return false, so default handling goes on.
		return false;
	}

	/**
	 * 重启
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back in state 2 drops to state 1 and reports the player ready again, which lets
		// startFight run once more.
		if (state == 2) {
			state = 1;
			FightController.roomList.playerReady();
		}
	}

	/**
	 * 典型控制过程
	 * 返回
	 * @param view
	 */
	public void returnBtnOnClick(final View view) {
		// The view is not read, so callers pass null.
		switch (state) {
		case 0:
			finish();
			break;
		// In a room: show the leaving dialog, go to state 0 and leave the room.
		case 1:
			showStatus(getResources().getString(AppStrings.leaving));
			state = 0;
			FightController.roomList.leaveRoom();
			break;
		// Fight started: drop to state 1 and shut down without a dialog.
		case 2:
			state = 1;
			FightController.roomList.shutdown(fightHandler);
			break;
		// State 3 only shows the leaving dialog, because showRoomWaiting already shut the room
		// list down.
		case 3:
			showStatus(getResources().getString(AppStrings.leaving));
			break;
		// While a room is being created, the return button does nothing.
		case 4:

			break;
		case 7:
			showStatus(getResources().getString(AppStrings.cancelling));
			FightController.roomList.shutdown(fightHandler);
			break;
		// State 5 and any other unlisted value show the leaving dialog and shut down.
		default:
			showStatus(getResources().getString(AppStrings.leaving));
			FightController.roomList.shutdown(fightHandler);
		}
	}

}
