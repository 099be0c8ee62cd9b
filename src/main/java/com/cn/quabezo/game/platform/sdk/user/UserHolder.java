/*
 * Holds the current account for the whole process in static state. getUser never returns null,
 * because it creates an empty AccountInfo on first use. getUserAvatar returns the cached avatar
 * when one is set and otherwise decodes the bundled default drawable.
 */
package com.cn.quabezo.game.platform.sdk.user;

import android.content.Context;
import android.graphics.Bitmap;

import com.cn.quabezo.game.platform.sdk.login.AccountInfo;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

/***
 * @remark 用户工具类
 * */
public final class UserHolder {
	private static AccountInfo user = null;

	public static Bitmap getUserAvatar(Context context) {
		if (user != null) {// 先从本地缓存中读取头像
			if (user.getAvatar() != null) {
				return user.getAvatar();
			} else {
				Bitmap map = SdkUtils.loadRawBitmap(context, ResourceUtil
						.getResourceId(context, "drawable",
								"pk_private_userpic"));
				return map;
			}
		} else {// 从私有资源中获取默认头像
			Bitmap map = SdkUtils.loadRawBitmap(context,ResourceUtil.getResourceId(context,
							"drawable", "pk_private_userpic"));
			return map;
		}
	}

	public static AccountInfo getUser() {
		if (user == null) {
			user = new AccountInfo();
		}
		return user;
	}

	/**
	 * Passing null clears the holder, so the next getUser creates a fresh empty account.
	 */
	public static void setUser(AccountInfo user) {
		UserHolder.user = user;
	}
}
