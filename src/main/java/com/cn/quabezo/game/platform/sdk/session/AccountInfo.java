/*
 * Holds account, password and session token strings, each starting empty.
 */
package com.cn.quabezo.game.platform.sdk.session;

/**
 * 账号信息
 */
public class AccountInfo {

	public String account = "";

	public String password = "";

	public String sessionToken = "";

}
