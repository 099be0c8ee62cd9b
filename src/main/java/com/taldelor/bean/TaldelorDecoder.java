/*
 * Declares a single decode operation that takes a context and raw bytes and returns nothing.
 */
package com.taldelor.bean;

import com.taldelor.absl.AbsContext;

/**
 * 解码器接口，用于定义解码规则
 */
public interface TaldelorDecoder {

	public void decode(AbsContext context, byte[] data);
}
