/*
 * Server-side accept thread. If the owner's adapter is enabled, it registers an RFCOMM service
 * record and blocks in accept() for one client. A connected socket becomes the manager's
 * GamepadSession, together with the server socket that the session later closes. Otherwise the
 * server socket is closed here. Nothing is done while Bluetooth is off.
 */
package com.evmemex.game.bluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

final class ServerAcceptThread extends Thread
{	
	final BluetoothServerController owner;

	ServerAcceptThread(BluetoothServerController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run() {
		 if (owner.adapter.isEnabled()) 
		 {
	        BluetoothSocket socket;
	        BluetoothServerSocket serverSocket = null;
	        try {
	           
	        	// The same service UUID that GamepadConnector uses for its outgoing sockets, so
	        	// both directions meet on one service.
	        	UUID serialUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	        	serverSocket = owner.adapter.listenUsingRfcommWithServiceRecord("IavaDebug", serialUUID);
	        	// Blocks until a client connects or the server socket is closed.
	        	socket = serverSocket.accept();
	        	if(socket != null)
	        	{
	        		GamepadManager.getInstance().connection = new GamepadSession(socket, serverSocket);
	        	}
	        	else
	        	{
	        		serverSocket.close();
	        	}
	        } catch (IOException e) {
	        	
	        	if(GamepadManager.getInstance().getListener() != null)
	        	{
	        		GamepadManager.getInstance().getListener();
	        	}
	
	            e.printStackTrace();
	            try {
	            	// On failure the server socket is closed here, since no session exists to own
	            	// it.
	            	if (serverSocket != null) serverSocket.close();
	            } catch (IOException e2) {
	            	e2.printStackTrace();
	            }
	        }
		 }
	}
}
