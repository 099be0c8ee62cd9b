/*
 * Outgoing enter-room-by-key request, type 1056 and 18 bytes long. The 8-byte key follows the
 * 10-byte header. The class has no encoder, so the sender packs the key itself.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class InviteEnterRoomByKeyMessage extends PacketBase {
   final CommonMessageHandler owner;
   public byte[] key = new byte[8];

   public InviteEnterRoomByKeyMessage(CommonMessageHandler owner) {
      this.owner = owner;
      this.header.msgType = 1056;
      this.header.length = (short)(8 + 10);
   }
}
