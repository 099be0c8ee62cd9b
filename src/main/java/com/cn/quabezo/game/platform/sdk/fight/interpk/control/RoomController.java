/*
 * Tracks up to eight seats of the current room and keeps them in step with server notices: join,
 * leave, ready, game start and game stop packets arrive through handleMessage, update SeatSlot
 * entries and are reported to the UI through the control's handler. Outgoing ready and leave
 * requests are built as raw packets whose 10-byte header comes from a message object and whose
 * single payload byte sits at offset 10. Seats are created by initSeats once the search controller
 * has set the local side, and read back through getters that fall back to defaults for missing
 * slots.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ControlModule;

public final class RoomController
extends ControlModule {
    /**
     * The incoming message objects are created once and refilled by every parse, so their fields
     * reflect only the last packet of each type.
     */
    private MsgGameStart gameStartMsg;
    private MsgGameStop gameStopMsg;
    private MsgReadyPlayRequest readyMsg;
    private MsgRoomChange roomChangeMsg;
    private MsgPlayerReady playerReadyMsg;
    /**
     * Slots stay null until initSeats or a join notice creates them; every lookup below skips null
     * entries or returns a default.
     */
    private SeatSlot[] seats = new SeatSlot[8];

    public RoomController(Context context, GameControl gameControl) {
        super(context, gameControl);
        this.readyMsg = new MsgReadyPlayRequest(this);
        this.roomChangeMsg = new MsgRoomChange(this);
        this.playerReadyMsg = new MsgPlayerReady(this);
        this.gameStartMsg = new MsgGameStart(this);
        this.gameStopMsg = new MsgGameStop(this);
    }

    /**
     * Builds an 11-byte packet with the header encoded under the player's gateId and the ready
     * flag at byte 10. Returns 0 on success or the nonzero sendPacket result; the local seat's
     * ready flag changes only after a successful send.
     */
    private int sendReady(boolean isReady) {
        int nRet = 0;
        MsgReadyPlay msgReadyPlay = new MsgReadyPlay(this);
        msgReadyPlay.ready = isReady;
        byte[] packet = new byte[msgReadyPlay.header.length];
        msgReadyPlay.header.gateId = msgReadyPlay.owner.control.loginInfo.gateId;
        msgReadyPlay.header.encode(packet);
        packet[10] = msgReadyPlay.ready ? (byte) 1 : (byte) 0;
        int nSend = this.control.sendPacket(packet, packet.length);
        if (nSend != 0) {
            nRet = nSend;
        } else {
            setSeatReady(this.control.loginInfo.playerId, msgReadyPlay.ready);
            logRoom("[ Room ] send \"MsgReadyPlay\"");
        }
        return nRet;
    }

    /**
     * A notice is applied only when its room id and game id equal the configured roomId and
     * gameLevel; notices for any other room are ignored.
     */
    private void handleRoomChange(MsgRoomChange msgRoomChange) {
        if (msgRoomChange.roomId == this.control.config.roomId && msgRoomChange.gameId == this.control.config.gameLevel) {
            // changeType 0 frees the first seat holding that player id; an unknown player changes
            // nothing.
            if (msgRoomChange.changeType == 0) {
                for (int i = 0; i < this.seats.length; ++i) {
                    if (this.seats[i] == null || this.seats[i].playerId != msgRoomChange.playerId) {
                        continue;
                    }
                    this.seats[i].reset();
                    break;
                }
                return;
            }

            short nSeatIndex = msgRoomChange.seatIndex;
            // Any other change type fills the named seat, creating its slot if needed; an index
            // outside 0 to 7 is ignored.
            if (nSeatIndex >= 0 && nSeatIndex < this.seats.length) {
                if (this.seats[nSeatIndex] == null) {
                    this.seats[nSeatIndex] = new SeatSlot(this);
                }

                SeatSlot seat = this.seats[nSeatIndex];

                seat.playerId = msgRoomChange.playerId;
                // Copied because roomChangeMsg is refilled by the next notice.
                seat.playerData.copyFrom(msgRoomChange.playerInfo);
                this.seats[nSeatIndex].isFree = false;
                this.seats[nSeatIndex].isReady = msgRoomChange.isReady;
            }
        }
    }

    private void logRoom(String message) {
        message = message + ", curSeatIndex = " + this.control.config.side;
        SdkConfig.log(message);
    }

    /**
     * Updates only the first seat whose playerId matches; with no match every seat stays as it
     * was.
     */
    private void setSeatReady(short playerId, boolean isReady) {
        int i = 0;
        while (i < this.seats.length) {
            if (this.seats[i] != null && this.seats[i].playerId == playerId) {
                this.seats[i].isReady = isReady;
                return;
            }
            ++i;
        }
    }

    @Override
    public final int handleMessage(byte[] packet, int msgType) {
        switch (msgType) {
            case 1027: {// 准备或取消准备
                if (PacketUtil.readInt(packet, 0) != this.playerReadyMsg.header.length) {
                    return 1010;
                }
                this.playerReadyMsg.parse(packet, 0);

                // 更新准备状态
                MsgPlayerReady msgPlayerReady = this.playerReadyMsg;
                // The seat is updated only for the configured room and game, but the UI message
                // below is posted either way.
                if (msgPlayerReady.roomId == this.control.config.roomId && msgPlayerReady.gameId == this.control.config.gameLevel) {
                    this.setSeatReady(msgPlayerReady.seatIndex, msgPlayerReady.isReady);
                }

                logRoom("[ Room ] receive \"MsgPlayerReady\"");

                // 座位变化
                byte[] data = new byte[2];
                // The UI receives the seat position as a two-byte short; findSeat yields 0 when
                // nothing matches.
                short posIndex = this.findSeat(this.playerReadyMsg.seatIndex);
                PacketUtil.writeShort(posIndex, data, 0);

                // 通知UI层
                this.control.sendMessageWithData(this.handler, 6, 0, 2, data);

                return 0;
            }
            case 1028: {// 游戏开始
                if (PacketUtil.readInt(packet, 0) != this.gameStartMsg.header.length) {
                    return 1010;
                }
                SdkConfig.log("[ Room ] receive \"MsgGameStart\"");

                // A start notice is acted on without comparing its room or game id; after the UI
                // is told, network statistics restart so they count only the match that follows.
                this.gameStartMsg.parse(packet, 0);

                // 游戏开始事件
                this.control.sendMessage(this.handler, 6, 0, 4);

                this.control.netStats.reset();

                return 0;
            }
            case 1029: {// 游戏已结束
                if (PacketUtil.readInt(packet, 0) != this.gameStopMsg.header.length) {
                    return 1010;
                }
                // The reason byte reaches the UI before the connection is torn down
                // asynchronously.
                this.gameStopMsg.parse(packet, 0);
                SdkConfig.log("[ Room ] receive \"MsgGameStop\", reason=" + this.gameStopMsg.reason);

                // 游戏结束的原因事件
                byte[] data = new byte[]{this.gameStopMsg.reason};
                this.control.sendMessageWithData(this.handler, 6, 0, 5, data);

                this.control.disconnectAsync();
                return 0;
            }
            // Type 1083 gets no length check; it only posts message 58.
            case 1083: {
                // 通知UI层
                this.control.sendMessage(this.handler, 58, 0, 0);

                return 0;
            }
            case 1024: {// 房间变化事件
                if (PacketUtil.readInt(packet, 0) != this.roomChangeMsg.header.length) {
                    return 1010;
                }

                this.roomChangeMsg.parse(packet, 0);

                logRoom("[ Room ] receive \"MsgRoomChange\"");

                byte[] data = new byte[2];
                // 有玩家进来
                if (this.roomChangeMsg.changeType == 1) {
                    this.handleRoomChange(this.roomChangeMsg);

                    short posIndex = this.findSeat(this.roomChangeMsg.playerId);
                    PacketUtil.writeShort(posIndex, data, 0);
                } else {// 有玩家离开房间
                    short posIndex = this.findSeat(this.roomChangeMsg.playerId);
                    PacketUtil.writeShort(posIndex, data, 0);

                    this.handleRoomChange(this.roomChangeMsg);
                }
                // 座位变化
                this.control.sendMessageWithData(this.handler, 6, 0, 1, data);
                return 0;
            }
        }

        return 0;
    }

    @Override
    public final int ready() {
        // ready() sends a not-ready flag, 0 at byte 10, while readyPlay() sends 1.
        return this.sendReady(false);
    }

    /**
     * Clears every local seat before sending, so seats are empty even when the send fails. Builds
     * an 11-byte packet with isResearch at byte 10 and returns 0 or the nonzero send code.
     */
    public final int leaveRoom(byte isResearch) {
        int nRet = 0;
        for (int i = 0; i < this.seats.length; ++i) {
            if (this.seats[i] == null) continue;
            this.seats[i].reset();
        }
        MsgLeaveRoom msgLeaveRoom = new MsgLeaveRoom(this);
        msgLeaveRoom.isResearch = isResearch;
        byte[] packet = new byte[msgLeaveRoom.header.length];
        msgLeaveRoom.header.gateId = msgLeaveRoom.owner.control.loginInfo.gateId;
        msgLeaveRoom.header.encode(packet);
        packet[10] = msgLeaveRoom.isResearch;
        int nSend = this.control.sendPacket(packet, packet.length);
        SdkConfig.log("[ Room ] send \"MsgLeaveRoom\" IsResearch=" + isResearch + ", errCode=" + nSend);
        if (nSend != 0) {
            nRet = nSend;
        }
        return nRet;
    }

    /**
     * Returns the seat's playerData.sequence, or 0 when the index is past the array or the slot
     * was never created.
     */
    public final int getSeatScore(short seat) {
        if (seat < this.seats.length && this.seats[seat] != null) {
            return this.seats[seat].playerData.sequence;
        }
        return 0;
    }

    /**
     * seatTime is written only through setSeatTime and survives reset; missing slots read as 0 and
     * ignore writes.
     */
    public final long getSeatTime(int seat) {
        if (seat < this.seats.length && this.seats[seat] != null) {
            return this.seats[seat].seatTime;
        }
        return 0L;
    }

    public final void setSeatTime(int position, long seatTime) {
        if (position < this.seats.length && this.seats[position] != null) {
            this.seats[position].seatTime = seatTime;
        }
    }

    /**
     * A seat without a slot counts as free and, below, as not ready.
     */
    public final boolean isSeatFree(short seat) {
        if (seat < this.seats.length && this.seats[seat] != null) {
            return this.seats[seat].isFree;
        }
        return true;
    }

    public final boolean isSeatReady(short seat) {
        if (seat < this.seats.length && this.seats[seat] != null) {
            return this.seats[seat].isReady;
        }
        return false;
    }

    /**
     * Decodes the player data bytes as a GBK string; a missing slot yields an empty name.
     */
    public final String getSeatName(short seat) {
        if (seat < this.seats.length && this.seats[seat] != null) {
            return PacketUtil.decodeString(this.seats[seat].playerData.data, "GBK");
        }
        return "";
    }

    /**
     * The send result is discarded; a failed send also leaves the local ready flag unchanged.
     */
    public final void readyPlay() {
        this.sendReady(true);
    }

    /**
     * Reads the same sequence field as getSeatScore.
     */
    public final int getSeatCoins(short seat) {
        if (seat < this.seats.length && this.seats[seat] != null) {
            return this.seats[seat].playerData.sequence;
        }
        return 0;
    }

    /**
     * Linear search for the first slot with this playerId. It returns 0 both for seat 0 and when
     * no seat matches, and because reset slots hold playerId 0, a search for 0 matches the first
     * cleared slot.
     */
    private short findSeat(short playerId) {
        int i;
        for (i = 0; i < this.seats.length; ++i) {
            if (this.seats[i] == null || this.seats[i].playerId != playerId) continue;
            break;
        }
        if (i < this.seats.length) {
            return (short)i;
        }
        return 0;
    }

    public final void initSeats() {
        // fightMode gives the seat count, capped at 8 to fit the array; for example 4 creates
        // slots 0 to 3 and leaves slots 4 to 7 as they were.
        short seatCount = (short) SdkManager.getSession().fightMode;
        if (seatCount > 8) {
            seatCount = 8;
        }
        for (int i = 0; i < seatCount; ++i) {
            // Fresh slots replace any earlier ones, dropping old players, ready flags and seat
            // times.
            this.seats[i] = new SeatSlot(this);
        }

        // config.side must already be set, as SearchPlayerController does before calling this; a
        // side outside the created range leaves the local player unseated.
        short seatIndex = this.control.config.side;
        if (seatIndex >= 0 && seatIndex < seatCount) {
            this.seats[seatIndex].playerId = this.control.loginInfo.playerId;
            this.seats[seatIndex].isFree = false;
            this.seats[seatIndex].playerData.copyFrom(this.control.config.netState);
        }
    }
}
