/*
 * Holds process-wide gamepad state. init saves the application context and starts a
 * GamepadConnector. The lazily created singleton keeps the current session, the listener for key
 * events and a status value (-1 until a session reports 1). Setting status 1 posts a
 * ConnectedNotifier toast.
 */
package com.evmemex.game.bluetooth;

import android.content.Context;
import android.os.Handler;

/** 蓝牙游戏手柄管理类
 *  实现 getInstance()方法，提供单例模式实例化，提供接口，供外部程序调用使用
 *  
 */
public final class GamepadManager {
	/**
	 * 单实例对象
	 */
	private static GamepadManager instance = null;
	
	/**
	 * Created when the class loads, so posts run on the looper of whichever thread first touches
	 * GamepadManager.
	 */
	private static Handler handler = new Handler();
	
	private StatusListener listener;
	
	private int status = -1;
	/**
	 * 当前的手柄连接会话
	 */
	public GamepadSession connection;
	
	static Context appContext = null;
	
	public static void init(Context context)
	{
		// The application context is kept instead of the caller's, so the static field does not
		// hold an activity.
		appContext = context.getApplicationContext();
		GamepadConnector connector = new GamepadConnector();
		connector.start();
	}
	
	/** 获取 GamepadManager 单例对象
	 * 
	 * @return GamepadManager的一个单例对象
	 */
	public static GamepadManager getInstance() {
    	if(instance == null)
    	{
    		instance = new GamepadManager();
    	}
    	return instance;
	}
	public final StatusListener getListener() {
		return listener;
	}
	public final void setStatus(int status) {
		this.status = status;
		if(this.status == 1)
		{
			// Posting to the handler moves the toast off the session's reader thread.
			handler.post(new ConnectedNotifier(this));
		}
	}
	
	public final void setListener(StatusListener listener) {
		this.listener = listener;
	}
	
	public final void disconnect()
	{
		if(connection != null)
		{
			connection.close();
		}
	}
	
	public final int getStatus() {
		return status;
	}
}
