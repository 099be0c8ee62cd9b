/*
 * One slot of the host's room: whether it is taken, the player's IP used to match UDP tunnels, the
 * tunnel id, the TCP session and the last join message; reset also closes the session.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

public final class WifiSeat
{
  public boolean idle = true;
  public String ip = "";
  public int tunnelId = 0;
  public WifiServerSession handler = null;
  public WifiMessage message = null;

  public final void reset() {
    this.idle = true;
    this.ip = "";
    if (this.handler != null) {
      this.handler.close();
    }
    this.handler = null;
    this.message = null;
  }
}
