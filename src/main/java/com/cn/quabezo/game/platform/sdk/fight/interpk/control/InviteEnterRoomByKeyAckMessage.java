/*
 * Enter-room-by-key acknowledgement, type 1057. parse decodes the header, then reads a short
 * errCode from bytes 10–11, which is why the packet's fixed length is 12.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class InviteEnterRoomByKeyAckMessage extends PacketBase {
   public short errCode;
   final CommonMessageHandler owner;

   public InviteEnterRoomByKeyAckMessage(CommonMessageHandler owner) {
      this.owner = owner;
      this.header.msgType = 1057;
      this.header.length = 12;
   }

   @Override
   public final void parse(byte[] data, int offset) {
      this.header.decode(data);
      this.errCode = PacketUtil.readShort(data, 10);
   }
}
