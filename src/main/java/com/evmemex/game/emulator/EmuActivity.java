/*
 * Runs the emulator screen. Hardware keys are folded into a bitmask and passed to
 * EmuThread.setPadData, while touch input reaches the InputView through a handler from
 * InputHandlerFactory. Popups cover exit, game over, network notices and buying coins. Lifecycle
 * events and popup buttons drive the EmuThread singleton through numeric states, and the
 * popupShowing flag stops onResume from restarting play while a popup is open. EmuP2P.getFlag
 * chooses between single-player behaviour (0) and networked behaviour. Opening the screen spends
 * one coin, and continuing after game over spends another.
 */
package com.evmemex.game.emulator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.game.GameContext;
import com.evmemex.game.input.BaseInputHandler;
import com.evmemex.game.input.InputHandlerFactory;
import com.evmemex.game.input.InputView;
import com.evmemex.game.input.PadInputListener;
import com.evmemex.game.menu.CoinActivity;
import com.evmemex.game.menu.VipActivity;
import com.evmemex.game.utils.GameConfig;
import com.pk51.igs.kovsh.R;

public class EmuActivity extends Activity implements PadInputListener {
	/**
	 * Set to the most recently created instance in onCreate, so other classes can reach this
	 * activity statically.
	 */
	public static EmuActivity instance;

	// 游戏状态
	public static int STATE_RUNNING = 0;
	public static int STATE_PAUSED = 1;
	public static int STATE_GAME_OVER = 2;

	InputView inputView = null;
	private EmuView emuView = null;
	// 按下的按键，按位保存
	private static int pressedKeys = 0;
	private BaseInputHandler inputHandler = null;
	private PopupWindow exitPopup = null;
	PopupWindow overPopup = null;
	TextView scoreText;
	Button p2pButton;
	PopupWindow p2pPopup = null;
	private PopupWindow buyPopup = null;
	// 联网对战退出标志
	boolean p2pExit = false;

	boolean popupShowing = false;
	private Handler handler = new EmuGameHandler(this);

	boolean controlsVisible = true;

	/**
	 * Keeps only the low 32 bits of keys.
	 */
	public static synchronized void setKeyState(long keys) {
		EmuActivity.pressedKeys = (int) keys;
	}

	public static int getKeyState() {
		return pressedKeys;
	}

	/**
	 * In a single-player game the activity only finishes. In a networked game the emulator is
	 * paused, the networked session is told to exit and command 1 is sent first.
	 */
	private void exitGame() {
		if (EmuP2P.getFlag() == 0) {
			finish();
		} else {
			EmuThread.getInstance().setState(2);
			GameConfig.emulator.exitP2P();
			// 发送退出命令，同Emu51PKActivity
			EmuThread.getInstance().sendCommand(1);
			finish();
		}
		// finish() only schedules destruction, so this state change runs on both paths.
		EmuThread.getInstance().setState(4);
	}

	/**
	 * The hide task is posted to the handler rather than run inline. Nothing is posted while the
	 * controls are already hidden, and onTouchEvent sets controlsVisible back to true.
	 */
	private void scheduleHideControls() {
		if(controlsVisible){
			handler.post(new HideControlsTask(this));
		}
	}

	public final InputView getInputView() {
		return inputView;
	}

	public final void handleKey(int key) {
		handler.post(new KeyPressTask(this, key));
	}

	public final BaseInputHandler getInputHandler() {
		return inputHandler;
	}

	int pauseMode;

	/**
	 * The emulator stops immediately with state 2, and PauseTask handles the rest later on the
	 * handler.
	 */
	public final void pauseGame() {
		EmuThread.getInstance().setState(2);
		handler.post(new PauseTask(this));
	}

	public void onCancelBuyClicked(View v) {
		buyPopup.dismiss();
	}

