package com.taldelor.net.connection;

import static org.junit.Assert.assertEquals;

import com.taldelor.net.Packet;
import com.taldelor.net.PacketType;
import com.taldelor.net.online.EnterRoomResponse;
import com.taldelor.net.online.TimestampRequest;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

	// The chat server's side of an enter-room exchange, written from the wire format: header
	// {encryption, u16 size = body + 2, u16 command, u16 seq}, little-endian, body in DESede.
	@Test
	public void requestAndAnswerRoundTripFramedAndEncrypted() throws Exception {
		byte[] key = new byte[32];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte) (i * 7 + 1);
		SecretKeySpec spec = new SecretKeySpec(key, 0, 24, "DESede");
		Cipher des = Cipher.getInstance("DESede");
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SocketConnection client = new SocketConnection();
		client.connect("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();

		TimestampRequest enter = (TimestampRequest) PacketType.C2U_REQ_ENTER_ROOM_API.newPacket();
		enter.setTimestamp2(4242);
		enter.setHeaderSize(7);
		enter.setKey(key);
		client.sendPacket(enter);

		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] header = new byte[7];
		in.readFully(header);
		ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(1, h.get());
		byte[] body = new byte[(h.getShort() & 0xffff) - 2];
		assertEquals(15300, h.getShort() & 0xffff);
		assertEquals(7, h.getShort());
		in.readFully(body);
		des.init(Cipher.DECRYPT_MODE, spec);
		byte[] plain = des.doFinal(body);
		assertEquals(4, plain.length);
		assertEquals(4242, ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN).getInt());

		des.init(Cipher.ENCRYPT_MODE, spec);
		byte[] answer = des.doFinal(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
				.put((byte) 0).putInt(4242).putInt(3).array());
		ByteBuffer frame = ByteBuffer.allocate(7 + answer.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.put((byte) 1).putShort((short) (answer.length + 2)).putShort((short) 15301)
				.putShort((short) 7).put(answer);
		peer.getOutputStream().write(frame.array());

		Packet packet = client.receivePacket();
		// the key under which the pending request waits: request command and echoed seq
		assertEquals("15300-7", packet.getVersion() + "-" + packet.getHeaderSize());
		packet.setKey(key);
		EnterRoomResponse response = (EnterRoomResponse) packet.decrypt();
		assertEquals(0, response.getState());
		assertEquals(0, response.getSequence());
		assertEquals(4242L, response.getBodyLength());
		assertEquals(3L, response.getUserList());
		client.close();
		peer.close();
		server.close();
	}
}
