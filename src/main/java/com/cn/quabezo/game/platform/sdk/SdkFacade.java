/*
 * Declares an empty final class with no fields or methods.
 */
package com.cn.quabezo.game.platform.sdk;

public final class SdkFacade {
}
