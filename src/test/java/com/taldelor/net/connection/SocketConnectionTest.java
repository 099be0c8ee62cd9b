/*
 * Checks the socket layer in four tests. The first plays the server's side by hand: it reads the
 * client's 7-byte header and DESede body, decrypts the room id, and sends back an encrypted
 * answer. The client must decode that answer. The second runs the send thread on a connection
 * whose writes always fail and checks that the request comes back to the listener and nothing is
 * left pending. The third checks the cipher's offset and fixed-length string reads. The fourth
 * sends an HTTP queue's posts to a live server, a closed port and a server that never answers.
 */
package com.taldelor.net.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.net.Connection;
import com.taldelor.net.ConnectionListener;
import com.taldelor.net.Packet;
import com.taldelor.net.PacketType;
import com.taldelor.net.encrypt.EncryptType;
import com.taldelor.net.message.EndMessage;
import com.taldelor.net.online.EnterRoomResponse;
import com.taldelor.net.online.EnterRoomRequest;
import com.taldelor.net.request.ApiRequest;
import com.taldelor.net.types.LoginType;
import com.taldelor.request.HttpRequestQueue;
import com.taldelor.utils.DesCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.entity.StringEntity;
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
		// DESede takes a 24-byte key, so only the first 24 of the 32 bytes are used, the same
		// bytes the client is given.
		SecretKeySpec spec = new SecretKeySpec(key, 0, 24, "DESede");
		Cipher des = Cipher.getInstance("DESede");
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SocketConnection client = new SocketConnection();
		// The backlog of 1 queues the connection, so connect returns before accept is called.
		client.connect("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();

		EnterRoomRequest enter = (EnterRoomRequest) PacketType.C2U_REQ_ENTER_ROOM_API.newPacket();
		enter.setRoomId(4242);
		enter.setSeq(7);
		enter.setKey(key);
		client.sendPacket(enter);

		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] header = new byte[7];
		in.readFully(header);
		ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(1, h.get());
		// The header must be read in order: encryption byte, size, command, seq. The size counts
		// the body plus 2, so a one-block body of 8 bytes arrives with size 10.
		byte[] body = new byte[(h.getShort() & 0xffff) - 2];
		assertEquals(15300, h.getShort() & 0xffff);
		assertEquals(7, h.getShort());
		in.readFully(body);
		des.init(Cipher.DECRYPT_MODE, spec);
		// "DESede" alone means ECB with PKCS5 padding in the JDK, so the 4-byte room id is padded
		// to one 8-byte block.
		byte[] plain = des.doFinal(body);
		assertEquals(4, plain.length);
		assertEquals(4242, ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN).getInt());

		des.init(Cipher.ENCRYPT_MODE, spec);
		byte[] answer = des.doFinal(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
				.put((byte) 0).putInt(4242).putInt(3).array());
		ByteBuffer frame = ByteBuffer.allocate(7 + answer.length).order(ByteOrder.LITTLE_ENDIAN);
		// The answer carries command 15301 and echoes seq 7; receivePacket must map it back to the
		// request command 15300.
		frame.put((byte) 1).putShort((short) (answer.length + 2)).putShort((short) 15301)
				.putShort((short) 7).put(answer);
		peer.getOutputStream().write(frame.array());

		Packet packet = client.receivePacket();
		// the key under which the pending request waits: request command and echoed seq
		assertEquals("15300-7", packet.getRequestCommandId() + "-" + packet.getSeq());
		// The answer is decrypted with the same key the request used.
		packet.setKey(key);
		EnterRoomResponse response = (EnterRoomResponse) packet.decrypt();
		assertEquals(0, response.getState());
		assertEquals(0, response.getCode());
		assertEquals(4242L, response.getRoomId());
		assertEquals(3L, response.getUserList());
		client.close();
		peer.close();
		server.close();
	}

	// A request whose write fails goes back to the listener as failed and is no longer pending.
	@Test
	public void failedWriteIsReportedAndNotLeftPending() throws Exception {
		final List<Packet> handed = new ArrayList<Packet>();
		LoginThread login = new LoginThread(new ConnectionListener() {
			public boolean canSend(Packet packet) { return true; }
			public void handlePacket(Packet packet) { handed.add(packet); }
			public void onSendFailed(Packet packet) {}
			public void onLoggedIn(long userId) {}
		}, "", "", LoginType.ANDROID, "user", null, null);
		HeartbeatThread sender = new HeartbeatThread(login, new Connection() {
			public void connect(String ip, int port) {}
			public void close() {}
			public Packet receivePacket() { return null; }
			public void sendPacket(Packet packet) throws IOException { throw new IOException("broken pipe"); }
		});
		Packet enter = PacketType.C2U_REQ_ENTER_ROOM_API.newPacket();
		// The EndMessage queued after the request is what lets run(), called here on the test
		// thread, return so its effects can be checked.
		sender.queue.put(enter);
		sender.queue.put(new EndMessage());
		sender.run();
		// The failed request comes back through handlePacket; onSendFailed does nothing here, so
		// only handlePacket is observed.
		assertEquals(Arrays.asList(enter), handed);
		assertEquals(3, enter.getState());
		assertEquals(0, login.pendingCount.get());
		assertTrue(sender.pendingPackets.isEmpty());
	}

	static final class Fields extends Packet {
		/**
		 * Packet's reader is exposed over plain bytes with no encryption.
		 */
		Fields(byte[] data) { super(0, EncryptType.UNECRYPT, false, data.length, 0, data); }
		String fixed(int length) { return readFixedString(length); }
	}

	// The cipher starts at the offset it is given; a fixed string takes the length it is given.
	@Test
	public void cipherOffsetAndFixedStringLength() throws Exception {
		byte[] key = new byte[24];
		Arrays.fill(key, (byte) 5);
		byte[] message = "--12345678".getBytes("utf-8");
		// Encrypting from offset 2 skips "--", so decrypting gives back only "12345678".
		assertArrayEquals("12345678".getBytes("utf-8"), DesCipher.decrypt(key, DesCipher.encrypt(key, message, 2, 0)));
		Fields fields = new Fields("abcde".getBytes("utf-8"));
		// Each read moves past the bytes it took, so "abcde" gives "abc" and then "de".
		assertEquals("abc", fields.fixed(3));
		assertEquals("de", fields.fixed(2));
	}

	static final class Echo extends ApiRequest {
		String reply;
		/**
		 * Set on the queue's thread and polled by the test thread, hence volatile.
		 */
		volatile int error;
		Echo() { super("/"); }
		public boolean isRetryable() { return false; }
		public boolean parseResponse(InputStream in, long length) {
			// The delimiter \A makes next() return the whole stream as one token.
			reply = new Scanner(in, "utf-8").useDelimiter("\\A").next();
			return true;
		}
		public void onStart() {}
		public void onProgress(int code) { error = code; }
	}

	// The demo HTTP queue: an entity post reaches the server as the entity and its reply is read;
	// a refused connection and a server that never answers come back as errors within the timeouts.
	@Test
	public void httpQueuePostsEntitiesAndReportsFailures() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			// The server answers with the request's Content-Type, a comma and the body, so the
			// reply shows both sides of the post.
			byte[] body = (exchange.getRequestHeaders().getFirst("Content-Type") + ","
					+ new Scanner(exchange.getRequestBody(), "utf-8").useDelimiter("\\A").next()).getBytes("utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// silent never accepts, so a connection to it waits in the backlog and gets no answer
		// until the 1000 ms timeouts run out.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Closing right after binding frees the port, so a connection to it is refused.
		closed.close();
		AbsHttpQueue queue = HttpRequestQueue.create("app");
		Echo entity = new Echo(), refused = new Echo(), late = new Echo();
		entity.setEntity(new StringEntity("plain body"));
		queue.post(entity, "http://127.0.0.1:" + http.getAddress().getPort()).get(10, TimeUnit.SECONDS);
		queue.post(refused, "http://127.0.0.1:" + closed.getLocalPort());
		queue.post(late, "http://127.0.0.1:" + silent.getLocalPort(), 1000, 1000);
		// The errors come after each future completes, so the loop waits up to 50 times 100 ms for
		// both to be set.
		for (int i = 0; i < 50 && (refused.error == 0 || late.error == 0); i++)
			Thread.sleep(100); // the error follows the future's completion
		// StringEntity without a content type sends text/plain in ISO-8859-1.
		assertEquals("text/plain; charset=ISO-8859-1,plain body", entity.reply);
		assertEquals(-100, refused.error);
		assertEquals(-100, late.error);
		http.stop(0);
		silent.close();
	}
}
