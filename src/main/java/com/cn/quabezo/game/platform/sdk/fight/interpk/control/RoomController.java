package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ServerListBase;

public final class RoomController
extends ServerListBase {
    private MsgGameStart gameStartMsg;
    private MsgGameStop gameStopMsg;
    private MsgReadyPlayRequest readyMsg;
    private MsgRoomChange roomChangeMsg;
    private MsgPlayerReady playerReadyMsg;
    private SeatSlot[] seats = new SeatSlot[8];

    public RoomController(Context context, GameControl gameControl) {
        super(context, gameControl);
        this.readyMsg = new MsgReadyPlayRequest(this);
        this.roomChangeMsg = new MsgRoomChange(this);
        this.playerReadyMsg = new MsgPlayerReady(this);
        this.gameStartMsg = new MsgGameStart(this);
        this.gameStopMsg = new MsgGameStop(this);
    }

    private int sendReady(boolean isReady) {
        int nRet = 0;
        MsgReadyPlay msgReadyPlay = new MsgReadyPlay(this);
        msgReadyPlay.ready = isReady;
        byte[] arrby = new byte[msgReadyPlay.header.length];
        msgReadyPlay.header.gateId = msgReadyPlay.owner.control.loginInfo.gateId;
        msgReadyPlay.header.encode(arrby);
        arrby[10] = msgReadyPlay.ready ? (byte) 1 : (byte) 0;
        int nSend = this.control.sendPacket(arrby, arrby.length);
        if (nSend != 0) {
            nRet = nSend;
        } else {
            boolean isReady_ = msgReadyPlay.ready;
            int id = this.control.loginInfo.playerId;
            setSeatReady((short)id, isReady_);
            logRoom("[ Room ] send \"MsgReadyPlay\"");
        }
        return nRet;
    }

    private void handleRoomChange(MsgRoomChange msgRoomChange) {
        int id = this.control.config.roomId;
        if (msgRoomChange.roomId == id && msgRoomChange.gameId == this.control.config.gameLevel) {
            if (msgRoomChange.changeType == 0) {
                short s = msgRoomChange.playerId;
                for (int i = 0; i < this.seats.length; ++i, i = (short)i) {
                    if (this.seats[i] == null || this.seats[i].playerId != s) {
                        continue;
                    }
                    this.seats[i].reset();
                    break;
                }
                return;
            }

            short nSeatIndex = msgRoomChange.seatIndex;
            if (nSeatIndex >= 0 && nSeatIndex < this.seats.length) {
                if (this.seats[nSeatIndex] == null) {
                    this.seats[nSeatIndex] = new SeatSlot(this);
                }

                SeatSlot seat = this.seats[nSeatIndex];

                seat.playerId = msgRoomChange.playerId;
                seat.playerData.copyFrom(msgRoomChange.playerInfo);
                this.seats[nSeatIndex].isFree = false;
                this.seats[nSeatIndex].isReady = msgRoomChange.isReady;
            }
        }
    }

    private void logRoom(String string) {
        string = string + ", curSeatIndex = " + this.control.config.side;
        SdkConfig.log(string);
    }

    private void setSeatReady(short s, boolean bl) {
        int n = 0;
        while (n < this.seats.length) {
            if (this.seats[n] != null && this.seats[n].playerId == s) {
                this.seats[n].isReady = bl;
                return;
            }
            ++n;
            n = (short)n;
        }
    }

    @Override
    public final int handleMessage(byte[] byArray, int n) {
        switch (n) {
            case 1027: {// 准备或取消准备
                if (PacketUtil.readInt(byArray, 0) != this.playerReadyMsg.header.length) {
                    return 1010;
                }
                this.playerReadyMsg.parse(byArray, 0);

                // 更新准备状态
                MsgPlayerReady msgPlayerReady = this.playerReadyMsg;
                if (msgPlayerReady.roomId == this.control.config.roomId && msgPlayerReady.gameId == this.control.config.gameLevel) {
                    this.setSeatReady(msgPlayerReady.seatIndex, msgPlayerReady.isReady);
                }

                logRoom("[ Room ] receive \"MsgPlayerReady\"");

                // 座位变化
                byte[] data = new byte[2];
                short posIndex = this.findSeat(this.playerReadyMsg.seatIndex);
                PacketUtil.writeShort(posIndex, data, 0);

                // 通知UI层
                this.control.sendMessageWithData(this.handler, 6, 0, 2, data);

                return 0;
            }
            case 1028: {// 游戏开始
                if (PacketUtil.readInt(byArray, 0) != this.gameStartMsg.header.length) {
                    return 1010;
                }
                SdkConfig.log("[ Room ] receive \"MsgGameStart\"");

                this.gameStartMsg.parse(byArray, 0);

                // 游戏开始事件
                this.control.sendMessage(this.handler, 6, 0, 4);

                this.control.netStats.reset();

                return 0;
            }
            case 1029: {// 游戏已结束
                if (PacketUtil.readInt(byArray, 0) != this.gameStopMsg.header.length) {
                    return 1010;
                }
                this.gameStopMsg.parse(byArray, 0);
                SdkConfig.log("[ Room ] receive \"MsgGameStop\", reason=" + this.gameStopMsg.reason);

                // 游戏结束的原因事件
                byte[] data = new byte[]{this.gameStopMsg.reason};
                this.control.sendMessageWithData(this.handler, 6, 0, 5, data);

                this.control.disconnectAsync();
                return 0;
            }
            case 1083: {
                // 通知UI层
                this.control.sendMessage(this.handler, 58, 0, 0);

                return 0;
            }
            case 1024: {// 房间变化事件
                if (PacketUtil.readInt(byArray, 0) != this.roomChangeMsg.header.length) {
                    return 1010;
                }

                this.roomChangeMsg.parse(byArray, 0);

                logRoom("[ Room ] receive \"MsgRoomChange\"");

                byte[] data = new byte[2];
                // 有玩家进来
                if (this.roomChangeMsg.changeType == 1) {
                    this.handleRoomChange(this.roomChangeMsg);

                    short posIndex = this.findSeat(this.roomChangeMsg.playerId);
                    PacketUtil.writeShort((short)posIndex, data, 0);
                } else {// 有玩家离开房间
                    short posIndex = this.findSeat(this.roomChangeMsg.playerId);
                    PacketUtil.writeShort((short)posIndex, data, 0);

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
        return this.sendReady(false);
    }

    public final int leaveRoom(byte bl) {
        int nRet = 0;
        for (int i = 0; i < this.seats.length; ++i, i = (short)i) {
            if (this.seats[i] == null) continue;
            this.seats[i].reset();
        }
        MsgLeaveRoom msgLeaveRoom = new MsgLeaveRoom(this);
        msgLeaveRoom.isResearch = bl;
        byte[] arrby = new byte[msgLeaveRoom.header.length];
        msgLeaveRoom.header.gateId = msgLeaveRoom.owner.control.loginInfo.gateId;
        msgLeaveRoom.header.encode(arrby);
        arrby[10] = msgLeaveRoom.isResearch;
        int nSend = this.control.sendPacket(arrby, arrby.length);
        SdkConfig.log("[ Room ] send \"MsgLeaveRoom\" IsResearch=" + bl + ", errCode=" + nSend);
        if (nSend != 0) {
            nRet = nSend;
        }
        return nRet;
    }

    public final int getSeatScore(short s) {
        if (s < this.seats.length && this.seats[s] != null) {
            return this.seats[s].playerData.sequence;
        }
        return 0;
    }

    public final long getSeatTime(int n) {
        if (n < this.seats.length && this.seats[n] != null) {
            return this.seats[n].seatTime;
        }
        return 0L;
    }

    public final void setSeatTime(int position, long seatTime) {
        if (position < this.seats.length && this.seats[position] != null) {
            this.seats[position].seatTime = seatTime;
        }
    }

    public final boolean isSeatFree(short s) {
        if (s < this.seats.length && this.seats[s] != null) {
            return this.seats[s].isFree;
        }
        return true;
    }

    public final boolean isSeatReady(short s) {
        if (s < this.seats.length && this.seats[s] != null) {
            return this.seats[s].isReady;
        }
        return false;
    }

    public final String getSeatName(short s) {
        if (s < this.seats.length && this.seats[s] != null) {
            return PacketUtil.decodeString(this.seats[s].playerData.data, "GBK");
        }
        return "";
    }

    public final void readyPlay() {
        this.sendReady(true);
    }

    public final int getSeatCoins(short s) {
        if (s < this.seats.length && this.seats[s] != null) {
            return this.seats[s].playerData.sequence;
        }
        return 0;
    }

    private short findSeat(short s) {
        int n;
        for (n = 0; n < this.seats.length; ++n, n = (short)n) {
            if (this.seats[n] == null || this.seats[n].playerId != s) continue;
            break;
        }
        if (n < this.seats.length) {
            return (short)n;
        }
        return 0;
    }

    public final void initSeats() {
        short seatCount = (short) SdkManager.getSession().fightMode;
        if (seatCount > 8) {
            seatCount = 8;
        }
        for (int i = 0; i < seatCount; ++i, i = (short)i) {
            this.seats[i] = new SeatSlot(this);
        }

        short seatIndex = this.control.config.side;
        if (seatIndex >= 0 && seatIndex < seatCount) {
            this.seats[seatIndex].playerId = this.control.loginInfo.playerId;
            this.seats[seatIndex].isFree = false;
            this.seats[seatIndex].playerData.copyFrom(this.control.config.netState);
        }
    }
}
