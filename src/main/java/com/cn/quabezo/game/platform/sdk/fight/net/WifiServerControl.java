/*
 * Hosts the room over TCP: start binds port 9998 and runs AcceptThread, which fills the seats.
 * Each seat's WifiServerSession passes received WifiMessages to dispatchMessage. The seats array,
 * sized to the maximum player count, is the shared state. It links a connection's IP, session and
 * stored join message and, after assignTunnel, its UDP tunnel id, which WifiServerUdp and
 * ServerConnectTask look up through getMessage and leaveRoom. stop closes the socket and resets
 * every seat.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;

import java.io.IOException;
import java.net.ServerSocket;

public final class WifiServerControl
{
  boolean running = false;
  ServerSocket serverSocket = null;
  private Thread acceptThread = null;
  WifiSeat[] seats = null;
  public FightRoomList listener;
  public Handler handler;

  public WifiServerControl(FightRoomList fightRoomList)
  {
    this.listener = fightRoomList;
    this.handler = fightRoomList.handler;

    this.seats = new WifiSeat[FightController.get().getMaxPlayers()];
    for (int i = 0; i < this.seats.length; ++i)
      this.seats[i] = new WifiSeat();
  }

  private void broadcast(WifiMessage disMsg)
  {
    for (int i = 0; i < this.seats.length; ++i)
      if ((!this.seats[i].idle) && 
        (this.seats[i].handler != null))
        this.seats[i].handler.write(disMsg);
  }

  private int findSeat(int tunnelID)
  {
    for (int i = 0; i < this.seats.length; ++i)
      if (this.seats[i].tunnelId == tunnelID)
        return i;

    return -1;
  }

  private void clearSeats()
  {
    for (int i = 0; i < this.seats.length; ++i)
      this.seats[i].reset();
  }

  /**
   * Counts taken seats whose stored message is marked ready; with a minimum of 2, two ready seats
   * out of four are enough.
   */
  private boolean allReady()
  {
    int count = 0;

    for (int i = 0; i < this.seats.length; ++i) {
      if ((!this.seats[i].idle) && 
        (this.seats[i].message != null) && 
        (this.seats[i].message.ready)) {
        ++count;
      }

    }

    return (count >= FightController.get().getMinPlayers());
  }

  private void resetReady() {
    for (int i = 0; i < this.seats.length; ++i)
      if ((!this.seats[i].idle) && 
        (this.seats[i].message != null))
        this.seats[i].message.ready = false;
  }

  /**
   * Returns null when no seat holds this tunnel id or the seat has no join message yet;
   * ServerConnectTask retries on null.
   */
  public final WifiMessage getMessage(int tunnelId)
  {
    WifiMessage firstMsg = null;

    int seatId = findSeat(tunnelId);
    if (seatId >= 0) {
      firstMsg = this.seats[seatId].message;
    }

    return firstMsg;
  }

  public final void dispatchMessage(WifiServerSession currSession, WifiMessage msg)
  {
    // Finds the seat owned by this session; a message from a session with no seat runs the loop to
    // the end and is ignored.
    int seatIndex = 0;

    for (seatIndex = 0; seatIndex < this.seats.length; 
      ++seatIndex) {
      if ((!this.seats[seatIndex].idle) && (this.seats[seatIndex].handler == currSession))
      {
        break;
      }
    }

    if (seatIndex < this.seats.length) {
      // The seat is set from the server's side, replacing whatever the sender put there.
      msg.setSeat(seatIndex);

      switch (msg.type) {
      case 17:
        // A confirmed leave is relayed as 18. Other seats get it first and the sender gets it
        // after 100 ms, so its own copy arrives last.
        if (msg.confirmed) {
          msg.type = 18;
        }

        for (int i = 0; i < this.seats.length; ++i) {
          if ((!this.seats[i].idle) && (i != seatIndex))
          {
            SdkConfig.log("[ WifiServerControl ][ dispatchMessage ]send WIFI_DISMISS_ROOM(18) to seatIndex = " + i);
            this.seats[i].handler.write(msg);
          }
        }
        try
        {
          Thread.sleep(100L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        SdkConfig.log("[ WifiServerControl ][ dispatchMessage ]send WIFI_DISMISS_ROOM(18) to seatIndex = " + seatIndex);
        this.seats[seatIndex].handler.write(msg);
        return;
      case 16:
        // Store the joining player's info, confirm it to the sender, then send it every other player's info.
        this.seats[seatIndex].message = msg;

        // 27 acknowledges the sender. The type is then set back so the stored message reads 16,
        // and after the break it is also broadcast to every seat, the sender included.
        msg.type = 27;

        this.seats[seatIndex].handler.write(msg);

        msg.type = 16;
        for (int i = 0; i < this.seats.length; ++i) {
          if ((i != seatIndex) && 
            (!this.seats[i].idle)) {
            WifiMessage m = this.seats[i].message;
            if (m != null) {
              // Other seats' stored messages are relabelled 16 in place before being sent to the
              // newcomer.
              m.type = 16;
              this.seats[seatIndex].handler.write(m);
            }
          }
        }
        break;
      case 20:
        // A seat's first ready is broadcast. When enough seats are ready, 21 is broadcast and all
        // flags are cleared, so with a minimum of 2 the second ready triggers it. A repeated ready
        // falls through to the plain broadcast.
        if (!this.seats[seatIndex].message.ready) {
          this.seats[seatIndex].message.ready = true;

          broadcast(msg);

          if (allReady()) {
            msg.type = 21;

            SdkConfig.log("[ WifiServerControl ] send WIFI_GAME_READY !");

            broadcast(msg);

            resetReady();
          }
          return;
        }
      }
	  
      // Any other type, and a repeated ready, is relayed unchanged to every taken seat, the sender
      // included.
      broadcast(msg);
    }
  }

  public final boolean start()
  {
    // Seats are cleared before binding so a restart begins with an empty room; a bind failure
    // returns false and leaves running unset.
    clearSeats();
 
    try
    {
      this.serverSocket = new ServerSocket(9998);
    }
    catch (IOException e1) {
      e1.printStackTrace();
      return false;
    }

    this.running = true;
    this.acceptThread = new AcceptThread(this);
    this.acceptThread.start();

    return true;
  }

  public final boolean assignTunnel(String ip, int tunnelId)
  {
    int i = 0;

    for (i = 0; i < this.seats.length; ++i) {
      // Matches by IP only, so the first seat with that address gets the tunnel; a false return
      // makes ServerConnectTask retry.
      if (this.seats[i].ip.equals(ip)) {
        this.seats[i].tunnelId = tunnelId;
        break;
      }

    }

    return (i < this.seats.length);
  }

  public final void stop() {
    // Clearing running ends the accept loop, and closing the socket makes a pending accept throw,
    // so the loop exits.
    this.running = false;
    if (this.acceptThread != null)
      this.acceptThread.interrupt();
    this.acceptThread = null;

    if (this.serverSocket != null) {
      try
      {
        this.serverSocket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    this.serverSocket = null;

    clearSeats();
  }

  public final void leaveRoom(int tunnelId)
  {
    int seatIndex = findSeat(tunnelId);
    if ((seatIndex < 0) || (seatIndex > FightController.get().getMaxPlayers())) {
      return;
    }
    SdkConfig.log("[ WifiServerControl ][ leaveRoom ]send WIFI_LEAVE_ROOM(17), TunnelID = " + tunnelId + ", seatIndex = " + seatIndex);

    // Players still seated are told with a type-17 message carrying the leaver's seat, and then
    // the seat is reset, which closes its session.
    WifiMessage msg = new WifiMessage();
    msg.setSeat(seatIndex);
    msg.type = 17;

    for (int i = 0; i < this.seats.length; ++i) {
      if ((!this.seats[i].idle) && (i != seatIndex)) {
        this.seats[i].handler.write(msg);
      }
    }

    this.seats[seatIndex].reset();
  }
}
