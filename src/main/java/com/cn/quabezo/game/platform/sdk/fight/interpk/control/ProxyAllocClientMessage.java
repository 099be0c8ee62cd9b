/*
 * Outgoing proxy alloc-client request, type 1042 and 8 + 10 + 4 + 4 + 2 = 28 bytes long.
 * sendProxyAllocClient writes proxyId at 10, clientId at 14, key at 18–25 and charId at 26–27.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;

final class ProxyAllocClientMessage extends PacketBase {
   public int proxyId;
   public int clientId;
   public short charId;
   final ProxyMessageHandler owner;
   public byte[] key = new byte[8];

   public ProxyAllocClientMessage(ProxyMessageHandler owner) {
      this.owner = owner;
      this.header = new PacketHeader();
      this.header.msgType = 1042;
      this.header.length = (short)(8 + 10 + 4 + 4 + 2);
   }
}
