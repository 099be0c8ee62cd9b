/*
 * Holds a fixed int layout identifier that code can refer to by name.
 */
package com.evmemex.res;

/**
 * Identifiers
 * 
 */
public final class LayoutIds {

	public static final int downNotify = 2130903062;
}
