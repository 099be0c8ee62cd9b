/*
 * Runs one gamepad link on its own thread, started from either constructor. run() reads frames
 * made of a 0x7e head, a length byte, that many payload bytes and an XOR checksum. A connect
 * request is answered with a six-byte reply that carries two random nonces and a key index. A
 * resend request repeats that reply, key frames are decrypted into a key code for the manager's
 * listener, and a connected frame sets status 1. Read or write errors close the session and start
 * a new BluetoothServerController listener.
 */
package com.evmemex.game.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

public final class GamepadSession implements Runnable {
	private BluetoothSocket socket = null;
	private BluetoothDevice device;
	private BluetoothServerSocket serverSocket = null;
	/**
	 * One frame at a time; lengths above 127 are rejected, so at most 2 + 127 + 1 = 130 bytes are
	 * used.
	 */
	private byte[] receiveBuffer = new byte[256];
	/**
	 * Both nonces are chosen once per run(); both go out in the connect reply, and nonceB also
	 * unmasks key data.
	 */
	private byte nonceA;
	private byte nonceB;
	/**
	 * Ranges over 0..14, since Math.random()*15 is truncated; it indexes KEYS.
	 */
	private byte keyIndex;
	/**
	 * Holds the last connect reply so a resend request can repeat it byte for byte.
	 */
	private byte[] responseBuffer = new byte[6];
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private int retryCount = 0;
	/**
	 * volatile because close() may be called from another thread, for example by
	 * GamepadManager.disconnect, while run() loops on it.
	 */
	private volatile boolean running;
	private Timer timer = null;
	
