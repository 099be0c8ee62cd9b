/*
 * Runs the emulator screen for the 51PK mode. It takes the EmuView and InputView from the layout
 * and routes messages from GameConfig.emulator and EmuThread into two handlers that this activity
 * owns. Back opens a pause popup, and its exit button stops emulation, leaves the P2P session and
 * finishes. On create a life is spent when BOOL_SPEND_51PK is set, and the entry is always
 * reported. The static resumed flag turns true on the first resume of any instance and is only
 * ever set to true.
 */
package com.evmemex.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.game.data.CounterStore;
import com.evmemex.game.data.PayReporter;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.emulator.EmuView;
import com.evmemex.game.input.InputView;
import com.evmemex.game.third.PayStore;
import com.evmemex.game.utils.GameConfig;
import com.pk51.igs.kovsh.R;

/**
 * 游戏运行界面 Activity
 * 
 */
public class Emu51PKActivity extends EmuActivity {
	private static boolean resumed = false;
	
	public static boolean hasResumed(){
		return resumed;
	}
	
	private PopupWindow pausePopup = null;
	private PopupWindow exitPopup = null;

	TextView exitText = null;

	/**
	 * 模拟运行窗口
	 */
	private EmuView emuView = null;
	private Handler p2pHandler = new Emu51PKStatusHandler(this);
	private Handler emuHandler = new Emu51PKReliveHandler(this);
	
	public final void showExitPopup(){
		exitPopup.showAtLocation((View) findViewById(R.id.id_emu_51pk), Gravity.CENTER, 0, 0);
		EmuThread.getInstance().setState(2);
	}
	
	public void onContinueClicked(View v){
		pausePopup.dismiss();
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_emu_51pk);

		emuView = (EmuView)findViewById(R.id.id_emu_emuview);
		
		InputView inputView = (InputView)findViewById(R.id.id_emu_input);
		bindInputView(inputView);

  	  	GameConfig.emulator.setHandler(p2pHandler);
  	  	EmuThread.getInstance().setHandler(emuHandler);
  	  	
  	  	
  	  	View view = View.inflate(this, R.layout.layout_pop_pause_51pk, null);
  	  	// The final true makes the popup focusable, so it takes key and touch input while it is
  	  	// shown.
  	  	pausePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
  	  	pausePopup.setAnimationStyle(R.style.PopupAnimation);

  	  	view = View.inflate(this, R.layout.layout_pop_exit_51pk, null);
	  	exitPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
	  	exitPopup.setAnimationStyle(R.style.PopupAnimation);

	  	// This reads from the exit layout, because view was reassigned to it just above.
	  	exitText = (TextView)view.findViewById(R.id.id_51pk_exit_text);
	  	
		if (PayReporter.queryFlag("BOOL_SPEND_51PK")){
			CounterStore.getInstance().consumeLife();
			PayReporter.reportStatus("PROP_51PK", 2);
		}else{
			PayReporter.reportStatus("PROP_51PK", 3);
		}
		// OP_ENTER_51PK is reported in both branches, after the PROP_51PK status.
		PayReporter.reportOrder("OP_ENTER_51PK");
	}

	public void onExitClicked(View v){
		exitPopup.dismiss();
		pausePopup.dismiss();
		// State 2 and command 1 go out before the P2P exit. emuView.unInit runs after finish(),
		// which only schedules destruction.
		EmuThread.getInstance().setState(2);
		EmuThread.getInstance().sendCommand(1);
		GameConfig.emulator.exitP2P();
		finish();
		emuView.unInit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only BACK is consumed here; other keys fall through to EmuActivity, which maps them
			// to pad bits.
			pausePopup.showAtLocation((View) findViewById(R.id.id_emu_51pk), Gravity.CENTER, 0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}
	
	@Override
	public void onDestroy() {
		// The emulators report to this activity only while it lives.
		GameConfig.emulator.setHandler(null);
		EmuThread.getInstance().setHandler(null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		PayStore.getInstance().shutdownStore(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The flag is static, so it stays true across instances once any 51PK screen has resumed.
		resumed = true;
		EmuThread.getInstance().setState(1);
		PayStore.getInstance().initStore(this);
	}
	
}
