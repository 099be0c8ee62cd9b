/*
 * Decodes the 70-byte room-change notice of type 1024: which room and game it concerns, whether a
 * player joined or left, the seat and player id, the ready flag, and a block of player data. A
 * single instance lives in RoomController and is refilled on every notice, so its fields always
 * hold only the latest message.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ByteState;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class MsgRoomChange
extends PacketBase {
    public int roomId;
    public int gameId;
    public byte changeType;
    public short seatIndex;
    public short playerId;
    public boolean isReady;
    final RoomController owner;
    /**
     * Reused and overwritten on each parse, which is why RoomController copies it into a seat
     * instead of keeping this reference.
     */
    public ByteState playerInfo = new ByteState();

    public MsgRoomChange(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1024;
        this.header.length = 70;
    }

    @Override
    public final void parse(byte[] data, int offset) {

        this.header.decode(data);
        this.roomId = PacketUtil.readInt(data, 10);
        this.gameId = PacketUtil.readInt(data, 14);
        this.changeType = data[18];
        this.seatIndex = PacketUtil.readShort(data, 19);
        this.playerId = PacketUtil.readShort(data, 21);
        this.isReady  = data[23] != 0;

        /***** 玩家数据 *****/
        ByteState byteState = this.playerInfo;
        // The player block starts right after the ready byte and ends at 24 + data.length + 14,
        // which matches the 70-byte message length when data holds 32 bytes.
        int index = 24;

        // 昵称
        System.arraycopy(data, index, byteState.data, 0, byteState.data.length);
        index += byteState.data.length;

        byteState.sequence = PacketUtil.readInt(data, index);
        index += 4;

        byteState.flags = PacketUtil.readShort(data, index);
        index += 2;

        byteState.version = PacketUtil.readInt(data, index);
        index += 4;

        byteState.checksum = PacketUtil.readInt(data, index);
    }
}
