/*
 * Performs one login or registration request off the UI thread and reports it to a Handler. It
 * builds POST parameters from the device ID, credentials, app id and key and a first-login flag,
 * posts them to the service path and parses the reply into an AccountInfo. The reply is sent as
 * message 1 for login or 2 for the PK0002 path, after the avatar is loaded and, on a clean
 * success, the account is saved through LoginManager.saveUser.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

/**
 * 登陆线程
 */
final class LoginTask extends Thread {

	final LoginManager manager;
	private final Context context;
	private final String username;
	private final String password;
	private final String servicePath;
	private final String email;
	private final String nickname;
	private final String promoCode;
	private final String sessionId;
	private final String appId;
	private final String appKey;
	private final Handler resultHandler;

	LoginTask(final LoginManager loginManager, final Context context,
			final String username, final String password,
			final String servicePath, final String nickname,
			final String email, final String appId, final String appKey,
			final Handler resultHandler) {
		this.manager = loginManager;
		this.context = context;
		this.username = username;
		this.password = password;
		this.servicePath = servicePath;
		this.nickname = nickname;
		this.email = email;
		promoCode = null;
		sessionId = null;
		this.appId = appId;
		this.appKey = appKey;
		this.resultHandler = resultHandler;
	}

	@Override
	public final void run() {
		LoginResultParser parser = new LoginResultParser();
		String phoneSN = SdkUtils.getDeviceId2(this.context);
		parser.addPostParameter("PhoneSN", phoneSN);
		// Both fields are sent when either one is non-null; with both null, neither is sent.
		boolean hasUsernameAndPassword = this.username != null
				|| this.password != null;
		if (hasUsernameAndPassword) {
			parser.addPostParameter("username", this.username);
			parser.addPostParameter("password", this.password);
		}

		// Only the PK0002 path sends nickname and email, under the keys nikename and email, and
		// empty values are left out.
		if ("/tcs_01/service/PK0002".equals(this.servicePath)) {
			if (!TextUtils.isEmpty(this.nickname)) {
				parser.addPostParameter("nikename", this.nickname);
			}
			if (!TextUtils.isEmpty(this.email)) {
				parser.addPostParameter("email", this.email);
			}
			if (!TextUtils.isEmpty(this.promoCode)) {
				parser.addPostParameter("promo_no", this.promoCode);
			}
		} else if (!TextUtils.isEmpty(this.sessionId)) {
			parser.addPostParameter("sessionid", this.sessionId);
		}

		if (!TextUtils.isEmpty(this.appId)) {
			parser.addPostParameter("appid", this.appId);
		}

		if (!TextUtils.isEmpty(this.appKey)) {
			parser.addPostParameter("appkey", this.appKey);
		}
		// 判断是否是第一次登陆
		if (this.manager.firstLogin) {
			parser.addPostParameter("isfirst", "true");
		} else {
			parser.addPostParameter("isfirst", "false");
		}
		// Cleared before the request is posted, so only the first task since the manager was
		// created sends isfirst true, even if that request fails.
		this.manager.firstLogin = false;
		// 提交请求是否成功
		boolean isSuccess = parser.postToUrl(this.servicePath,
				this.resultHandler);
		// When postToUrl returns false, this method sends nothing further to resultHandler.
		if (isSuccess) {
			Message messages = null;
			final AccountInfo accountInfo = (AccountInfo) parser
					.parseWith(parser);
			if ("/tcs_01/service/PK0002".equals(servicePath)) {
				messages = this.resultHandler
						.obtainMessage(2, accountInfo);
			} else {
				messages = this.resultHandler.obtainMessage(
						1, accountInfo);
				// The avatar is fetched here on the worker thread, first from the picture cache
				// and otherwise by download, before the result message is sent.
				if (!TextUtils.isEmpty(accountInfo.getHeadUrl())) {
					String headUrl = accountInfo.getHeadUrl();
					Bitmap bitmap = SdkUtils
							.loadCachedPicture(headUrl);
					if (bitmap == null) {
						bitmap = SdkUtils
								.downloadBitmap(headUrl);
						UserHolder.getUser().setAvatar(bitmap);
					} else {
						UserHolder.getUser().setAvatar(bitmap);
					}
				}
			}

			// 设置登陆成功后的用户信息
			if (!TextUtils.isEmpty(accountInfo.getUsername())) {
				if (TextUtils.isEmpty(accountInfo.getErrorMessage())) {
					UserHolder.getUser().setPassword(this.password);
					UserHolder.getUser().setEnabled(1);
					SdkConfig.paused = true;
					// 保存登录用户信息
					LoginManager.saveUser(accountInfo);
				}
			}
			this.resultHandler.sendMessage(messages);
		}
	}
}
