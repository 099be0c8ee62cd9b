/*
 * Shows an EmuView full-screen and goes to MenuActivity on the first key press or touch. onCreate
 * sends command 6 to the shared EmuThread and registers a CGActivityHandler. returnToMenu sends
 * command 7, clears that handler, starts the menu and finishes, and the exitGame flag makes this
 * happen only once. Audio and PayStore follow pause and resume.
 */
package com.evmemex.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.emulator.EmuView;
import com.evmemex.game.third.PayStore;

/**
 * 任意按键或触摸即返回菜单的 Activity
 * 
 */
public class CGActivity extends Activity {
	private boolean exitGame;
	private EmuView emuView;
	private Handler emuHandler= new CGActivityHandler(this);
	
	final void returnToMenu(){
		// The guard matters because a touch gesture delivers many events, and without it each one
		// would start another MenuActivity and send command 7 again.
		if (!exitGame){
			exitGame = true;
			EmuThread.getInstance().sendCommand(7);
			EmuThread.getInstance().setHandler(null);
			startActivity(new Intent(CGActivity.this, MenuActivity.class));
			finish();
			emuView.unInit();
		}
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    emuView=new EmuView(this);
	    setContentView(emuView); 
	    
	    EmuThread.getInstance().sendCommand(6);
	    EmuThread.getInstance().setHandler(emuHandler);
	    exitGame = false;
	}
	
	@Override
	public  void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		returnToMenu();
		 return true;
	}
    
	@Override
	public void onPause() {  
		super.onPause();
		EmuThread.getInstance().getAudio().pauseAudio();
		
		PayStore.getInstance().shutdownStore(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		EmuThread.getInstance().getAudio().resumuAudio();
		
		PayStore.getInstance().initStore(this);
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		returnToMenu();
		return true;
	}
}
