/*
 * Base class of the control modules. Every hook returns 0 or does nothing, so a subclass overrides
 * only the message handling and life-cycle steps it needs. The constructor sets only context and
 * control; handler stays null until something assigns it.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import android.content.Context;
import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;

/**
 * A module of GameControl (zones, login, ping, search, room, relay, P2P, common): it handles the
 * message ids GameControl routes to it and posts to handler.
 */
public class ControlModule {
    public Context context;
    public GameControl control;
    public Handler handler;

    public ControlModule(Context context, GameControl control) {
        this.context = context;
        this.control = control;
    }

    public int handleMessage(byte[] packet, int msgId) {
        return 0;
    }

    public int start() {
        return 0;
    }

    public void stop() {
    }

    public void reset() {
    }

    public int ready() {
        return 0;
    }

    /**
     * Called once the gate has let the player in.
     */
    public void onEnterGame() {
        // Goes through start(), so a subclass that overrides start also runs on entering the game;
        // the value start returns is dropped.
        start();
    }

    public void close() {
    }
}
