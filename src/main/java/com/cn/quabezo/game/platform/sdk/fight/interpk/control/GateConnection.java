/*
 * Gateway socket: hands the controller and connection type straight to SocketBase, which does all
 * the work; LoginHandler creates it with type 2.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.SocketBase;

/**
 * 网关通信的Socket封装类
 *
 * 此类仅为wrapper的作用，功能由其父类实现
 *
 */

public final class GateConnection extends SocketBase {
    public GateConnection(GameControl controler, int type) {
        super(controler, type);
    }
   
}
