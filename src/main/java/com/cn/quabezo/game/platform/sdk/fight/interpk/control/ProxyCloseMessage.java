/*
 * Proxy close request, type 1020. It has no body, so its length of 10 bytes is the header alone.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class ProxyCloseMessage extends PacketBase {
   final SearchPlayerController owner;

   public ProxyCloseMessage(SearchPlayerController owner) {
      this.owner = owner;
      this.header.msgType = 1020;
      this.header.length = 10;
   }
}
