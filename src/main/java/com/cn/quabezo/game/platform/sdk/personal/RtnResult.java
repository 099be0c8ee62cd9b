/*
 * Serializable holder for a server return code and message, filled by RtnResultParser through its
 * setters.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import java.io.Serializable;

public final class RtnResult implements Serializable {

	private String rtnCode;
	private String rtnMsg;
	
	public final void setRtnCode(final String rtnCode) {
		this.rtnCode = rtnCode;
	}
	
	public final void setRtnMsg(final String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}
	
}
