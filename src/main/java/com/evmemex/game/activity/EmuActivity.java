/*
 * Base class for the game screens. It turns D-pad and face-button key events into an 8-bit mask
 * that it sends to EmuThread at index 0. It also installs the touch handler from
 * InputHandlerFactory on the bound InputView and gives GamepadManager a status listener.
 * Subclasses must call super.onCreate before bindInputView, because the touch listener is created
 * there.
 */
package com.evmemex.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmemex.game.bluetooth.GamepadManager;
import com.evmemex.game.bluetooth.StatusListener;
import com.evmemex.game.data.GamePrefs;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.input.BaseInputHandler;
import com.evmemex.game.input.InputHandlerFactory;
import com.evmemex.game.input.InputView;
import com.evmemex.game.input.PadInputListener;
import com.evmemex.game.utils.GameConfig;

public class EmuActivity extends Activity implements PadInputListener {
	/**
	*是否处于激活状态
	*/
	boolean active = true; 
	
	/**
	 * Bitmask of held buttons: bit 0 up, 1 down, 2 left, 3 right, 4 X, 5 Y, 6 A, 7 B.
	 */
	private int padKeys = 0x00000000;

	private Handler handler = new Handler();

	private BaseInputHandler touchListener = null;
	
	InputView inputView = null;
	
	private StatusListener stateListener = new EmuPadListener(this);
	
	/**
	 * While active is true, each key press posts an EmuHideRunnable; a touch while inactive posts
	 * EmuShowRunnable instead (see onTouchEvent).
	 */
	void autoHide(){
		if (active){
			handler.post(new EmuHideRunnable(this));
		}
	}
	
	public final void bindInputView(InputView view){
		view.setPadInputListener(this);
		// touchListener stays null until onCreate has run, so binding earlier would attach no
		// listener.
		view.setOnTouchListener(touchListener);
		inputView = view;
	}

	public final BaseInputHandler getTouchListener() {
		return touchListener;
	}
	
	public final InputView getInputView() {
		return inputView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GameConfig.logger.println("EmuActivity onCreate .");
		super.onCreate(savedInstanceState);
		
		touchListener = InputHandlerFactory.createHandler(this);
		GamepadManager.getInstance().setListener(stateListener);

		padKeys = 0;
	}

	// 处理按键，传递给EmuThread
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// This runs for every key, including keys the switch then rejects.
		autoHide();
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Example: holding UP and then pressing A gives 0x01 | 0x40 = 0x41.
			padKeys |= 0x00000001;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			padKeys |= 0x00000002;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			padKeys |= 0x00000004;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			padKeys |= 0x00000008;
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_X:
			padKeys |= 0x00000010;
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_Y:
			padKeys |= 0x00000020;
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_A:
			padKeys |= 0x00000040;
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_B:
			padKeys |= 0x00000080;
			break;

		default:
			// Unmapped keys return false, which leaves the mask unchanged and the event to default
			// handling.
			return false;
		}

		// Key-down forwards the mask only while the gamepad status is 1, whereas onKeyUp forwards
		// it on every mapped release.
		if (GamepadManager.getInstance().getStatus() == 1){
			EmuThread.getInstance().setPadData(0, padKeys);
		}
		
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			padKeys &= ~0x00000001;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			padKeys &= ~0x00000002;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			padKeys &= ~0x00000004;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			padKeys &= ~0x00000008;
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_X:
			padKeys &= ~0x00000010;
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_Y:
			padKeys &= ~0x00000020;
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_A:
			padKeys &= ~0x00000040;
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_B:
			padKeys &= ~0x00000080;
			break;
		default:
			return false;
		}
		// Example: releasing A from 0x41 leaves 0x01, which is sent at once.
		EmuThread.getInstance().setPadData(0, padKeys);

		return true;
	}

	@Override
	public void onDestroy() {
		// A newer game screen may have set its own listener already.
		if (GamepadManager.getInstance().getListener() == stateListener){
			GamepadManager.getInstance().setListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		EmuThread.getInstance().getAudio().pauseAudio();
	}

	@Override
	public void onResume() {
		super.onResume();
		EmuThread.getInstance().getAudio().resumuAudio();
		// The vibration preference is reread on each resume, so a change made in another screen
		// takes effect on return.
		touchListener.setVibrateEnabled(GamePrefs.getInstance().isVibrateFlag());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!active){
			handler.post(new EmuShowRunnable(this));
		}
		return false;
	}
}
