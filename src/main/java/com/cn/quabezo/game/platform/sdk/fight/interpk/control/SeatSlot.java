/*
 * Holds one seat's state for RoomController: the occupant's id, ready and free flags, seat time,
 * avatar and player data, starting free and not ready.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.graphics.Bitmap;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ByteState;

final class SeatSlot {
    public Bitmap avatar;//玩家头像
    public ByteState playerData;//玩家的"gbkName","sequence"
    public short playerId;
    public long seatTime;
    public boolean isFree;
    final RoomController owner;
    public boolean isReady;

    SeatSlot(RoomController roomController) {
        this.owner = roomController;
        this.isReady = false;
        this.isFree = true;
        this.avatar = null;
        this.seatTime = 0L;
        this.playerData = new ByteState();
    }

    /**
     * Clears occupancy and player data but keeps avatar and seatTime; playerId drops to 0.
     */
    public final void reset() {
        this.playerId = 0;
        this.isReady = false;
        this.isFree = true;
        this.playerData.reset();
    }
}
