/*
 * Runs two loopback TCP servers on daemon threads: the login socket reads one frame, stores a
 * random 32-byte key against the sent user name in issued, and replies with the chat socket's port
 * and that key, while each chat connection gets its own Client thread. A Client's first frame must
 * carry an issued key, which is removed on use so each key logs in once; the plain reply carries 0
 * and a per-name id, or 1 and the connection closes, and later frames are decrypted with the key
 * DesCipher.xorWithKey makes from it. Every later request goes through handle, synchronized on the
 * server, which keeps room membership and one mic holder per room, answers with the request's seq
 * and pushes notices with seq 0 to the room's other members. When the connection ends, gone drops
 * the client from online and from every room, releasing any mic it held and telling the others.
 */
package standin;

import com.taldelor.utils.DesCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the voice-chat servers that com.taldelor talks to: the login server (at the port
 * LoginThread names) hands out a chat server address and a 32-byte session key; the chat server
 * keeps who is online, the rooms they entered and each room's mic holder, answers each request
 * with the request's seq, and relays the mic holder's voice frames to the room's others. Frames
 * as com.taldelor.net defines them: {encryption, u16 size = body + 2, u16 command, u16 seq},
 * little-endian; after the chat login, bodies are DESede under the session key, made from the
 * handed-out key by the rule the client uses (DesCipher.xorWithKey with the shared secret).
 * Start: main [loginPort], 8888 (LoginThread's) by default.
 */
public class VoiceServer {
	/** The client's LoginThread.encryptKey, as given. */
	private static final String SECRET = "";

	private final ServerSocket login;
	private final ServerSocket chat;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> issued = new HashMap<>();
	private final Map<String, Integer> userIds = new HashMap<>();
	private final Map<Integer, List<Client>> rooms = new HashMap<>();
	private final Map<Integer, Client> micHolders = new HashMap<>();
	private final List<Client> online = new ArrayList<>();

	public VoiceServer(int loginPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		login = new ServerSocket(loginPort, 50, loopback);
		chat = new ServerSocket(0, 50, loopback);
		start(this::acceptLogins);
		start(this::acceptChats);
	}

	public static void main(String[] args) throws Exception {
		VoiceServer server = new VoiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
		System.out.println("Voice server stand-in: login server at 127.0.0.1:" + server.login.getLocalPort()
				+ ", chat server at 127.0.0.1:" + server.chat.getLocalPort() + "; Ctrl-C ends it");
		Thread.currentThread().join();
	}

	/** Names of the users online. */
	public synchronized List<String> online() {
		List<String> names = new ArrayList<>();
		for (Client c : online)
			names.add(c.name);
		return names;
	}

	/** Names of the users in a room. */
	public synchronized List<String> members(int roomId) {
		List<String> names = new ArrayList<>();
		for (Client c : rooms.getOrDefault(roomId, new ArrayList<>()))
			names.add(c.name);
		return names;
	}

	/** Name of the user holding a room's mic, or null. */
	public synchronized String micHolder(int roomId) {
		Client c = micHolders.get(roomId);
		return c == null ? null : c.name;
	}

	public void close() throws IOException {
		login.close();
		chat.close();
		for (Client c : new ArrayList<>(online))
			c.socket.close();
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r, "voice-standin");
		t.setDaemon(true);
		t.start();
	}

	// 15000 -> 15001: the chat server's address, a fresh key and the HTTP domain.
	private void acceptLogins() {
		while (!login.isClosed()) {
			try (Socket s = login.accept()) {
				s.setSoTimeout(10000);
				DataInputStream in = new DataInputStream(s.getInputStream());
				Frame req = Frame.read(in, null);
				req.body.get();
				String name = readString(req.body);
				byte[] key = new byte[32];
				random.nextBytes(key);
				synchronized (this) {
					issued.put(new String(key, StandardCharsets.ISO_8859_1), name);
				}
				ByteBuffer b = body();
				b.put((byte) 0).put(Arrays.copyOf("127.0.0.1".getBytes(), 16));
				b.putShort((short) chat.getLocalPort()).put(key);
				putString(b, "http://127.0.0.1/");
				new Frame(15001, req.seq, b).write(s.getOutputStream(), null);
			} catch (IOException e) {
				// a closed server or a client gone away
			}
		}
	}

	private void acceptChats() {
		while (!chat.isClosed()) {
			try {
				Client c = new Client(chat.accept());
				start(c::serve);
			} catch (IOException e) {
				// closed
			}
		}
	}

	private synchronized void handle(Client c, Frame f) throws IOException {
		ByteBuffer b = body();
		int roomId = f.body.remaining() >= 4 ? f.body.getInt() : 0;
		List<Client> room = rooms.computeIfAbsent(roomId, k -> new ArrayList<>());
		switch (f.command) {
		case 15300: // enter: code, room id, members now in it
			if (!room.contains(c))
				room.add(c);
			c.reply(15301, f.seq, b.put((byte) 0).putInt(roomId).putInt(room.size()));
			break;
		case 15302: // leave
			releaseMic(c, roomId);
			room.remove(c);
			c.reply(15303, f.seq, b.put((byte) 0));
			break;
		case 15309: // mic: granted when free and in the room; the others hear who talks
			Client holder = micHolders.get(roomId);
			boolean granted = room.contains(c) && (holder == null || holder == c);
			c.reply(15310, f.seq, b.put((byte) (granted ? 0 : 36)));
			if (granted && holder == null) {
				micHolders.put(roomId, c);
				for (Client o : others(room, c)) {
					ByteBuffer n = body().putInt(roomId).putInt(c.id);
					putString(n, c.name);
					o.reply(15311, 0, n);
				}
			}
			break;
		case 15312: // voice of the mic holder: frames, length, AMR bytes
			if (micHolders.get(roomId) == c) {
				byte[] voice = new byte[f.body.remaining()];
				f.body.get(voice);
				for (Client o : others(room, c))
					o.reply(15313, 0, body().putInt(roomId).putInt(c.id).put(voice));
			}
			break;
		case 15314: // release the mic
			releaseMic(c, roomId);
			c.reply(15315, f.seq, b.put((byte) 0));
			break;
		default: // 15006 heartbeat and what the voice client doesn't use
		}
	}

	private void releaseMic(Client c, int roomId) throws IOException {
		if (micHolders.get(roomId) != c)
			return;
		micHolders.remove(roomId);
		for (Client o : others(rooms.get(roomId), c))
			o.reply(15316, 0, body().putInt(roomId).putInt(c.id));
	}

	private synchronized void gone(Client c) {
		online.remove(c);
		for (Map.Entry<Integer, List<Client>> room : rooms.entrySet()) {
			try {
				releaseMic(c, room.getKey());
			} catch (IOException e) {
				// the others' sockets are their own readers' concern
			}
			room.getValue().remove(c);
		}
	}

	private static List<Client> others(List<Client> room, Client c) {
		List<Client> others = new ArrayList<>(room);
		others.remove(c);
		return others;
	}

	private static ByteBuffer body() {
		return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static String readString(ByteBuffer b) {
		byte[] s = new byte[b.get() & 0xff];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	private static void putString(ByteBuffer b, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		b.put((byte) bytes.length).put(bytes);
	}

	/** One chat connection: 15002 with the handed-out key logs it in, then requests until it closes. */
	private final class Client {
		final Socket socket;
		String name;
		int id;
		byte[] key;

		Client(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				Frame f = Frame.read(in, null);
				readString(f.body);
				byte[] k = new byte[32];
				f.body.get(k);
				synchronized (VoiceServer.this) {
					name = issued.remove(new String(k, StandardCharsets.ISO_8859_1));
					if (name != null) {
						userIds.putIfAbsent(name, userIds.size() + 1);
						id = userIds.get(name);
						online.add(this);
					}
				}
				// 15003 goes plain: the client reads it before it holds the key.
				new Frame(15003, f.seq, body().put((byte) (name == null ? 1 : 0)).putInt(id))
						.write(socket.getOutputStream(), null);
				if (name == null)
					return;
				key = DesCipher.xorWithKey(SECRET, k);
				while (true)
					handle(this, Frame.read(in, key));
			} catch (IOException e) {
				// the client logged out or dropped
			} finally {
				gone(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		void reply(int command, int seq, ByteBuffer body) throws IOException {
			synchronized (socket) {
				new Frame(command, seq, body).write(socket.getOutputStream(), key);
			}
		}
	}

	private static final class Frame {
		final int command;
		final int seq;
		final ByteBuffer body;

		Frame(int command, int seq, ByteBuffer body) {
			this.command = command;
			this.seq = seq;
			this.body = body;
		}

		static Frame read(DataInputStream in, byte[] key) throws IOException {
			byte[] h = new byte[7];
			in.readFully(h);
			ByteBuffer head = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
			boolean encrypted = head.get() == 1;
			byte[] body = new byte[(head.getShort() & 0xffff) - 2];
			in.readFully(body);
			if (encrypted) {
				try {
					body = DesCipher.decrypt(key, body);
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			return new Frame(head.getShort() & 0xffff, head.getShort() & 0xffff,
					ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
		}

		void write(OutputStream out, byte[] key) throws IOException {
			byte[] plain = Arrays.copyOf(body.array(), body.position());
			byte[] b = key == null ? plain : DesCipher.encrypt(key, plain, 0, 0);
			ByteBuffer frame = ByteBuffer.allocate(7 + b.length).order(ByteOrder.LITTLE_ENDIAN);
			frame.put((byte) (key == null ? 0 : 1)).putShort((short) (b.length + 2));
			frame.putShort((short) command).putShort((short) seq).put(b);
			out.write(frame.array());
			out.flush();
		}
	}
}
