package com.cn.quabezo.game.platform.sdk.session;

/**
 * The defaults -1 and empty strings are exactly the values SdkManager.init treats as unset and
 * rejects.
 */
public final class InitParams {
	/* ID */
	public int appId = -1;

	public String appKey = "";

	public String appSecret = "";

	public android.content.Context context = null;

	/* LAN data retry count (UDPJni.Send), 1 as GameControl's default transport mode */
	public int protocol = 1;

}