	/**
	 * A successful one-coin spend closes the game-over popup and sets state 5. Otherwise the buy
	 * popup opens and popupShowing stays true, so returning from the shop does not resume play in
	 * onResume.
	 */
	public void onContinueGameClicked(View v) {
		if (GameContext.CoinWallet.spendCoins(1)) {
			overPopup.dismiss();
			popupShowing = false;
			EmuThread.getInstance().setState(5);
		} else {
			buyPopup.showAtLocation((View) this.findViewById(R.id.EmulatorFrame),
					Gravity.CENTER, 0, 0);
			popupShowing = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.emu);
		emuView = (EmuView) findViewById(R.id.EmuView);
		// 单机版退出菜单
		if (EmuP2P.getFlag() == 0) {
			View exitLayout = View.inflate(this, R.layout.emu_exit_popup, null);
			exitPopup = new PopupWindow(exitLayout, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			exitPopup.setAnimationStyle(R.style.PopupAnimation);
		} else {
			// 联网版退出菜单
			View exitLayout = View.inflate(this, R.layout.emu_exit2_popup, null);
			exitPopup = new PopupWindow(exitLayout, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			exitPopup.setAnimationStyle(R.style.PopupAnimation);
		}
		// 单机版游戏结束菜单
		if (EmuP2P.getFlag() == 0) {
			View overLayout = View.inflate(this, R.layout.emu_over_popup, null);
			overPopup = new PopupWindow(overLayout, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			overPopup.setAnimationStyle(R.style.PopupAnimation);
		} else {
			// 联网版游戏结束菜单
			View overLayout = View.inflate(this, R.layout.emu_over2_popup, null);
			overPopup = new PopupWindow(overLayout, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			overPopup.setAnimationStyle(R.style.PopupAnimation);
		}
		// 联网提示窗口
		View p2pLayout = View.inflate(this, R.layout.emu_p2p_popup, null);
		p2pPopup = new PopupWindow(p2pLayout, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		p2pPopup.setAnimationStyle(R.style.PopupAnimation);
		// These views are looked up in the popup's own layout, because the popup is not part of
		// the activity's content view.
		scoreText = (TextView) p2pLayout.findViewById(R.id.EmuP2pPopText);
		p2pButton = (Button) p2pLayout.findViewById(R.id.EmuP2pPopButton);
		// 购买金币菜单
		View buyLayout = View.inflate(this, R.layout.menu_buy_popup, null);
		buyPopup = new PopupWindow(buyLayout,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		buyPopup.setAnimationStyle(R.style.PopupAnimation);
		// The handler receives raw touches on the InputView, while this activity receives the pad
		// callbacks as its PadInputListener.
		inputHandler = InputHandlerFactory.createHandler(this);
		inputView = (InputView) findViewById(R.id.EmuInput);
		inputView.setPadInputListener(this);
		inputView.setOnTouchListener(inputHandler);
		pressedKeys = 0;
		// 模拟器的反馈(游戏结束)由本界面处理
		EmuThread.getInstance().setHandler(handler);
		// 消耗一枚金币
		GameContext.CoinWallet.spendCoins(1);
	}

	@Override
	public void onDestroy() {
		// Audio is paused before the view is torn down.
		EmuThread.getInstance().getAudio().pauseAudio();
		emuView.unInit();
		super.onDestroy();
	}

	/**
	 * All three popups are dismissed because the same button can appear in any of them.
	 */
	public void onExitGameClicked(View v) {
		exitPopup.dismiss();
		overPopup.dismiss();
		p2pPopup.dismiss();
		popupShowing = false;
		exitGame();
	}

	/**
	 * The popups close and the game exits; exitGame ends the match and sends the exit command.
	 */
	public void onExitP2GameClicked(View v) {
		exitPopup.dismiss();
		overPopup.dismiss();
		p2pPopup.dismiss();
		p2pExit = true;
		popupShowing = false;
		exitGame();
	}

	/**
	 * Sets fromGame to 1, whereas MenuActivity sets it to 0 before opening the same VipActivity
	 * screen.
	 */
	public void onGoVipClicked(View v) {
		VipActivity.fromGame = 1;
		// 打开VIP界面
		Intent intent = new Intent(this, VipActivity.class);
		startActivity(intent);
	}

	public void onGotoShopClicked(View v) {
		buyPopup.dismiss();
		Intent intent = new Intent(this, CoinActivity.class);
		startActivity(intent);
	}

	// 游戏内道具调用
	public void onPropsClicked(View v) {
		// 使用1号道具(命令10+道具号)
		EmuThread.getInstance().sendCommand(10 + 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = true;

		switch (keyCode) {
		// Only a single-player game is paused here; in a networked game the emulator state is left
		// as it is. Returning true consumes Back, so the activity does not finish by default.
		case KeyEvent.KEYCODE_BACK:
			// 暂停游戏
			if (EmuP2P.getFlag() == 0)
				EmuThread.getInstance().setState(2);
			pauseMode = STATE_PAUSED;
			GameConfig.logger.println("Score = " + EmuThread.getInstance().getTotalScore());
			exitPopup.showAtLocation((View) this.findViewById(R.id.EmulatorFrame),Gravity.CENTER, 0, 0);
			popupShowing = true;
			break;
		// Each press hides the on-screen controls and sets its bit; for example, holding up and A
		// gives 0x01 | 0x40 = 0x41.
		case KeyEvent.KEYCODE_DPAD_UP:
			scheduleHideControls();
			pressedKeys |= 0x01;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			scheduleHideControls();
			pressedKeys |= 0x02;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			scheduleHideControls();
			pressedKeys |= 0x04;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			scheduleHideControls();
			pressedKeys |= 0x08;
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			scheduleHideControls();
			pressedKeys |= 0x40;
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			scheduleHideControls();
			pressedKeys |= 0x80;
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			scheduleHideControls();
			pressedKeys |= 0x10;
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			scheduleHideControls();
			pressedKeys |= 0x20;
			break;
		// Unhandled keys return false so the system still processes them, but the unchanged mask
		// is still sent below.
		default:
			rc = false;
		}
		// 按键交给模拟器
		EmuThread.getInstance().setPadData(0, pressedKeys);

		return rc;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rc = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Releasing a key clears only its own bit; for example, releasing up from 0x41 leaves
			// 0x40. Back is not handled on key-up.
			pressedKeys &= ~0x01;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			pressedKeys &= ~0x02;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			pressedKeys &= ~0x04;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			pressedKeys &= ~0x08;
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			pressedKeys &= ~0x40;
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			pressedKeys &= ~0x80;
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			pressedKeys &= ~0x10;
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			pressedKeys &= ~0x20;
			break;
		default:
			rc = false;
		}
		// 按键交给模拟器
		EmuThread.getInstance().setPadData(0, pressedKeys);

		return rc;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen pauses only a single-player game, while audio is paused in either
		// mode.
		if (EmuP2P.getFlag() == 0) {
			EmuThread.getInstance().setState(2);
		}
		EmuThread.getInstance().getAudio().pauseAudio();
	}


	@Override
	public void onResume() {
		super.onResume();
		// 弹出菜单时不切成继续游戏
		if (!popupShowing) {
			// State 1 resumes emulation; onReturnGameClicked uses the same value.
			EmuThread.getInstance().setState(1);
		}
		EmuThread.getInstance().getAudio().resumuAudio();
	}

	public void onReturnGameClicked(View v) {
		exitPopup.dismiss();
		popupShowing = false;
		EmuThread.getInstance().setState(1);
	}

	// 触摸屏幕时重新显示虚拟按键
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity restores the controls, and returning false leaves
		// the event unconsumed.
		if (!controlsVisible) {
			controlsVisible = true;
			inputView.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
