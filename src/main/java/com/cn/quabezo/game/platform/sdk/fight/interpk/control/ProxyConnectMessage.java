/*
 * Proxy connect message, type 1041 and 86 bytes long (8 + 10 + 4 + 4 + 1 + 31 + 24 + 4). parse
 * reads it as: proxyId 10–13, clientId 14–17, key 18–25, isFast 26, name 27–57, token 58–81,
 * sessionId 82–85. The name and token are fixed-size byte fields that the handler decodes into
 * strings.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class ProxyConnectMessage extends PacketBase {
   public int proxyId;
   public int clientId;
   public byte isFast;
   public int sessionId;
   final ProxyMessageHandler owner;
   public byte[] key = new byte[8];
   public byte[] name = new byte[31];
   public byte[] token = new byte[24];

   public ProxyConnectMessage(ProxyMessageHandler owner) {
      this.owner = owner;
      this.header = new PacketHeader();
      this.header.msgType = 1041;
      this.header.length = (short)(8 + 10 + 4 + 4 + 1 + 31 + 24 + 4);
   }

   @Override
   public final void parse(byte[] data, int offset) {
      this.header.decode(data);
      this.proxyId = PacketUtil.readInt(data, 10);
      this.clientId = PacketUtil.readInt(data, 14);
      System.arraycopy(data, 18, this.key, 0, this.key.length);
      // 18 + 8 = 26, so isFast is the single byte right after the key.
      int isFastOffset = 18 + this.key.length;
      this.isFast = data[isFastOffset];
      int position = isFastOffset + 1;
      System.arraycopy(data, position, this.name, 0, this.name.length);
      position += this.name.length;
      System.arraycopy(data, position, this.token, 0, this.token.length);
      // 27 + 31 + 24 = 82, where sessionId begins.
      int sessionIdOffset = position + this.token.length;
      this.sessionId = PacketUtil.readInt(data, sessionIdOffset);
   }
}
