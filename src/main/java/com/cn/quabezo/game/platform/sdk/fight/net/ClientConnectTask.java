/*
 * Connects WifiClientUdp's UDP object to the host on port 9997 off the calling thread. A zero
 * tunnel id posts 28 as a failure; any other id is stored for sending and for packet filtering.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

final class ClientConnectTask
  implements Runnable
{
  final WifiClientUdp client;
  private final String ip;
  private final int port;

  ClientConnectTask(WifiClientUdp client, String ip)
  {
    this.client = client;
    this.ip = ip;
    this.port = 9997;
  }

  public final void run() {
    int tunnelId = this.client.udp.connect(this.ip, this.port, 5000);
    if (tunnelId == 0) {
      this.client.callback.post(28);
      return;
    }

    this.client.tunnelId = tunnelId;
  }
}
