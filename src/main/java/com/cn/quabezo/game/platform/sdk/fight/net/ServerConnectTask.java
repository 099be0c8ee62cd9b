/*
 * Binds a newly reported UDP tunnel to a seat by matching the tunnel's IP to a seat of the TCP
 * room. It records the tunnel-to-seat pair in WifiServerUdp.tunnels only once that seat holds a
 * join message.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

final class ServerConnectTask
  implements Runnable
{
  final WifiServerUdp server;
  private final String ip;
  private final int tunnelId;

  ServerConnectTask(WifiServerUdp server, String ip, int tunnelId)
  {
    this.server = server;
    this.ip = ip;
    this.tunnelId = tunnelId;
  }

  public final void run()
  {
    // For example, if the join message arrives two seconds after the tunnel, the third pass
    // succeeds; after five failures the tunnel is never entered in tunnels, so it receives no
    // relayed packets.
    WifiMessage msg = null;

    // Retry up to five times, once per second, until the tunnel is bound to a seated player or the server is closed.
    for (int i = 5; i > 0 && this.server.udp != null; --i) {
      if (this.server.listener.assignTunnel(this.ip, this.tunnelId)) {
        msg = this.server.listener.getMessage(this.tunnelId);
      }

      if (msg != null) {
        int seat = msg.getSeat();

        this.server.tunnels.put(this.tunnelId, seat);
        break;
      }

      try
      {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
