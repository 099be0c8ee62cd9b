package com.evmemex.res;

/**
 * Identifiers
 * 
 */
public final class LayoutIds {

	public static final int layoutId = 2130903062;
}
