/*
 * Dispatches common control messages by id. For each known id it checks the packet's leading
 * length field against the message's fixed size, then parses, logs and acts on the packet. On an
 * exit message it notifies the listener with event 39. On a successful server-room ack it saves
 * the room key and at once sends an enter-room-by-key request. On a voice room message it starts
 * the control's timer. The return value is 1010 when a length check fails. Otherwise it is the
 * peer's errCode for the two ack messages, and 0 for exit, voice and unknown ids.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ControlModule;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

public final class CommonMessageHandler extends ControlModule {
   public CommonMessageHandler(Context context, GameControl gameControl) {
      super(context, gameControl);
   }

   @Override
   public final int handleMessage(byte[] data, int msgId) {
      // Stays 1010 whenever a length check fails, because those paths break without assigning
      // result.
      short result = 1010;
      switch(msgId) {
      case 1013:
         ExitMessage exitMsg = new ExitMessage(this);
         // The first int of each packet must equal the expected total length, for example 11 bytes
         // for an exit packet.
         if(PacketUtil.readInt(data, 0) != exitMsg.header.length) {
            SdkConfig.log("[ CommonMessageDispose ] receive \"MsgExit\" Package length error!");
         } else {
            exitMsg.parse(data, 0);
            result = 0;
         }

         StringBuilder exitLog = new StringBuilder("[ CommonMessageDispose ] receive \"MsgExit\" errCode=");
         exitLog.append(result);
         SdkConfig.log(exitLog.toString());
         // Runs after a length error too, and then passes errCode's default of 0, since the packet
         // was never parsed.
         this.control.sendToListener(39, exitMsg.errCode, 0, null);
         break;
      case 1055:
         InviteServerRoomAckMessage roomAck = new InviteServerRoomAckMessage(this);
         if(PacketUtil.readInt(data, 0) != roomAck.header.length) {
            SdkConfig.log("[ CommonMessageDispose ] receive \"MsgInviteServerRoomAck\" Package length error!");
            break;
         }

         roomAck.parse(data, 0);
         result = roomAck.errCode;
         StringBuilder roomAckLog = new StringBuilder("[ CommonMessageDispose ] receive \"MsgInviteServerRoomAck\" errCode=");
         roomAckLog.append(result);
         SdkConfig.log(roomAckLog.toString());
         if(result == 0) {
            GameControl control = this.control;
            byte[] roomKey = roomAck.key;
            // Copies at most 8 bytes. With the ack's 8-byte key array, the whole key is copied
            // into the config.
            int copyLength = roomKey.length < 8 ? roomKey.length : 8;
            System.arraycopy(roomKey, 0, control.config.roomKey, 0, copyLength);
            InviteEnterRoomByKeyMessage enterMsg = new InviteEnterRoomByKeyMessage(this);
            byte[] enterKey = enterMsg.key;
            // Copies 8 bytes back out of the config, so config.roomKey must hold at least 8 bytes.
            System.arraycopy(this.control.config.roomKey, 0, enterKey, 0, enterKey.length);
            // The 18-byte packet gets its header from encode, and the key goes in bytes 10–17.
            byte[] packet = new byte[enterMsg.header.length];
            enterMsg.header.encode(packet);
            System.arraycopy(enterMsg.key, 0, packet, 10, enterMsg.key.length);
            // sendResult is only logged; this method still returns the ack's errCode.
            int sendResult = this.control.sendPacket(packet, packet.length);
            StringBuilder enterLog = new StringBuilder("[ CommonMessageDispose ] send \"MsgInviteEnterRoomByKey\" key=");
            enterLog.append(PacketUtil.keyToString(enterMsg.key, 0));
            enterLog.append(", errCode=");
            enterLog.append(sendResult);
            SdkConfig.log(enterLog.toString());
         }
         break;
      case 1057:
         InviteEnterRoomByKeyAckMessage enterAck = new InviteEnterRoomByKeyAckMessage(this);
         if(PacketUtil.readInt(data, 0) != enterAck.header.length) {
            SdkConfig.log("[ CommonMessageDispose ] receive \"MsgInviteEnterRoomByKeyAck\" Package length error!");
            break;
         }

         enterAck.parse(data, 0);
         result = enterAck.errCode;
         StringBuilder enterAckLog = new StringBuilder("[ CommonMessageDispose ] receive \"MsgInviteEnterRoomByKeyAck\" errCode=");
         enterAckLog.append(result);
         SdkConfig.log(enterAckLog.toString());
         break;
      case 1084:
         VoiceRoomMessage voiceMsg = new VoiceRoomMessage(this);
         if(PacketUtil.readInt(data, 0) != voiceMsg.header.length) {
            SdkConfig.log("[ CommonMessageDispose ] receive \"MsgVoiceRoom\" Package length error!");
            break;
         }

         voiceMsg.parse(data, 0);
         SdkConfig.log("[ CommonMessageDispose ] receive \"MsgVoiceRoom\"");
         this.control.startTimer(voiceMsg.voiceRoomId);
         // falls through: a handled voice room message reports success
      default:
         result = 0;
         break;
      }

      return result;
   }
}
