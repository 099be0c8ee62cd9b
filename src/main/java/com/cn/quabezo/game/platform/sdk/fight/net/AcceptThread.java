/*
 * Accepts TCP connections on the server socket of WifiServerControl for as long as its running
 * flag stays true, wrapping each one in a WifiServerSession and placing it in the first idle seat.
 * A seated session is started with its seat index. When every seat is taken, the session is sent a
 * type-19 message, given one second to deliver it, and then closed. Any exception is printed and
 * the loop goes on to the next connection.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import java.net.Socket;

final class AcceptThread extends Thread
{
  final WifiServerControl server;

  AcceptThread(WifiServerControl server)
  {
    this.server = server;
  }

  public final void run() {
    while (this.server.running)
      try {
        Socket socket = this.server.serverSocket.accept();

        WifiServerSession session = new WifiServerSession(this.server, socket);

        // The loop leaves seatIndex equal to seats.length when no seat is idle, and that is what
        // the check below tests.
        int seatIndex = 0;
        for (seatIndex = 0; seatIndex < this.server.seats.length; ++seatIndex) {
          if (this.server.seats[seatIndex].idle) {
            this.server.seats[seatIndex].idle = false;
            this.server.seats[seatIndex].ip = socket.getInetAddress().getHostAddress();
            this.server.seats[seatIndex].handler = session;

            break;
          }

        }

        if (seatIndex < this.server.seats.length) {
          session.start(seatIndex);
        } else {
          // No free seat: notify the client and drop the connection.
          WifiServerControl server = this.server;
          WifiMessage msg = new WifiMessage();
          msg.type = 19;
          session.write(msg);
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          session.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
  }
}
