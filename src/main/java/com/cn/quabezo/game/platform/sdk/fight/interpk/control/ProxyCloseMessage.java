package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.protocol.BaseMessage;

final class ProxyCloseMessage extends BaseMessage {
   final SearchPlayerController owner;

   public ProxyCloseMessage(SearchPlayerController owner) {
      this.owner = owner;
      // Header-only message of 10 bytes with no body fields.
      this.header.msgId = 1020;
      this.header.length = 10;
   }
}
