/*
 * Holds fixed int identifiers for four named views, so code can refer to them by name instead of
 * by raw number.
 */
package com.evmemex.res;

/**
 * Identifiers
 * 
 */
public final class ResourceIds {

	public static final int downIcon = 2131427395;

	public static final int downTitle = 2131427394;

	public static final int downProgressText = 2131427392;

	public static final int downProgressBar = 2131427393;
}
