/*
 * Shows the logo layout, routes EmuThread messages to a LogoHandler and schedules a LogoTimerTask
 * after 1500 ms. That task runs on the Timer's own thread, not the UI thread. Every key is
 * consumed, so Back cannot leave this screen, and PayStore starts and stops with resume and pause.
 */
package com.evmemex.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.third.PayStore;
import com.pk51.igs.kovsh.R;

import java.util.Timer;

/**
 * Logo 界面 Activity
 * 
 */
public class LogoActivity extends Activity {
	
	int elapsed = 0;
	Timer timer = new Timer();
	Handler logoHandler = new LogoHandler(this);
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.layout_logo); 
	    
  	  	EmuThread.getInstance().setHandler(logoHandler);
  	  	
  	  	timer.schedule(new LogoTimerTask(this), 1500);
  	  	
  	  	elapsed = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		return true;
	}
	
	@Override
	public void onPause() {  
		super.onPause();
		
		PayStore.getInstance().shutdownStore(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		PayStore.getInstance().initStore(this);
	}
}
