/*
 * Runs one password-change request on a worker thread. It posts the session id and the old and new
 * passwords to a service path. If the post succeeds, it stores the new password in the shared user
 * record and sends message code 6 to the handler, with the parsed response as the message object.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.message.MessageParser;

final class ChangePasswordTask extends Thread {
	@SuppressWarnings("unused")
	final RequestDispatcher owner;
	private final Handler handler;
	private final String oldPassword;
	private final String newPassword;

	ChangePasswordTask(RequestDispatcher request, String oldPassword, String newPassword, Handler handler) {
		owner = request;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.handler = handler;
	}

	@Override
	public final void run() {
		MessageParser currentSession = new MessageParser();
		// The session id is read when run executes, not when the task is built, so it reflects the
		// session current on the worker thread at that moment.
		currentSession.addPostParameter("sessionid", UserHolder.getUser().getSessionId());
		currentSession.addPostParameter("oldpassword", this.oldPassword);
		currentSession.addPostParameter("newpassword", this.newPassword);
		// postToUrl reports success or failure. On failure postToUrl itself sends what -1 to the
		// handler.
		boolean requestSuccess = currentSession.postToUrl("/tcs_01/service/PK0006", this.handler);
		if (requestSuccess) {
			// The locally held password changes only after the server call reports success, and
			// before the response is parsed.
			UserHolder.getUser().setPassword(newPassword);
			String result = (String) currentSession.parseWith(currentSession);
			Message message = this.handler.obtainMessage(6, result);
			this.handler.sendMessage(message);
		}

	}
}
