/*
 * Proxy info message, type 1023 and 20 bytes long. parse reads sessionId from bytes 10–13,
 * serverId from 14–17 and a short port from 18–19.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class ProxyInfoMessage extends PacketBase {
   public int sessionId;
   public int serverId;
   public short port;
   final SearchPlayerController owner;

   public ProxyInfoMessage(SearchPlayerController owner) {
      this.owner = owner;
      this.header.msgType = 1023;
      this.header.length = 20;
   }

   @Override
   public final void parse(byte[] data, int offset) {
      this.header.decode(data);
      this.sessionId = PacketUtil.readInt(data, 10);
      this.serverId = PacketUtil.readInt(data, 14);
      this.port = PacketUtil.readShort(data, 18);
   }
}
