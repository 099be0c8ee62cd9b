/*
 * Handles proxy transit messages and builds the alloc-client request. A connect message sets up
 * and connects the proxy socket, using a TCP channel or a UDP proxy as its isFast byte chooses. An
 * alloc-id ack stores the assigned charId in the config. Every other id is logged and passed to
 * the ping handler superclass. The last parsed connect message stays in a field, and
 * sendProxyAllocClient reuses it.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PlayerPingHandler;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

public final class ProxyMessageHandler extends PlayerPingHandler {
   /**
    * Reused for every connect packet. sendProxyAllocClient copies its proxyId, clientId and key,
    * so a connect message should be parsed before that call.
    */
   private ProxyConnectMessage connectMsg = new ProxyConnectMessage(this);

   public ProxyMessageHandler(Context context, GameControl gameControl) {
      super(context, gameControl);
   }

   @Override
   public final int handleMessage(byte[] data, int msgId) {
      int result = 1010;
      switch(msgId) {
      case 1041: {
         // Runs before the length check, so even a connect packet of the wrong size switches the
         // game mode to 1.
         this.control.setGameMode((byte)1);
         PacketHeader header = this.connectMsg.header;
         // A connect packet must be exactly 86 bytes.
         if(PacketUtil.readInt(data, 0) != header.length) {
            SdkConfig.log("[ Transit ] receive \"MsgProxyConnect\" Package length error!");
            break;
         }

         this.connectMsg.parse(data, 0);
         SdkConfig.log("[ Transit ] receive \"MsgProxyConnect\", isFast=" + this.connectMsg.isFast);
         this.control.transportMode = this.connectMsg.isFast;
         GameControl control = this.control;
         byte isFast = this.connectMsg.isFast;
         // replace any previous proxy socket with one for the announced mode
         if(control.proxySocket != null) {
            // The old socket is closed before it is replaced, so at most one proxy socket stays
            // open.
            control.proxySocket.close();
         }

         // isFast 0 selects a TCP channel; any other value selects a UDP proxy.
         if(isFast == 0) {
            control.proxySocket = new ProxyTcpChannel(control);
         } else {
            control.proxySocket = new UdpProxy(control);
         }

         String name = PacketUtil.decodeString(this.connectMsg.name);
         String token = PacketUtil.decodeString(this.connectMsg.token);
         // The chat text announces the proxy connection followed by the numeric mode.
         StringBuilder modeText = new StringBuilder("连接代理服务器，模式:");
         modeText.append(this.connectMsg.isFast);
         this.control.sendChat(modeText.toString());
         GameControl proxyControl = this.control;
         int sessionId = this.connectMsg.sessionId;
         if(proxyControl.proxySocket != null) {
            // The socket's connect result becomes this method's return value.
            result = proxyControl.proxySocket.connect(name, token, sessionId);
            break;
         }

         SdkConfig.log("[ GameControl ]ProxySocket has not been created !");
         result = 1007;
         break;
      }
      case 1043: {
         ProxyAckAllocIdMessage ackMsg = new ProxyAckAllocIdMessage(this);
         if(PacketUtil.readInt(data, 0) != ackMsg.header.length) {
            SdkConfig.log("[ Transit ] receive \"MsgProxyAckAllocID\" Package length error!");
            break;
         }

         ackMsg.parse(data, 0);
         result = ackMsg.errCode;
         StringBuilder ackLog = new StringBuilder("[ Transit ] receive \"MsgProxyAckAllocID\" errCode=");
         ackLog.append(result);
         ackLog.append(", stProxyCharID=");
         ackLog.append(ackMsg.charId);
         SdkConfig.log(ackLog.toString());
         // A non-zero errCode is passed to the UI handler as message 7, and charId keeps its
         // previous value.
         if(result != 0) {
            GameControl.sendMessageWithData(this.control.messageHandler, 7, result, 0, null);
            break;
         }

         this.control.config.charId = ackMsg.charId;
         break;
      }
      default:
         StringBuilder receiveLog = new StringBuilder("[ Transit ][ msgProcess ] receive ");
         receiveLog.append(msgId);
         SdkConfig.log(receiveLog.toString());
         // Unhandled ids go to the superclass, whose result is returned unchanged.
         result = super.handleMessage(data, msgId);
         break;
      }

      return result;
   }

   @Override
   public final void reset() {
      super.reset();
   }

   /**
    * Builds the 28-byte alloc-client packet from the last connect message and the config's charId.
    * It sets header sequence 0, then sends through sendProxyPacket. It returns 0 whatever the send
    * does.
    */
   public final int sendProxyAllocClient() {
      ProxyAllocClientMessage allocMsg = new ProxyAllocClientMessage(this);
      allocMsg.proxyId = this.connectMsg.proxyId;
      allocMsg.clientId = this.connectMsg.clientId;
      System.arraycopy(this.connectMsg.key, 0, allocMsg.key, 0, 8);
      allocMsg.charId = this.control.config.charId;
      byte[] packet = new byte[allocMsg.header.length];
      allocMsg.header.sequence = 0;
      allocMsg.header.encode(packet);
      PacketUtil.writeInt(allocMsg.proxyId, packet, 10);
      PacketUtil.writeInt(allocMsg.clientId, packet, 14);
      byte[] key = allocMsg.key;
      System.arraycopy(key, 0, packet, 18, key.length);
      // 8 + 18 = 26, so charId fills bytes 26–27, the last two of the 28-byte packet.
      int charIdOffset = allocMsg.key.length + 18;
      PacketUtil.writeShort(allocMsg.charId, packet, charIdOffset);
      SdkConfig.log("[ Transit ] send \"MsgProxyAllocClient\"");
      this.control.sendProxyPacket(packet, packet.length);
      return 0;
   }
}
