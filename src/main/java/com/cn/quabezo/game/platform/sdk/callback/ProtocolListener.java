package com.cn.quabezo.game.platform.sdk.callback;

import com.cn.quabezo.game.platform.sdk.session.AccountPacket;

public interface ProtocolListener {
	/**
	 * 处理成功数据
	 */
	public abstract void onSuccess(AccountPacket initResult);
	public abstract void onComplete(AccountPacket initResult, int resultCode);
	/**
	 * 处理失败数据
	 */
	public abstract void onError(int responseCode, String errorMsg);
	
	public abstract void onCancel();
}
