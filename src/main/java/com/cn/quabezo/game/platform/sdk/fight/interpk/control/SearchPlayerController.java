/*
 * Handles the enter-room reply to a match search and sends the cancel-search request. On message
 * 1023 with the expected length it records the server id and the local side from the reply,
 * notifies the UI, and then seeds the room's seats, which needs side to be set first. Every other
 * message type is ignored.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ControlModule;

public final class SearchPlayerController
extends ControlModule {

    public SearchPlayerController(Context context, GameControl gameControl) {
        super(context, gameControl);
    }

    @Override
    public final int handleMessage(byte[] dataBuf, int protoType) {
        switch (protoType) {
            case 1023: {// 成功进入房间
                ProxyInfoMessage msgEnterRoom = new ProxyInfoMessage(this);

                // A length mismatch returns 1010 before config or seats are touched.
                if (PacketUtil.readInt(dataBuf, 0) != msgEnterRoom.header.length) {
                    return 1010;
                }

                msgEnterRoom.parse(dataBuf, 0);

                this.control.setMatchScore(msgEnterRoom.serverId);
                // side must be assigned before initSeats below, which seats the local player at
                // this index.
                this.control.config.side = msgEnterRoom.port; // [side]赋值

                // 通知UI层
                this.control.sendMessage(this.handler, 4, 0, 0);

                // 初始化房间座位
                RoomController roomController = (RoomController) this.control.modules[6];
                // The cast expects modules[6] of the control to hold the RoomController.
                roomController.initSeats();

                SdkConfig.log("[ SearchPlayer ] receive \"MsgEnterRoom\"");
                break;
            }
        }

        return 0;
    }

    /**
     * Sends the 10-byte header-only packet and returns the sendPacket result unchanged, 0 on
     * success.
     */
    public final int cancelSearch() {
        MsgCancelSearch msgCancelSearch = new MsgCancelSearch(this);
        byte[] packet = new byte[msgCancelSearch.header.length];
        msgCancelSearch.header.gateId = msgCancelSearch.controller.control.loginInfo.gateId;
        msgCancelSearch.header.encode(packet);
        int nSend = this.control.sendPacket(packet, packet.length);
        SdkConfig.log("[ SearchPlayer ] send \"MsgCancelSearch\" ");
        return nSend;
    }
}
