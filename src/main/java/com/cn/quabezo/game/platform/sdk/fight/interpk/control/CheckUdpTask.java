/*
 * Timer task that sends one fixed UDP check packet to a given host and port through the owner's
 * native UDP object on each run. Once five sends have gone out, it cancels the owner's check timer
 * and calls the owner's createUdp. When the owner has no UDP object, a run sends nothing and does
 * not count.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import java.util.Objects;
import java.util.TimerTask;

final class CheckUdpTask extends TimerTask {
   final UdpCheckController owner;
   private int sentCount = 0;
   private CheckAddMsg packer;
   private byte[] packet;
   private String host;
   private int port;

   public CheckUdpTask(UdpCheckController owner, String host, int port) {
      this.owner = owner;
      this.packer = new CheckAddMsg(Objects.requireNonNull((P2PConnectManager)owner.session.modules[8]));
      // The packet is built once here, so every run sends the same bytes.
      this.packet = this.packer.toBytes();
      this.host = host;
      this.port = port;
   }

   @Override
   public final void run() {
      StringBuilder message = new StringBuilder("[ CheckUDP ][ TaskForCheckAdd ] send \"UDPCheckAdd\"");
      SdkConfig.log(message.toString());
      if(this.owner.udpJni != null) {
         this.owner.udpJni.SendTo(this.host, this.port, this.packet, (short)this.packet.length);
         ++this.sentCount;
         // If checkTimer is null, the count keeps rising past 5 and sending goes on.
         if(this.sentCount >= 5 && this.owner.checkTimer != null) {
            this.owner.checkTimer.cancel();
            this.owner.createUdp();
         }

      }
   }
}