	//按键数据解密用的密钥表（占位值）
	private static final int[] KEYS = {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
        };
    /**
     * Server-side session; it keeps the listening socket so close() releases it as well. The
     * thread starts at once, so the fields are assigned before it.
     */
    public GamepadSession(BluetoothSocket socket, BluetoothServerSocket serverSocket) {
        this.socket = socket;
        this.serverSocket = serverSocket;
        new Thread(this).start();
    }
    /**
     * Client-side session from GamepadConnector; it has no server socket to close.
     */
    public GamepadSession(BluetoothSocket socket, BluetoothDevice device) {
    	this.socket = socket;
        this.device = device;
        new Thread(this).start();
    }
    /**
     * Formats bytes as "0x" plus two hex digits, each followed by a space; {0x7e, 0x03} gives
     * "0x7e 0x03 ". A null or empty array gives null.
     */
    private static String bytesToHex(byte[] bytes, int offset, int length)
    {
    	int i;
        String result = "";
        String sTemp;
        if(bytes == null || bytes.length <= 0){
        	return null;
        }
        StringBuilder sb = new StringBuilder(result);
        for (i=offset; i<length; i++) 
        {
            // Masking with 0xFF turns a byte of -1 into 255, so it prints ff rather than ffffffff.
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            sb.append("0x");
            if (sTemp.length() < 2)
            {
                sb.append(0);
            }
            sb.append(sTemp + " ");
        }
        return sb.toString();
    }
    /**
     * Loops until length bytes have arrived at data[offset]. An IOException or end of stream calls
     * restart(), which clears running, so the loop ends and "link closed" is thrown to stop run().
     */
    private void readFully(InputStream inputStream, byte[] data, int offset, int length) throws IOException
    {
    	while(running)
    	{
	    	try {
    			System.out.println("readEnoughData read : ");
	    		int readSize = inputStream.read(data, offset, length);
	    		System.out.println(bytesToHex(data, offset, readSize));
	    		if(readSize < 0)
	    		{
	    			throw new IOException("end of stream");
	    		}
	    		if(readSize >= length)
	    		{
	    			return;
	    		}
	    		// Example: asking for 3 bytes and getting 1 moves offset on by 1 and leaves 2 to
	    		// read.
	    		offset += readSize;
	    		length -= readSize;
			} catch (IOException e) {
				e.printStackTrace();
				restart();
			}
    	}
    	throw new IOException("link closed");
    }
    /**
     * A failed write restarts the link instead of throwing, so the caller carries on and the next
     * readFully finds running false.
     */
    private void writeFully(OutputStream outputStream, byte[] data, int length)
    {
    	try {
    		outputStream.write(data, 0, length);
    		outputStream.flush();
    		System.out.println("writeEnoughData write : "+bytesToHex(data, 0, length));
		} catch (IOException e) {
			e.printStackTrace();
			restart();
		}
    }
    /**
     * Without a timer, it resends the saved reply only if the first six received bytes equal it;
     * otherwise it logs both. With a timer, it only counts retryCount down towards zero.
     */
    private void resendConnectResponse(byte[] dataBuffer)
    {
    	if(timer == null)
    	{
	    	int i = 0;
	    	while(i <responseBuffer.length && dataBuffer[i] == responseBuffer[i])
	    	{
	    		++i;
	    	}
	    	
	    	if(i == responseBuffer.length)
	    	{
	    		writeFully(outputStream, responseBuffer, responseBuffer.length);
	    	}
	    	else
	    	{
	    		System.out.println("responConnectRequestAgain Error : "+bytesToHex(dataBuffer, 0, responseBuffer.length));
	    		System.out.println("responBuffer : "+bytesToHex(responseBuffer, 0, responseBuffer.length));
	    	}
    	}
    	else
    	{
    		if(retryCount > 0)
    		{
    			--retryCount;
    		}
    	}
    }
    private void restart()
    {
    	// Only acts while running, so a second failure after close() does not start yet another
    	// listener.
    	if(running)
    	{
    		close();
    		new BluetoothServerController().startListening();
    	}
    }
    public final void close()
    {
    	// Cleared first so the read loop and restart() stop before the sockets go away.
    	running = false;
    	try {
	    	if (timer != null) {
	            timer.cancel();
	            timer = null;
	        }
	    	if (socket != null) {
	            socket.close();
	            socket = null;
	        }
	    	if (serverSocket != null) {
	    		serverSocket.close();
	            serverSocket = null;
	    	}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    @Override
    public final void run() {
        try 
        {
        	// Math.random()*255 gives 0..254 before the byte cast, so values above 127 become
        	// negative bytes.
        	nonceA = (byte) (Math.random()*255);
        	nonceB = (byte) (Math.random()*255);
        	keyIndex = (byte) (Math.random()*15);
        	inputStream = socket.getInputStream();
        	outputStream = socket.getOutputStream();
        	running = true;
        	while(running)
        	{
        		//读取包头
        		readFully(inputStream, receiveBuffer, 0, 2);
        		// The length byte also picks the command: a 2-byte payload is a connect request, 3
        		// a resend request, 6 key data and 8 connected.
        		byte command = receiveBuffer[1];
        		// A negative byte means a length above 127. The frame is skipped, and the next two
        		// bytes read are taken as a new header.
        		if(command < 0 || 2 + command + 1 > receiveBuffer.length)
        		{
        			System.out.println("checkData Error :"+receiveBuffer[0]+", "+command);
        			continue;
        		}
        		//读取数据
        		readFully(inputStream, receiveBuffer, 2, command + 1);
        		//校验
        		boolean checkSum = false;
        		{
	        		byte head = receiveBuffer[0];
	        		byte length = receiveBuffer[1];
	        		byte checkValue = 0;
	        		int i = 0;
	        		// The checksum is the XOR of all payload bytes; payload 0x49 0x41 gives 0x08.
	        		while(i < length)
	        		{
	        			checkValue ^= receiveBuffer[2 + i];
	        			++i;
	        		}
	        		// The head byte is checked only here, after the whole frame was read.
	        		if(head == (byte)0x7e && checkValue == receiveBuffer[2 + length])
	        		{
	        			checkSum = true;
	        		}
	        		else
	        		{
	        			System.out.println("checkData Error :"+head+", "+length);
	        		}
        		}
        		if(checkSum)
        		{
        			switch (command) {
        			case 0x02:
                    {
                    	System.out.println("responConnectRequest 2");
                    	byte buffer[] = receiveBuffer;
                    	// A connect request must carry the payload bytes 0x49 and 0x41.
                    	if (buffer[2] == 0x49 && buffer[3] == 0x41) {
	                   		 // Reply frame: head, length 3, nonceA, nonceA XOR keyIndex, nonceB,
	                   		 // and the XOR of those three as checksum. keyIndex is the XOR of the
	                   		 // first two payload bytes.
	                   		 responseBuffer[0] = 0x7e;
	                   		 responseBuffer[1] = 0x03;
	                   		 responseBuffer[2] = nonceA;
	                   		 responseBuffer[3] = (byte) (nonceA ^ keyIndex);
	                   		 responseBuffer[4] = nonceB;
	                   		 responseBuffer[5] = (byte) (responseBuffer[2] ^ responseBuffer[3] ^ responseBuffer[4]);
		                   	 writeFully(outputStream, responseBuffer, responseBuffer.length);
                   	 	}
                   	 	else
                   	 	{
                   	 		System.out.println("responConnectRequest Error : "+bytesToHex(buffer, 0, 6));
                   	 	}
                    }
                    break;
        			case 0x03:
                    	System.out.println("responConnectRequestAgain 3");
                    	resendConnectResponse(receiveBuffer);
                    	break;
        			case 0x06:
                    {
                    	System.out.println("getKeyData 6");
                    	//解密按键数据
                    	byte buffer[] = receiveBuffer;
                    	byte keyData[] = new byte[4];
                    	byte keyChannel;
                        int keyCode;
                        int key;
                        // Payload layout: bytes 2 to 5 are the masked key bytes, byte 6 a mask
                        // value and byte 7 the rotation channel.
                        keyData[0] = buffer[2];
                        keyData[1] = buffer[3];
                        keyData[2] = buffer[4];
                        keyData[3] = buffer[5];
                        keyChannel = buffer[7];
                        int v = buffer[6];
                        // Copies the mask's low nibble into the high nibble; v = 0x05 gives 0x55.
                        int v2 = (byte)(v << 4 | v);
                        keyData[1] ^= v2;
                        keyData[0] ^= v2;
                        keyData[3] ^= v2;
                        keyData[2] ^= v2;
                        // Next, each byte is unmasked with nonceB, the nonce sent in the connect
                        // reply.
                        keyData[1] ^= nonceB;
                        keyData[0] ^= nonceB;
                        keyData[3] ^= nonceB;
                        keyData[2] ^= nonceB;
                        // Shift binds tighter than XOR, so each byte takes its own 8 bits of
                        // KEYS[keyIndex]: bits 16 to 23 for byte 0, 24 to 31 for byte 1, 0 to 7
                        // for byte 2 and 8 to 15 for byte 3.
                        keyData[0] = (byte)(keyData[0] ^ KEYS[keyIndex] >> 16);
                        keyData[1] = (byte)(keyData[1] ^ KEYS[keyIndex] >> 24);
                        keyData[2] = (byte)(keyData[2] ^ KEYS[keyIndex]);
                        keyData[3] = (byte)(keyData[3] ^ KEYS[keyIndex] >> 8);
                        // Packs the bytes big-endian, byte 0 highest; the masks stop negative
                        // bytes from sign-extending into other bytes.
                        keyCode = keyData[3] & 0xff | keyData[2] << 8 & 0xff00 | keyData[1] << 16 & 0xff0000 | keyData[0] << 24 & 0xff000000;
                        // Rotates the 32-bit code left by the low four bits of keyChannel. For a
                        // count of 0, Java takes the shift of 32 modulo 32, so the code is ORed
                        // with itself and stays unchanged.
                        keyCode = keyCode << (keyChannel & 15) | keyCode >>> 32 - (keyChannel & 15);
                        keyData[0] = (byte)(keyCode >> 24);
                        keyData[1] = (byte)(keyCode >> 16 & 255);
                        keyData[2] = (byte)(keyCode >> 8 & 255);
                        keyData[3] = (byte)(keyCode & 255);
                        // The final key has 12 bits: the high nibble of byte 3 becomes bits 8 to
                        // 11 and byte 2 bits 0 to 7, and then all 12 bits are inverted. Byte 3 =
                        // 0xA0 and byte 2 = 0x01 give 0xA01 ^ 0xFFF = 0x5FE.
                        key = ((keyData[3] & 0xf0) << 4 | keyData[2] & 0xff) ^ 0xfff;
                        // With no listener, the key is only logged and then dropped.
                        if (GamepadManager.getInstance().getListener() != null)
                        {
                             GamepadManager.getInstance().getListener().onStatusChanged(key);
                         }
                        else
                         {
                             System.out.println("getKeyListener null !");
                        }
                    }
                    break;
        			case 0x08:
                    {
                    	System.out.println("getKeyData 8");
                    	// Marks the link as connected, which posts the toast through
                    	// GamepadManager.
                    	GamepadManager.getInstance().setStatus(1);
                    }
                    break;
                    default:
                    	break;
        			}
        		}
        	}
		} catch (IOException e) {
			// Reached when readFully throws after restart() or close(), or when the streams cannot
			// be opened; the thread then ends.
			e.printStackTrace();
		}
     }
}
