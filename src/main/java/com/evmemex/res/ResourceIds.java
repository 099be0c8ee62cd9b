package com.evmemex.res;

/**
 * Identifiers
 * 
 */
public final class ResourceIds {

	public static final int firstId = 2131427395;

	public static final int secondId = 2131427394;

	public static final int thirdId = 2131427392;

	public static final int fourthId = 2131427393;
}
