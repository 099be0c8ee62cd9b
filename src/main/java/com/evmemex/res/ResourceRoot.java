package com.evmemex.res;

/**
 * Resources
 * 
 */
public final class ResourceRoot {
}
