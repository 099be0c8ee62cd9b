/*
 * A ControlModule subclass that adds handle(DataInfo); here the method only logs the seat a ping
 * reply came from, and the transports that extend the class may override it.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import android.content.Context;

import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

/**
 * Base of the two match transports (relay, P2P), which also take the player ping replies.
 */
public class PlayerPingHandler extends ControlModule {

    public PlayerPingHandler(Context context, GameControl control) {
        super(context, control);
    }

    public void handle(DataInfo info) {
        SdkConfig.log("[ PlayerPing ] reply from seat " + info.srcSeat);
    }
}
