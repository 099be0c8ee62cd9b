/*
 * Voice room message, type 1084 and 14 bytes long. parse reads voiceRoomId as an int from bytes
 * 10–13, and CommonMessageHandler passes that id to the control's startTimer.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class VoiceRoomMessage extends PacketBase {
   public int voiceRoomId;
   final CommonMessageHandler owner;

   public VoiceRoomMessage(CommonMessageHandler owner) {
      this.owner = owner;
      this.header.msgType = 1084;
      this.header.length = 14;
   }

   @Override
   public final void parse(byte[] data, int offset) {
      this.header.decode(data);
      this.voiceRoomId = PacketUtil.readInt(data, 10);
   }
}
