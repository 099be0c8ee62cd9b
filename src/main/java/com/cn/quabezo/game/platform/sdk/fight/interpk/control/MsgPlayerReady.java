/*
 * Decodes the 21-byte ready-state notice of type 1027, which RoomController uses to update a
 * seat's ready flag and to tell the UI which seat changed.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class MsgPlayerReady
extends PacketBase {
    public int roomId;
    public int gameId;
    public short seatIndex;
    public boolean isReady;
    final RoomController owner;

    public MsgPlayerReady(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1027;
        this.header.length = 21;
    }

    @Override
    public final void parse(byte[] data, int offset) {
        this.header.decode(data);
        this.roomId = PacketUtil.readInt(data, 10);
        this.gameId = PacketUtil.readInt(data, 14);
        this.seatIndex = PacketUtil.readShort(data, 18);
        // Any nonzero byte at offset 20 counts as ready; the seat index is the two-byte field at
        // offsets 18 and 19.
        this.isReady = data[20] != 0;
    }
}
