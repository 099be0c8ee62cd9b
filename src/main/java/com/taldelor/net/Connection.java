package com.taldelor.net;

import java.io.IOException;

/**
 * A connection to a server over which packets are sent and received.
 */
public interface Connection {	
	/**
	 * Connect to a server with specified IP and port.
	 * 
	 * @param ip IP string or domain.
	 * @param port port number.
	 * @throws IOException if connect fail.
	 */
	public void connect(String ip, int port) throws IOException;
	
	/**
	 * Close the connection.
	 */
	public void close();
	
	/**
	 * Receive packet from the server.
	 */
	public Packet receivePacket();
	
	/**
	 * Send a request package to the server.
	 * 
	 * @param packet packet sent to the server.
	 * @throws IOException
	 */
	public void sendPacket(Packet packet) throws IOException;
}
