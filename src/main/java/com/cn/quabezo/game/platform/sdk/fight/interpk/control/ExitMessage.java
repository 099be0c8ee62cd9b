/*
 * Exit packet, type 1013 and 11 bytes long. parse decodes the header, then reads a one-byte error
 * code from offset 10.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class ExitMessage extends PacketBase {
   public byte errCode;
   final CommonMessageHandler owner;

   public ExitMessage(CommonMessageHandler owner) {
      this.owner = owner;
      this.header.msgType = 1013;
      this.header.length = 11;
   }

   @Override
   public final void parse(byte[] data, int offset) {
      this.header.decode(data);
      this.errCode = data[10];
   }
}
