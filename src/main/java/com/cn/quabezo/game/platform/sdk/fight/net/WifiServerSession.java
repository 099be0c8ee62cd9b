/*
 * Runs the TCP session for one seated client on the host: each call to onReceive reads one
 * serialized WifiMessage and hands it, together with this session, to
 * WifiServerControl.dispatchMessage. The server uses the session to find the sender's seat. A null
 * stream, a null object or any read or cast failure returns false; a dispatched message returns
 * true.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.net.Socket;

public final class WifiServerSession extends SocketSession
{
  private WifiServerControl server;

  public WifiServerSession(WifiServerControl server, Socket socket)
  {
    super(socket);
    this.server = server;
    this.socketType = 2;
  }

  @Override
  public final boolean onReceive(ObjectInputStream is) {
    if (is == null) return false;

    WifiMessage msg = null;
    try
    {
      msg = (WifiMessage)is.readObject();
      if (msg == null)
        return false;
    }
    catch (OptionalDataException e)
    {
      e.printStackTrace();
      return false;
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      return false;
    }
    catch (ClassCastException e)
    {
      e.printStackTrace();
      return false;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }

    this.server.dispatchMessage(this, msg);

    return true;
  }
}
