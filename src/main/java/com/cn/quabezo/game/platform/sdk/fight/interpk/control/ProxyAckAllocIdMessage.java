/*
 * Proxy ID-allocation ack, type 1043 and 14 bytes long. parse reads errCode from bytes 10–11 and
 * charId from bytes 12–13. The handler stores charId only when errCode is 0.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class ProxyAckAllocIdMessage extends PacketBase {
   public short errCode;
   public short charId;
   final ProxyMessageHandler owner;

   public ProxyAckAllocIdMessage(ProxyMessageHandler owner) {
      this.owner = owner;
      this.header.msgType = 1043;
      this.header.length = 14;
   }

   @Override
   public final void parse(byte[] data, int offset) {
      this.header.decode(data);
      this.errCode = PacketUtil.readShort(data, 10);
      this.charId = PacketUtil.readShort(data, 12);
   }
}
