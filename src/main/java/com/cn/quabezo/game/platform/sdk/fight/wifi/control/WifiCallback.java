/*
 * Abstract result listener. finished starts false, only finish() sets it, and nothing here resets
 * it.
 */
package com.cn.quabezo.game.platform.sdk.fight.wifi.control;

/**
 * Result of turning the hotspot on; taken once, then finish() stops listening.
 */
public abstract class WifiCallback {

    boolean finished = false;

    public abstract void onEnableSuccess();

    public abstract void onEnableFailure();

    final void finish() {
        finished = true;
    }
}
