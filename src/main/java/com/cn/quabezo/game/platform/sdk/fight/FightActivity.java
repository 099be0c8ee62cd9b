/*
 * Runs the player-versus-player room screen as a small state machine: applyState stores the new
 * state, hides every panel through hideAllViews, then shows the panels for that state. onCreate
 * and onResume register messageHandler with the FightEngine singleton. The static helpers, which
 * take the activity as an argument, turn engine results (connect, room count, room events, player
 * info, P2P status) into UI changes. Seats are a RoomItem list sized by the session's fightMode,
 * drawn by a grid adapter and by indicator images. Leaving the screen calls release on the engine,
 * then either finishes or shows the player list again, depending on the last room count.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.AppStrings;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;
import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.RoomController;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.SearchPlayerController;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.ZoneListFetcher;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ZoneListAdapter;
import com.cn.quabezo.game.platform.sdk.voice.FloatingButton;
import com.cn.quabezo.game.platform.sdk.login.AccountInfo;
import com.cn.quabezo.game.platform.sdk.personal.RequestDispatcher;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.view.BaseActivity;
import com.cn.quabezo.game.platform.sdk.view.RollTextView;
import com.cn.quabezo.game.platform.sdk.view.SingleLineGridView;

import java.util.ArrayList;
import java.util.List;

public class FightActivity extends BaseActivity {
	/** 状态机 */
	int state = 0;
	/** 获取房间列表 */
	private static final int stateListLoad = 1;
	/** 加入房间 */
	private static final int stateJoinRoom = 2;
	/** 自动配对 */
	private static final int stateSearch = 4;
	/** 等待准备 */
	private static final int stateReady = 6;
	/** 游戏开始 */
	private static final int stateStart = 7;

	/** 显示列表 */
	private static final int stateWaitSelect = 33;

	/**
	 * Becomes false in onDestroy, so showDialog stops building dialogs once the activity is being
	 * destroyed.
	 */
	private boolean bActive = true;
	Handler handler = new Handler();
	/**
	 * Receives a RetryClickListener in onCreate; kept in a field so the floating button stays
	 * referenced for the activity's lifetime.
	 */
	FloatingButton eventBinder = null;

	/** 房间列表 */
	private ListView interpkListView;
	/** 标题滚动文本 */
	private RollTextView titleText;
	/**
	 * Holds the room count last passed to onRoomCountResult; finishOrShowPlayers later reads it to
	 * choose between finishing and showing the list again.
	 */
	int lastErrorCode;
	/** 玩家数量 */
	int playerCount;

	RelativeLayout loginLayout;
	private RelativeLayout cancelLayout;
	private TextView hintText;
	RelativeLayout roomLayer;

	private AlertDialog.Builder dialogBuilder;

	Button firstButton;
	Button secondButton;

	private View leftView;
	private View rightView;
	RelativeLayout middleView;
	/**
	 * Set to the full screen width when the game-start state is applied, just before
	 * ShrinkRunnable is posted.
	 */
	int savedWidth;
	/**
	 * Read once in initViews from the display metrics; hideMiddleView restores middleView to this
	 * width.
	 */
	int screenWidth;
	RelativeLayout searchLayout;
	RelativeLayout animationLayout;
	/** 转圈动画 */
	ImageView animationImage;
	/** 根据座位状态修改指示灯 */
	private List indicators;
	private List indicatorBitmaps;

	private RotateAnimation rotateAnimation;
	AnimationSet animationSet;

	/**
	 * Receives engine callbacks and personal-info replies; onCreate and onResume register it with
	 * FightEngine, and onDestroy unregisters it.
	 */
	Handler messageHandler = new FightUiHandler(this);
	/**
	 * One RoomItem per seat, built once by initSeats; the grid adapter reads this same list, so
	 * updates are followed by notifyDataSetChanged.
	 */
	private List seats;

	private RoomListAdapter gridAdapter;
	private SingleLineGridView gridView;
	/**
	 * Makes onWindowFocusChanged apply the current state only on the first gain of focus.
	 */
	private boolean bPendingFocusChanged = true;
	/** 玩家信息默认头像 */
	Bitmap defaultAvatar;

	/** 初始化控件绑定 */
	private void initViews() {
		titleText = (RollTextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "pk_room_title_text"));
		titleText.setText("测试滚动文本TITIE是否可用！！！！！！");
		roomLayer = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_layer"));
		// Gives the room layer its own touch listener, so touches on it are handled there and not
		// by the views beneath it.
		roomLayer.setOnTouchListener(new TouchBlocker(this));
		Button returnBtn = (Button) findViewById(ResourceUtil.getResourceId(this, "id",
				"return_back_button"));
		// 点击"返回"
		returnBtn.setOnClickListener(new ReturnClickListener(this));
		// This local shadows the titleText field; the field keeps pointing at the scrolling
		// RollTextView.
		TextView titleText = (TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "title_context"));
		titleText.setText(AppStrings.pkRoomTitle);

		indicators = new ArrayList();
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_1")));
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_2")));
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_3")));
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_4")));
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_5")));
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_6")));
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_7")));
		indicators.add((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_indicator_8")));
		indicatorBitmaps = new ArrayList();
		indicatorBitmaps.add(SdkUtils.loadRawBitmap(this,
				ResourceUtil.getResourceId(this, "drawable",
						"pk_room_indicator_unmanned")));
		indicatorBitmaps.add(SdkUtils.loadRawBitmap(this,
				ResourceUtil.getResourceId(this, "drawable",
						"pk_room_indicator_not_ready")));
		indicatorBitmaps.add(SdkUtils.loadRawBitmap(this,
				ResourceUtil.getResourceId(this, "drawable",
						"pk_room_indicator_ready")));
		loginLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_login_layout"));
		loginLayout.setVisibility(View.VISIBLE);
		roomLayer.setVisibility(View.VISIBLE);

		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this,
				"id", "pk_room_cancel_layout"));

		interpkListView = (ListView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_interpk_listview"));

		searchLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "vs_interpk_search_layout"));

		hintText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_login_hint_text"));

		firstButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_one"));

		secondButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_two"));

		// Runs again on each initViews call, so a re-layout in onConfigurationChanged picks up the
		// new screen width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		middleView = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this,
				"id", "pk_room_middle_view"));

		leftView = (View) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_left_view"));

		rightView = (View) findViewById(ResourceUtil.getResourceId(this, "id",
				"pk_room_right_view"));

		animationLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(
				this, "id", "pk_room_animation_layout"));

		animationImage = (ImageView) findViewById(ResourceUtil.getResourceId(this,
				"id", "pk_room_animation_image"));

		animationSet = new AnimationSet(true);

		// Spins the loading image around its own centre, one turn every 2000 ms, repeating without
		// end; the linear interpolator on the set keeps the speed even.
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.addAnimation(rotateAnimation);

		// initSeats must run before the adapter is built, because RoomListAdapter receives the
		// seats list. On a re-layout the existing list is reused, so seat contents survive.
		initSeats();

		gridView = (SingleLineGridView) findViewById(ResourceUtil.getResourceId(
				this, "id", "pk_room_gridview"));

		gridAdapter = new RoomListAdapter(this, seats);

		if (SdkConfig.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && SdkConfig.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			int layout_orientation = getResources().getConfiguration().orientation;
		}
		gridView.setTwoColumns();
		gridView.setAdapter(gridAdapter);
		// Looks the default avatar up by name in the application's own package and decodes it
		// once.
		ApplicationInfo info = getApplicationInfo();
		int i = this.getResources().getIdentifier(
				"drawable/pk_private_userpic", "drawable", info.packageName);
		defaultAvatar = BitmapFactory.decodeResource(this.getResources(),
				i);
	}

	/**
	 * i is the seat, j is an index into indicatorBitmaps: 0 empty, 1 not ready, 2 ready.
	 */
	private void setIndicatorBitmap(int i, int j) {
		ImageView imageview = (ImageView) indicators.get(i);
		imageview.setImageBitmap((Bitmap) indicatorBitmaps.get(j));
	}

	/**
	 * Replaces a seat's name, avatar and state index together, then redraws the grid once.
	 */
	final void updateSeat(int i, String username, Bitmap avatar, int stateIndex) {
		((RoomItem) seats.get(i)).setName(username);
		((RoomItem) seats.get(i)).setHeadPortrait(avatar);
		((RoomItem) seats.get(i)).setStateIndex(stateIndex);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * 连接结果：0 表示成功并开始配对，其他值显示对应的错误提示
	 */
	static void onConnectResult(FightActivity activity, int code) {
		// Codes 1 to 12 each map to their own message and any other non-zero code uses the
		// default. Hint mode 2 is passed to both dialog listeners, and 2 is the case
		// onDialogResult turns into finish().
		if (code != 0) {
			int msg;
			switch (code) {
			case 1:
				msg = AppStrings.connectError1;
				break;
			case 2:
				msg = AppStrings.connectError2;
				break;
			case 3:
				msg = AppStrings.connectError3;
				break;
			case 4:
				msg = AppStrings.connectError4;
				break;
			case 5:
				msg = AppStrings.connectError5;
				break;
			case 6:
				msg = AppStrings.connectError6;
				break;
			case 7:
				msg = AppStrings.connectError7;
				break;
			case 8:
				msg = AppStrings.connectError8;
				break;
			case 9:
				msg = AppStrings.connectError9;
				break;
			case 10:
				msg = AppStrings.connectError10;
				break;
			case 11:
				msg = AppStrings.connectError11;
				break;
			case 12:
				msg = AppStrings.connectError12;
				break;
			default:
				msg = AppStrings.connectErrorDefault;
				break;
			}
			activity.showHint(msg, 2);
		} else {
			FightEngine.getInstance();
			// The seat count comes from the session's fightMode and is capped at eight, the number
			// of indicator images. For example, a fightMode of 10 gives playerCount 8.
			activity.playerCount = SdkManager.getSession().fightMode;
			if (activity.playerCount > 8) {
				activity.playerCount = 8;
			}
			activity.applyState(stateSearch);
			FightEngine.getInstance();
			FightEngine.instance.searchPlayer();
		}
	}

	/**
	 * 根据返回的数量显示列表、直接加入房间或提示失败
	 */
	static void onRoomCountResult(FightActivity activity, int count, Object obj) {
		// Stored even when it is 0 or 1, so a later cancel or return with this value finishes the
		// activity instead of reopening the list.
		activity.lastErrorCode = count;
		// For example, 3 shows a three-entry list; 1 starts playback of entry 0 and shows the
		// join-room hint; 0 or less shows the text in obj or, when obj is null or empty, the
		// query-failed hint.
		if (count > 1) {
			activity.showPlayerList(count);
		} else if (count == 1) {
			FightEngine.getInstance();
			FightEngine.instance.startPlayback(0);
			activity.applyState(stateJoinRoom);
		} else {
			String msg = (String) obj;
			if (msg != null && !"".equals(msg)) {
				activity.showDialog(msg, 2);
			} else {
				activity.showHint(AppStrings.roomQueryFailed, 2);
			}
		}
	}

	/**
	 * 调试模式下提示 P2P 连接状态
	 */
	static void onP2pStatus(FightActivity activity, Message message) {
		// Messages appear only while SdkManager.isLogEnabled() is true. Unlisted codes leave s empty
		// and show no toast.
		if (SdkManager.isLogEnabled()) {
			String s = "";
			switch (message.arg1) {
			case 0:
				s = "UDP公网地址查询失败";
				break;
			case 1:
				s = "UDP公网地址查询成功";
				break;
			case 10:
				s = "UDP建主失败";
				break;
			case 11:
				s = "UDP建主成功";
				break;
			case 20:
				s = "UDP连接主机失败";
				break;
			case 21:
				s = "UDP连接主机成功";
				break;
			case 30:
				s = "主机向GW发送P2POK消息";
				break;
			case 31:
				s = "向GW发送P2P失败消息";
				break;
			case 32:
				s = "向GW发送P2P游戏结束消息";
				break;
			default:
				break;
			}
			if (!"".equals(s)) {
				activity.showToast(s);
			}
		}
	}

	/**
	 * 收到玩家资料后，更新对应座位的昵称和头像
	 */
	static void onUserInfoLoaded(FightActivity activity, AccountInfo info) {
		int stateIndex = 0;
		if (info != null && info.getErrorMessage() == null) {
			// The username is turned into a number by parseSeatIndex and compared with
			// getRoomStatus for each seat. Only the first matching seat is updated, and an error
			// message, null info or no match changes nothing.
			int userId = parseSeatIndex(info.getUsername());
			for (short i = 0; i < activity.playerCount; i++) {
				FightEngine.getInstance();
				if (userId == FightEngine.instance.getRoomStatus(i)) {
					String name = info.getNickname();
					if (name == null) {
						name = "";
					}
					Bitmap avatar = info.getAvatar();
					if (avatar == null) {
						avatar = activity.defaultAvatar;
					}
					FightEngine.getInstance();
					// stateIndex stays 0 unless the seat is unflagged and locked, in which case it
					// becomes 1.
					if (!FightEngine.instance.checkRoomFlag(i)) {
						FightEngine.getInstance();
						if (FightEngine.instance.checkRoomLock(i)) {
							stateIndex = 1;
						}
					}
					activity.updateSeat(i, name, avatar, stateIndex);
					return;
				}
			}
		}
	}

	static void showDebugToast(FightActivity activity, String s) {
		activity.showToast(s);
	}

	static void refreshSeat(FightActivity activity, short seat) {
		activity.onSeatSelected(seat, true);
	}

	/**
	 * Toasts appear only while SdkManager.isLogEnabled() is true.
	 */
	void showToast(String s) {
		if (SdkManager.isLogEnabled())
			Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	/**
	 * state is handed to both the OK and cancel listeners, so closing the dialog either way
	 * carries the same code.
	 */
	private void showDialog(String msg, int state) {
		if (bActive) {
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage(msg);
			dialogBuilder.setPositiveButton(AppStrings.dialogOk, new DialogOkListener(this, state));
			dialogBuilder.setOnCancelListener(new DialogCancelListener(this, state));
			dialogBuilder.create().show();
		}
	}

	/**
	 * 根据引擎中的座位信息更新座位显示
	 */
	private void onSeatSelected(short i, boolean flag) {
		// An unflagged seat gets state 1 when locked and 0 otherwise, and its indicator follows. A
		// flagged seat is cleared through resetSeat.
		FightEngine.getInstance();
		if (!FightEngine.instance.checkRoomFlag(i)) {
			FightEngine.getInstance();
			int j = FightEngine.instance.checkRoomLock(i) ? 1 : 0;
			setSeatState(i, j);
			// With flag set, the seat first shows the engine's name and the default avatar. The
			// personal-info request is keyed by getRoomStatus as a string and answered to
			// messageHandler, so onUserInfoLoaded can later fill in the real nickname and avatar.
			if (flag) {
				FightEngine.getInstance();
				String name = FightEngine.instance.getRoomName(i);
				updateSeat(i, name, defaultAvatar, j);
				FightEngine.getInstance();
				String status = "" + FightEngine.instance.getRoomStatus(i);
				String status_a = new StringBuilder(status).toString();
				RequestDispatcher.getInstance().fetchPersonalInfo(status_a,
						messageHandler);
			}
		} else {
			resetSeat(i);
		}
	}

	/**
	 * Parses the whole string first, then only the text after the first underscore. For example,
	 * "123" gives 123, "user_45" gives 45, and "user" or "user_x" gives 0.
	 */
	private static int parseSeatIndex(String s) {
		int i = 0;
		try {
			i = Integer.parseInt(s);
		} catch (NumberFormatException numberformatexception) {
			int j = s.indexOf('_');
			if (j != -1) {
				j++;
				try {
					i = Integer.parseInt(s.substring(j));
				} catch (NumberFormatException numberformatexception1) {
				}
			}
		}
		return i;
	}

	/**
	 * Builds the list only when it is still null. Each seat starts with index i, no name, no
	 * avatar and state -1, and the loop exits by return once i reaches the session's fightMode.
	 */
	private void initSeats() {
		if (seats == null) {
			seats = new ArrayList();
			int i = 0;
			while (true) {
				SdkManager.getInstance();
				if (i >= SdkManager.getSession().fightMode) {
					return;
				}
				RoomItem item = new RoomItem();
				item.setIndex(i);
				item.setName(null);
				item.setHeadPortrait(null);
				item.setStateIndex(-1);
				seats.add(item);
				i++;
			}
		}
	}

	/**
	 * State -1 and indicator bitmap 0 mark the seat as empty; setSeatState never produces -1.
	 */
	private void resetSeat(int i) {
		((RoomItem) seats.get(i)).setName(null);
		((RoomItem) seats.get(i)).setHeadPortrait(null);
		((RoomItem) seats.get(i)).setStateIndex(-1);
		gridAdapter.notifyDataSetChanged();
		setIndicatorBitmap(i, 0);
	}

	final void setSeatState(int i, int j) {
		((RoomItem) seats.get(i)).setStateIndex(j);
		gridAdapter.notifyDataSetChanged();
		// State 0 shows the not-ready bitmap, states 1 and 2 both show the ready bitmap, and any
		// other value changes the grid entry but leaves the indicator as it was.
		switch (j) {
		default:
			break;

		case 0:
			setIndicatorBitmap(i, 1);
			break;

		case 1:
			setIndicatorBitmap(i, 2);
			break;

		case 2:
			setIndicatorBitmap(i, 2);
			break;
		}
	}

	/**
	 * 处理房间事件，状态为 58 时忽略
	 */
	static void onRoomEvent(FightActivity activity, int what, Object data) {
		// While state is 58, set by onDialogResult, every room event is dropped. In events 1 and 2
		// the first two bytes of data are read as the seat number.
		if (activity.state != 58) {
			switch (what) {
			case 1:
				activity.onSeatSelected(PacketUtil.readShort((byte[]) data, 0), true);
				activity.applyState(stateReady);
				break;
			case 2:
				activity.onSeatSelected(PacketUtil.readShort((byte[]) data, 0), false);
				break;
			case 4:
				// Game start disables both room buttons and calls suspend and then onMatchBegin on
				// the engine; event 5 re-enables the buttons.
				activity.applyState(stateStart);
				activity.firstButton.setEnabled(false);
				activity.secondButton.setEnabled(false);
				FightEngine.getInstance();
				FightEngine.instance.suspend();
				FightEngine.instance.onMatchBegin();
				break;
			case 5: {
				activity.applyState(stateReady);
				activity.firstButton.setEnabled(true);
				activity.secondButton.setEnabled(true);
				// Only results 0 and 2 show an end-of-game hint, and mode 0 matches no case in
				// onDialogResult. Any other result byte shows nothing, but the views are still
				// hidden.
				byte result = ((byte[]) data)[0];
				if (result == 0) {
					activity.showHint(AppStrings.gameEndResult0, 0);
				} else if (2 == result) {
					activity.showHint(AppStrings.gameEndResult2, 0);
				}
				activity.hideMiddleView();
				activity.hideAnimation();
				break;
			}
			case 6:
				// Sends message 42 back through this activity's own handler before hiding the game
				// views.
				activity.messageHandler.sendEmptyMessage(42);
				activity.hideMiddleView();
				activity.hideAnimation();
				break;
			case 7:
				activity.showToastRes(AppStrings.gameEventHint);
				break;
			case 9:
				activity.showToast((String) data);
				break;
			default:
				break;
			}
		}
	}

	final void hideMiddleView() {
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
		// Restores middleView to the full screen width before hiding it, so the next game start
		// begins from full width.
		android.widget.RelativeLayout.LayoutParams para = (android.widget.RelativeLayout.LayoutParams) middleView
				.getLayoutParams();
		para.width = screenWidth;
		middleView.setLayoutParams(para);
		middleView.setVisibility(View.GONE);
	}

	final void applyState(int nstate) {
		state = nstate;
		hideAllViews();
		switch (state) {

		case stateListLoad:
			loginLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
			roomLayer.setVisibility(View.VISIBLE);
			hintText.setText(AppStrings.hintListLoading);
			break;

		case stateSearch:
			loginLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
			roomLayer.setVisibility(View.VISIBLE);
			int i = AppStrings.hintSearching;
			hintText.setText(i);
			break;

		// Applying the ready state shows no panel of its own. If the engine already reports ready,
		// the prepare action runs at once, as if the button had been pressed.
		case stateReady:
			FightEngine.getInstance();
			if (FightEngine.instance.isReady()) {
				prepareBtnOnClcik(null);
			}
			break;

		case stateWaitSelect:
			loginLayout.setVisibility(View.VISIBLE);
			roomLayer.setVisibility(View.VISIBLE);
			interpkListView.setVisibility(View.VISIBLE);
			break;
		case stateStart: {
			middleView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			// middleView starts at full width, and ShrinkRunnable is posted to it 100 ms later.
			savedWidth = screenWidth;
			long delayMillis = 100;
			middleView.postDelayed(new ShrinkRunnable(this), delayMillis);
		}
			break;
		case stateJoinRoom:
			loginLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
			roomLayer.setVisibility(View.VISIBLE);
			// Reuses the i declared in the stateSearch case; all switch cases share one block
			// scope.
			i = AppStrings.hintJoinRoom;
			hintText.setText(i);
			break;
		}
	}

	/**
	 * 根据提示语id，显示对话框
	 */
	final void showHint(int i, int j) {
		String s = getString(i);
		showDialog(s, j);
	}

	/**
	 * 非空座位设为未准备，空座位重置
	 */
	static void refreshAllSeats(FightActivity activity) {
		SdkManager.getInstance();
		int count = SdkManager.getSession().fightMode;
		for (short i = 0; i < count; i++) {
			FightEngine.getInstance();
			if (!FightEngine.instance.checkRoomFlag(i)) {
				activity.setSeatState(i, 0);
			} else {
				activity.resetSeat(i);
			}
		}
	}

	/**
	 * A value of 0 or 1 finishes the activity; anything larger rebuilds the list with that many
	 * entries, for example 3 shows three.
	 */
	private void finishOrShowPlayers(int i) {
		if (i <= 1) {
			finish();
		} else {
			showPlayerList(i);
		}
	}

	final void hideAnimation() {
		animationLayout.setVisibility(View.GONE);
	}

	/**
	 * The list adapter and the click listener both get the same FightEngine instance as their
	 * GameControl.
	 */
	final void showPlayerList(int count) {
		applyState(stateWaitSelect);
		FightEngine.getInstance();
		GameControl control = FightEngine.instance;
		interpkListView.setAdapter(new ZoneListAdapter(this, control, count));
		interpkListView.setOnItemClickListener(new RoomItemClickListener(
				this, control));
	}

	/**
	 * 对话框确认或取消后的处理
	 */
	static void onDialogResult(FightActivity activity, int which) {
		switch (which) {
		case 2:
			activity.finish();
			break;
		case 3:
			// 进入搜索界面，此状态下忽略房间事件
			activity.state = 58;
			activity.hideAllViews();
			activity.loginLayout.setVisibility(View.VISIBLE);
			activity.searchLayout.setVisibility(View.VISIBLE);
			activity.roomLayer.setVisibility(View.VISIBLE);
			FightEngine.getInstance();
			FightEngine.instance.joinRoom();
			break;
		default:
			break;
		}
	}

	final void hideAllViews() {
		interpkListView.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.GONE);
		roomLayer.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
	}

	final void showToastRes(int i) {
		if (SdkManager.isLogEnabled())
			Toast.makeText(this, i, Toast.LENGTH_LONG).show();
	}

	/**
	 * Clears every seat up to the session's fightMode, including seats never filled.
	 */
	final void resetAllSeats() {
		SdkManager.getInstance();
		int count = SdkManager.getSession().fightMode;
		for (short i = 0; i < count; i++)
			resetSeat(i);

	}

	/**
	 * 将所有非空座位设为已准备
	 */
	static void markSeatsReady(FightActivity activity) {
		SdkManager.getInstance();
		int count = SdkManager.getSession().fightMode;
		for (short i = 0; i < count; i++) {
			FightEngine.getInstance();
			if (!FightEngine.instance.checkRoomFlag(i)) {
				activity.setSeatState(i, 2);
			}
		}
	}

	static void showAnimation(FightActivity activity) {
		activity.animationLayout.setVisibility(View.VISIBLE);
		// Attaches the rotation set to the image right after its layout is made visible.
		activity.animationImage.setAnimation(activity.animationSet);
	}

	public void onStatusChanged(int i) {
		switch (i) {
		default:
			break;

		case 1:
		case 2:
			showHint(AppStrings.statusFatalError, 2);
			break;

		case 3:
			// Code 3 shows the warning in mode 0 unless state is 38.
			if (38 != state) {
				showHint(AppStrings.statusWarning, 0);
			}
			break;
		}
	}

	public void cancelBtnOnClick(View view) {
		switch (state) {
		default:
			// Any state without its own case shows a debug toast and finishes.
			showToast("状态错误(Cancel): state=" + state);
			finish();
			break;

		case stateListLoad:
			FightEngine.getInstance();
			// The module slots read here match the state constants: slot 1 for list loading, slot
			// 4 for searching, and in prepareBtnOnClcik slot 6 for ready.
			ZoneListFetcher zonelistfetcher = (ZoneListFetcher) FightEngine.instance.modules[1];
			zonelistfetcher.stopFetch();
			finish();
			break;

		case stateSearch:
			FightEngine.getInstance();
			SearchPlayerController searchplayercontroller = (SearchPlayerController) FightEngine.instance.modules[4];
			searchplayercontroller.cancelSearch();
			// 继续执行加入房间状态的释放逻辑

		case stateJoinRoom:
			// Reached both directly in the join-room state and by fall-through after a search is
			// cancelled; release runs before the finish-or-list choice.
			FightEngine.getInstance();
			FightEngine.instance.release();
			finishOrShowPlayers(lastErrorCode);
			break;
		}
	}

	public void changeRoomBtnOnClcik(View view) {
		Toast.makeText(this, "更换房间", Toast.LENGTH_SHORT).show();
		// Seats are cleared before the engine is asked for room info with argument 1, and the
		// screen then switches to the searching panel.
		resetAllSeats();
		FightEngine.getInstance();
		FightEngine.instance.getRoomInfo((byte) 1);
		applyState(stateSearch);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SdkConfig.log("onConfigurationChanged----------------------------->");
		// Re-layout happens only when the orientation is USER, and both orientations do the same thing.
		// initViews resets the layout visibility, and applyState is not run again here.
		if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_USER) {
			int layout_orientation = newConfig.orientation;
			switch (layout_orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setContentView(ResourceUtil.getResourceId(this, "layout", "pk_room"));
				initViews();
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setContentView(ResourceUtil.getResourceId(this, "layout", "pk_room"));
				initViews();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is requested before the layout is inflated, and initViews must follow
		// setContentView because it looks every view up in that layout.
		setRequestedOrientation(SdkConfig.orientation);
		setContentView(ResourceUtil.getResourceId(this, "layout", "pk_room"));
		initViews();
		eventBinder = new FloatingButton(this);
		eventBinder.setFloatClickListener(new RetryClickListener(this));
		SdkConfig.log("\u521b\u5efa\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		FightEngine.getInstance();
		// The zone list fetch started here reports to this handler, so it is set before the fetch.
		FightEngine.instance.setHandler(messageHandler);
		FightEngine.instance.clearModules();
		// Only the field is set here; the first window focus runs applyState with it and shows the
		// list-loading panel.
		state = stateListLoad;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared first, so any dialog requested during the teardown below is not shown.
		bActive = false;
		// In the ready state joinRoom is called before the general release. Both handlers are then
		// cleared so the engine holds no reference to this activity's handler.
		if (state == stateReady) {
			FightEngine.getInstance();
			FightEngine.instance.joinRoom();
		}
		FightEngine.getInstance();
		FightEngine.instance.release();
		FightEngine.getInstance();
		FightEngine.instance.setHandler(null);
		FightEngine.getInstance();
		FightEngine.instance.setModuleHandler(null);
		if (SdkConfig.voidListener != null) {
			SdkConfig.voidListener.onDone();
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Back is routed through the same path as the return button and consumed; Home is also
		// reported as handled; other keys return false.
		boolean flag = true;
		switch (i) {
		default:
			flag = false;
			break;
		case KeyEvent.KEYCODE_BACK:
			returnBtnOnClick(null);
			break;
		case KeyEvent.KEYCODE_HOME:
			break;
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		FightEngine.getInstance();
		// Registers both handlers again each time the activity resumes, since onDestroy sets them
		// to null.
		FightEngine.instance.setHandler(messageHandler);
		FightEngine.getInstance();
		FightEngine.instance.setModuleHandler(messageHandler);
	}

	/**
	 * Shows the searching panel before calling searchPlayer.
	 */
	public void onSearchButton(View view) {
		applyState(stateSearch);
		FightEngine.getInstance();
		FightEngine.instance.searchPlayer();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (bPendingFocusChanged && hasFocus) {
			bPendingFocusChanged = false;
			// The first focus applies the state set in onCreate, which onCreate itself never
			// applies.
			applyState(state);
		}
	}

	public void prepareBtnOnClcik(View view) {
		Toast.makeText(this, "准备", Toast.LENGTH_SHORT).show();
		FightEngine.getInstance();
		// After readyPlay on module slot 6, the value from getScore is used as the seat index, and
		// that seat is marked state 1 with the ready indicator.
		RoomController roomcontroller = (RoomController) FightEngine.instance.modules[6];
		roomcontroller.readyPlay();
		FightEngine.getInstance();
		int i = FightEngine.instance.getScore();
		setSeatState(i, 1);
	}

	/**
	 * joinRoom and release run whatever the state. From the list view the activity finishes;
	 * otherwise lastErrorCode decides between finishing and reopening the list.
	 */
	public void returnBtnOnClick(View view) {
		FightEngine.getInstance();
		FightEngine.instance.joinRoom();
		FightEngine.getInstance();
		FightEngine.instance.release();
		if (stateWaitSelect == state) {
			finish();
		} else {
			finishOrShowPlayers(lastErrorCode);
		}
	}
}
