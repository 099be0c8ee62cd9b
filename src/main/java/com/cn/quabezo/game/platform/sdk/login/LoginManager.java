/*
 * Keeps the list of saved accounts and starts logins for the SDK. Saved accounts live as a JSON
 * array in one file under the app's files directory. saveUser, deleteUser, disableAutoLogin and
 * getUserList each read that whole file, then change or convert it, and the ones that change it
 * write it back. The entry whose isEnable is 1 is the one auto-login uses. login picks that entry
 * and, if it is usable and the network is up, hands it to submitLogin, which queues a LoginTask on
 * a single worker thread; otherwise it opens LoadingActivity.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.cn.quabezo.game.platform.sdk.callback.IntCallback;
import com.cn.quabezo.game.platform.sdk.util.FileCache;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏登陆，预登陆，注册窗口，登陆
 */
public final class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	/**
	 * One worker thread, so queued LoginTasks run one after another in submission order, never in
	 * parallel.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Kept between calls: login only overwrites it when given a non-null context, and fills it
	 * from SdkConfig.protocolBase only while it is still null.
	 */
	Context context = null;

	// 是否第一次登陆游戏
	boolean firstLogin = true;

	private LoginManager() {
	};

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 添加新记录到本地缓存数据中，最多保留5条
	 * 
	 * @param userInfoStr
	 * @param accountInfo
	 */
	private static String mergeUserInfo(String userInfoStr,
			AccountInfo accountInfo) {
		SdkConfig.log("添加存储数据");
		// Starts as the input, so if the stored text is not valid JSON the file content is written
		// back unchanged.
		String returnStr = userInfoStr;
		try {
			JSONArray userInfoArray = new JSONArray(userInfoStr);
			JSONArray mList = new JSONArray();
			// The new account goes first, so the newest login sits at index 0, and since every
			// older entry is set to isEnable 0 it is the only entry that can stay enabled.
			mList.put(toJsonObject(accountInfo));
			for (int i = 0; i < userInfoArray.length(); i++) {
				JSONObject jsonObject = userInfoArray.optJSONObject(i);
				// An older entry with the same id is dropped, so logging in again with an account
				// moves it to the front instead of duplicating it.
				if (!accountInfo.getUsername().equals(jsonObject.opt("id"))) {
					jsonObject.put("isEnable", 0);
					mList.put(jsonObject);
				}
				// Stops once five entries are held: with the new one plus eight stored entries,
				// four older ones are copied and the other four are lost.
				if (mList.length() > 4) {
					break;
				}
			}
			returnStr = mList.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	/**
	 * The saved accounts hold their passwords, so they are kept in the app's own files, not on
	 * shared storage.
	 */
	public static FileCache userCache() {
		return new FileCache(SdkConfig.protocolBase.context.getFilesDir());
	}

	public static void saveUser(AccountInfo accountInfo) {
		SdkConfig.log("列新存储用户信息数据");
		FileCache fCache = userCache();
		String userInfoStr = fCache.readString("/.WYPK/userinfo/userinfo.txt");
		// An existing non-empty file is merged; an empty or absent file starts a fresh one-element
		// array.
		if (null != userInfoStr && userInfoStr.length() > 0) {
			userInfoStr = mergeUserInfo(userInfoStr, accountInfo);
		} else {
			if (accountInfo != null) {
				JSONArray mList = new JSONArray();
				mList.put(toJsonObject(accountInfo));
				userInfoStr = mList.toString();
			}
		}
		fCache.saveString("/.WYPK/userinfo/userinfo.txt", userInfoStr);
	}

	/***
	 * 根据用户ID删除用户信息
	 * 
	 * @param userId
	 */
	public static void deleteUser(String userId) {
		SdkConfig.log("根据用户ID删除用户信息");
		try {
			FileCache fCache = userCache();
			String userInfoStr = fCache.readString("/.WYPK/userinfo/userinfo.txt");
			if (null != userInfoStr && userInfoStr.length() > 0) {
				JSONArray userInfoArray = new JSONArray(userInfoStr);
				JSONArray mList = new JSONArray();
				for (int i = 0; i < userInfoArray.length(); i++) {
					JSONObject jsonObject = userInfoArray.optJSONObject(i);
					// Keeps every entry whose id differs from userId; an unknown id leaves the
					// list as it was but the file is still rewritten.
					if (!jsonObject.optString("id").equals(userId)) {
						mList.put(jsonObject);
					}
				}
				userInfoStr = mList.toString();
			}
			fCache.saveString("/.WYPK/userinfo/userinfo.txt", userInfoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取使用过的用户列表
	 */
	public static List getUserList() {
		SdkConfig.log("获取使用过的用户列表");
		// Stays null when the file is empty or missing; if the text then fails to parse, an empty
		// list is returned instead.
		List userList = null;
		try {
			FileCache fCache = userCache();
			String userInfoStr = fCache.readString("/.WYPK/userinfo/userinfo.txt");
			if (null != userInfoStr && userInfoStr.length() > 0) {
				userList = new ArrayList();
				JSONArray userInfoArray = new JSONArray(userInfoStr);
				for (int i = 0; i < userInfoArray.length(); i++) {
					JSONObject jsObject = userInfoArray.optJSONObject(i);
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setUsername(jsObject.optString("id"));
					accountInfo.setAccount(jsObject.optString("username"));
					accountInfo.setPassword(jsObject.optString("password"));
					accountInfo.setNickname(jsObject.optString("nickname"));
					accountInfo.setHeadUrl(jsObject.optString("headurl")
							.replace("\\", "/"));
					accountInfo.setEnabled(jsObject.optInt("isEnable"));
					accountInfo.setUserType(jsObject.optInt("userTyep"));
					accountInfo.setState(jsObject.optInt("remember"));
					accountInfo.setGender(jsObject.optInt("gender"));
					accountInfo.setLocality(jsObject.optString("locality"));
					// Entries with an empty account name are read but left out of the list.
					if (!TextUtils.isEmpty(accountInfo.getAccount()))
						userList.add(accountInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 转换用户信息数据
	 * 
	 * @param accountInfo
	 */
	private static JSONObject toJsonObject(AccountInfo accountInfo) {
		SdkConfig.log("转换数据");
		// These keys must match the ones the readers use, including userTyep and remember, or
		// saved values come back as optString or optInt defaults.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", accountInfo.getUsername());
			jsonObject.put("username", accountInfo.getAccount());
			jsonObject.put("password", accountInfo.getPassword());
			jsonObject.put("nickname", accountInfo.getNickname());
			jsonObject.put("headurl", accountInfo.getHeadUrl());
			jsonObject.put("isEnable", accountInfo.getEnabled());
			jsonObject.put("userTyep", accountInfo.getUserType());
			jsonObject.put("remember", accountInfo.getState());
			jsonObject.put("gender", accountInfo.getGender());
			jsonObject.put("locality", accountInfo.getLocality());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 取消自动登陆
	 */
	public static void disableAutoLogin() {
		SdkConfig.log("关闭自动登陆功能");
		try {
			FileCache fCache = userCache();
			String userInfoStr = fCache.readString("/.WYPK/userinfo/userinfo.txt");
			if (null != userInfoStr && userInfoStr.length() > 0) {
				JSONArray userInfoArray = new JSONArray(userInfoStr);
				for (int i = 0; i < userInfoArray.length(); i++) {
					JSONObject jsonObject = userInfoArray.optJSONObject(i);
					// Every entry is switched off, so getEnabledUser finds nothing and the next
					// login opens LoadingActivity instead of logging in automatically.
					jsonObject.put("isEnable", 0);
				}
				userInfoStr = userInfoArray.toString();
			}
			fCache.saveString("/.WYPK/userinfo/userinfo.txt", userInfoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录失败或取消导致的登陆状态重置工作。
	 */
	public static void resetLoginState() {
		// Clears the logged-in flag and mode that RegisterResultHandler sets on success, and
		// pauses the loading dialog it resumes.
		SdkConfig.loggedIn = false;
		SdkConfig.mode = 0;
		LoadingDialogManager.getInstance().pause();
	}

	/**
	 * 获取本地缓存当前使用的用户信息
	 */
	private static AccountInfo getEnabledUser() {
		SdkConfig.log("获取本地缓存当前使用的用户信息");
		AccountInfo accountInfo = null;
		try {
			FileCache fCache = userCache();
			String userInfoStr = fCache.readString("/.WYPK/userinfo/userinfo.txt");
			// 缓存中含有密码，只记录长度
			SdkConfig.log("userInfoStr：" + (null == userInfoStr ? 0 : userInfoStr.length()));
			if (null != userInfoStr && userInfoStr.length() > 0) {
				JSONArray userInfoArray = new JSONArray(userInfoStr);
				for (int i = 0; i < userInfoArray.length(); i++) {
					JSONObject jsonObject = userInfoArray.optJSONObject(i);
					int enabled = jsonObject.optInt("isEnable");
					// The break only leaves the switch, so the loop keeps scanning and, if several
					// entries have isEnable 1, the last one is returned.
					switch (enabled) {
					case 1:
						accountInfo = new AccountInfo();
						accountInfo.setUsername(jsonObject.optString("id"));
						accountInfo.setAccount(jsonObject.optString("username"));
						accountInfo.setPassword(jsonObject.optString("password"));
						accountInfo.setNickname(jsonObject.optString("nickname"));
						accountInfo.setHeadUrl(jsonObject.optString(
								"headurl").replace("\\", "/"));
						accountInfo.setEnabled(enabled);
						accountInfo.setUserType(jsonObject
								.optInt("userTyep"));
						accountInfo
								.setState(jsonObject.optInt("remember"));
						accountInfo.setGender(jsonObject.optInt("gender"));
						accountInfo.setLocality(jsonObject.optString("locality"));
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountInfo;
	}

	/**
	 * 登陆回调接口
	 */
	private IntCallback callback = null;
	/**
	 * 显示登陆结果的Handle
	 */
	Handler handler = new AutoLoginResultHandler(this);

	/**
	 * 显示登陆结果
	 * @param type
	 * 			0：登陆成功 2：APP校验失败 3：登陆失败
	 */
	public final void notifyResult(final int type) {
		if (callback != null) {
			callback.onResult(type);
		}
	}
	
	/**
	 * 自动登陆标识，true表示没有传递Context
	 */
	boolean noContext = false;
	
	public final void login(Context context, IntCallback callback) {
		SdkConfig.log("游戏登陆");
		// A null context marks the call as context-less, which later stops LoadingActivity from
		// being started, while any earlier context is kept for the network check.
		if (context != null) {
			this.context = context;
			this.noContext = false;
		} else {
			this.noContext = true;
		}
		if (this.context == null) {
			this.context = SdkConfig.protocolBase.context;
		}
		this.callback = callback;
		AccountInfo accountInfo = getEnabledUser();// 获取当前启动中的用户帐号信息
		boolean isEnable = false; // 无数据
		if (accountInfo != null) {
			// A userType 1 entry needs both account and password: such an entry with an empty
			// password counts as no saved user and goes to the login screen, while other types are
			// used even with empty fields.
			if (accountInfo.getUserType() == 1
					&& (TextUtils.isEmpty(accountInfo.getAccount()) || TextUtils
							.isEmpty(accountInfo.getPassword()))) {
				isEnable = false;// 游客模式账号与密码为空
			} else {
				isEnable = true; // 数据可用
			}
		}
		if (isEnable) {
			if (SdkUtils.isNetworkAvailable(this.context)) {
				// Auto-login posts the saved credentials and the app id and key to the PK0001
				// service; the outcome goes to this.handler, not straight to the callback.
				INSTANCE.submitLogin(this.context,
						"/tcs_01/service/PK0001",
						accountInfo.getAccount(), accountInfo.getPassword(),
						null, null, String.valueOf(SdkConfig.protocolBase.appId),
						SdkConfig.protocolBase.appKey, this.handler);
			} else {
				if (this.callback != null) {
					this.callback.onResult(3); // 网络不可用
				}
			}
		} else {
			// With no usable saved account and no context given, nothing is shown and the callback
			// is never called.
			if (!noContext) {
				this.context.startActivity(new Intent(this.context,
						LoadingActivity.class));
			}
		}
	}

	/**
	 * 登陆功能
	 * 
	 * @param context
	 * @param actionId
	 * @param username
	 * @param password
	 * @param nickname
	 * @param phoneEmail
	 * @param appid
	 * @param appkey
	 * @param resultHandler
	 */
	public final void submitLogin(Context context, String actionId,
			String username, String password, String nickname,
			String phoneEmail, String appid, String appkey,
			Handler resultHandler) {
		// Returns at once; the request runs later on the executor thread, and its outcome arrives
		// only through resultHandler.
		executor.execute(new LoginTask(this, context, username, password,
				actionId, nickname, phoneEmail, appid, appkey, resultHandler));
	}

}
