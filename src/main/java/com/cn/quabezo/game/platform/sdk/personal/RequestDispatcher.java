/*
 * Singleton that turns each personal-account request (password change, info fetch and update,
 * password retrieval, feedback) into a Thread object and queues it on one single-thread executor.
 * Requests therefore run one at a time, in submission order, off the caller's thread. Each request
 * reports back through the Handler its caller passes. The static init does not use the executor:
 * it refreshes the session first and then starts a login.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.content.Context;
import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.login.LoginManager;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestDispatcher {
	/**
	 * Created eagerly, so the executor exists from class load and is shared by every caller.
	 */
	private static final RequestDispatcher INSTANCE = new RequestDispatcher();

	private ExecutorService executor;

	private RequestDispatcher() {
		executor = Executors.newSingleThreadExecutor();
	}

	public static RequestDispatcher getInstance() {
		return INSTANCE;
	}

	/**
	 * The session refresh is called before the login request, and the login uses the callback held
	 * in SdkConfig.intCallback.
	 */
	public static void init(Context context) {
		// 刷新session
		SdkManager.getInstance().refreshSession();

		// 登录
		LoginManager.getInstance().login(context, SdkConfig.intCallback);
	}

	public final void changePassword(Handler handler, String oldPassword, String newPassword) {
		ChangePasswordTask changePasswordTask = new ChangePasswordTask(this, oldPassword, newPassword, handler);
		// The executor calls the task's run method on its own worker, and Thread.start is not
		// called here, so the Thread subclass serves only as a Runnable.
		executor.execute(changePasswordTask);
	}

	public final void fetchPersonalInfo(String accountId, Handler handler) {
		FetchPersonalInfoThread fetchPersonalInfoThread = new FetchPersonalInfoThread(this, accountId, handler);
		executor.execute(fetchPersonalInfoThread);
	}

	public final void updatePersonalInfo(String age, String gender, String locality, Handler handler) {
		UpdatePersonalInfoThread updatePersonalInfoThread = new UpdatePersonalInfoThread(this, age, gender,
				locality, handler);
		executor.execute(updatePersonalInfoThread);
	}

    public final void retrievePassword(Handler handler, String username, String email)
    {   
    	RetrievePasswordThread retrievePasswordThread = new RetrievePasswordThread(this, username, email, handler);  
    	executor.execute(retrievePasswordThread);
    }
    
    public final void submitFeedback(Handler handler, String uid, String content)
    {   
    	SubmitFeedbackThread submitFeedbackThread = new SubmitFeedbackThread(this, uid, content, handler);        
    	executor.execute(submitFeedbackThread);
    }
}
