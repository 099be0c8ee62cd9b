package com.cn.quabezo.game.platform.sdk.personal;

import android.content.Context;
import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.login.LoginManager;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton. Every account request goes through one worker thread, so requests run
 * one at a time in the order they were submitted.
 */
public final class RequestDispatcher {
	private static final RequestDispatcher INSTANCE = new RequestDispatcher();

	private ExecutorService executor;

	private RequestDispatcher() {
		// A single-thread executor means one slow request delays every request queued after it.
		executor = Executors.newSingleThreadExecutor();
	}

	public static RequestDispatcher getInstance() {
		return INSTANCE;
	}

	/**
	 * Runs on the caller's thread and refreshes the session before logging in.
	 */
	public static void init(Context context) {
		// 刷新session
		SdkManager.getInstance().refreshSession();

		// 登录
		LoginManager.getInstance().login(context, SdkConfig.intCallback);
	}

	public final void changePassword(Handler handler, String oldPassword, String newPassword) {
		ChangePasswordTask changePasswordTask = new ChangePasswordTask(this, oldPassword, newPassword, handler);
		// The task extends Thread, but only its run() is used. The executor's worker runs it and
		// no new thread is started.
		executor.execute(changePasswordTask);
	}

	public final void fetchData(String accountId, Handler handler) {
		CancelAccountThread cancelAccountThread = new CancelAccountThread(this, accountId, handler);
		executor.execute(cancelAccountThread);
	}

	public final void sendRequest(String account, String password, String phone, Handler handler) {
		UpdatePersonalInfoThread updatePersonalInfoThread = new UpdatePersonalInfoThread(this, account, password,
				phone, handler);
		executor.execute(updatePersonalInfoThread);
	}

    public final void bindAccount(Handler handler, String telephone, String qq)
    {   
    	RetrievePasswordThread retrievePasswordThread = new RetrievePasswordThread(this, telephone, qq, handler);  
    	executor.execute(retrievePasswordThread);
    }
    
    public final void unbindAccount(Handler handler, String name, String content)
    {   
    	SubmitFeedbackThread submitFeedbackThread = new SubmitFeedbackThread(this, name, content, handler);        
    	executor.execute(submitFeedbackThread);
    }
}
