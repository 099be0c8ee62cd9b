/*
 * The static block loads the native IavaGameSimuJni library before any instance exists. onCreate
 * then starts LogoActivity and initialises the platform SDK in landscape with logging off, showing
 * its logo with a MainActivityListener. It attaches PayStore to the application context, runs
 * ContentPay.init and builds GameConfig.pay from ContentPay's app ids and labels. Finally it
 * initialises GamepadManager and obtains the EmuThread instance.
 */
package com.evmemex.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cn.quabezo.game.platform.sdk.session.InitParams;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.evmemex.game.bluetooth.GamepadManager;
import com.evmemex.game.data.ContentPay;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.third.Pay;
import com.evmemex.game.third.PayStore;
import com.evmemex.game.utils.ContextUtil;
import com.evmemex.game.utils.GameConfig;

public class MainActivity extends Activity {
	static{
		System.loadLibrary("IavaGameSimuJni");
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // startActivity only queues LogoActivity, so the rest of onCreate still runs first.
        startActivity(new Intent(this, LogoActivity.class));

		//初始化 
		InitParams params = new InitParams();
		
		params.appKey = "YOUR_APP_KEY";
		params.appSecret = "YOUR_APP_SECRET";
		params.context = getApplicationContext();
		params.appId = getTaskId();
		
		SdkManager.getInstance().init(params);
		SdkManager.getInstance().disableLog();
		SdkManager.getInstance().setLandscape();
		SdkManager.getInstance().showLogo(this, new MainActivityListener(this));
		
		PayStore.getInstance().attach(ContextUtil.getInstance().getApplicationContext());
		
		ContentPay.init();
		GameConfig.pay = new Pay(this, ContentPay.appIds, ContentPay.payLabels);
        // 初始化手柄配置程序
		GamepadManager.getInstance().init(this);
        EmuThread.getInstance();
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
