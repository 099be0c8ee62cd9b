/*
 * Server-room acknowledgement, type 1055. parse walks a fixed layout: errCode in bytes 10–11, key
 * in 12–19, roomId in 20–23, hostId in 24–27, timeout in 28–31, mode in 32–35, roomInfo in 36–59
 * and type in 60–63.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class InviteServerRoomAckMessage extends PacketBase {
   public short errCode;
   public int roomId;
   public int hostId;
   public int timeout;
   public int mode;
   public int type;
   final CommonMessageHandler owner;
   public byte[] key = new byte[8];
   public byte[] roomInfo = new byte[24];

   public InviteServerRoomAckMessage(CommonMessageHandler owner) {
      this.owner = owner;
      this.header.msgType = 1055;
      // 8 + 12 + 4·4 + 24 + 4 = 64 bytes. The 12 covers the header plus errCode, so resizing key
      // or roomInfo changes this length.
      this.header.length = (short)(key.length + 12 + 4 + 4 + 4 + 4 + roomInfo.length + 4);
   }

   @Override
   public final void parse(byte[] data, int offset) {
      this.header.decode(data);
      this.errCode = PacketUtil.readShort(data, 10);
      System.arraycopy(data, 12, this.key, 0, this.key.length);
      // Starts at 20, just past the key. Each int read then advances position by 4.
      int position = 12 + this.key.length;
      this.roomId = PacketUtil.readInt(data, position);
      position = position + 4;
      this.hostId = PacketUtil.readInt(data, position);
      position = position + 4;
      this.timeout = PacketUtil.readInt(data, position);
      position = position + 4;
      this.mode = PacketUtil.readInt(data, position);
      position = position + 4;
      System.arraycopy(data, position, this.roomInfo, 0, this.roomInfo.length);
      this.type = PacketUtil.readInt(data, position + this.roomInfo.length);
   }
}
