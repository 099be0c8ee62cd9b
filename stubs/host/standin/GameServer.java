package standin;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.DataInfo;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketCipher;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the online PK game servers, on loopback: the zone list (HTTP at the port the client
 * names), a login server and a gate per zone, the relay, and one UDP port that answers the UDP check
 * and the P2P address check. It keeps players, rooms, seats, ready states and relay links from what
 * the clients send, and speaks the client's own packet classes (PacketHeader, PacketUtil,
 * PacketCipher, DataInfo) and the datagram framing of the UDPJni stand-in (kind byte, int tunnel id,
 * payload). Searching players are paired into a new room; a room with a free seat takes the next
 * searcher by invitation key (1055/1056/1057). Zone 1 plays matches through the TCP relay, zone 2
 * peer to peer when both players passed the UDP check. Room events carry roomId = the PK id the
 * server serves and gameId = the zone's ServerID; seat player data carries the user id.
 */
public final class GameServer implements Closeable {
	/** The zone list's port, as ZoneListFetcher names it (host login.example). */
	public static final int ZONE_LIST_PORT = 8081;
	private static final String HOST = "127.0.0.1";
	private static final int LOGIN = 0, GATE = 1, RELAY = 2;
	private static final Charset GBK = Charset.forName("GBK");

	private final int pkId;
	private final HttpServer zoneList;
	private final Zone[] zones;
	private final ServerSocket relay;
	private final DatagramSocket udp;
	private final Map<String, Integer> userIds = new HashMap<>();
	private final Map<Integer, byte[]> loginKeys = new HashMap<>();
	private final List<Player> players = new ArrayList<>();
	private final List<Closeable> open = new CopyOnWriteArrayList<>();
	private final Random random = new Random();
	private int nextId = 1;
	private volatile boolean closed;

	private static final class Zone {
		int id;
		String name;
		boolean p2p;
		ServerSocket login, gate;
		final List<Player> searching = new ArrayList<>();
		final List<Room> rooms = new ArrayList<>();
	}

	private static final class Room {
		int number;
		final Player[] seats = new Player[2];
		boolean playing, dropped;
		byte[] inviteKey;
	}

	private static final class Player {
		Link gate, relay;
		Zone zone;
		String name;
		int userId, seat;
		short id;
		Room room;
		boolean ready, udpChecked, exited;
		byte[] relayKey;
		String publicIp;
		int publicPort;
	}

	/** A TCP link: ciphered packets (int length first), or raw game frames once a relay link is in the match. */
	private final class Link implements Closeable {
		final Socket socket;
		final int kind;
		final Zone zone;
		final DataInputStream in;
		final OutputStream out;
		boolean raw;

		Link(Socket socket, int kind, Zone zone) throws IOException {
			this.socket = socket;
			this.kind = kind;
			this.zone = zone;
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		byte[] read() throws IOException {
			byte[] head = new byte[4];
			in.readFully(head);
			boolean ciphered = !raw;
			if (ciphered) {
				PacketCipher.transform(head, 0, 4);
			}
			int length = PacketUtil.readInt(head, 0);
			if (length < 4 || length > 65536) {
				throw new IOException("bad length " + length);
			}
			byte[] packet = Arrays.copyOf(head, length);
			in.readFully(packet, 4, length - 4);
			if (ciphered) {
				PacketCipher.transform(packet, 4, length - 4);
			}
			return packet;
		}

		synchronized void send(byte[] packet, boolean cipher) {
			byte[] wire = packet.clone();
			if (cipher) {
				PacketCipher.transform(wire, 0, wire.length);
			}
			try {
				out.write(wire);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void send(byte[] packet) {
			send(packet, true);
		}

		@Override
		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already gone
			}
		}
	}

	/** Serves the zone list for pkId (the id the game passes as loginType) and two zones; close() ends it. */
	public GameServer(int pkId) throws IOException {
		this.pkId = pkId;
		InetAddress lo = InetAddress.getLoopbackAddress();
		zones = new Zone[] {zone(1, "Zone 1 (relay)", false), zone(2, "Zone 2 (P2P)", true)};
		relay = listen(RELAY, null);
		udp = new DatagramSocket(0, lo);
		open.add(udp);
		thread(this::answerUdp);
		zoneList = HttpServer.create(new InetSocketAddress(lo, ZONE_LIST_PORT), 0);
		zoneList.createContext("/operate/GameServer.queryListByPKId.json", exchange -> {
			String query = "&" + exchange.getRequestURI().getQuery() + "&";
			byte[] body = (query.contains("&pkid=" + pkId + "&") ? zonesJson()
					: "{\"errmsg\":\"No game servers for this PK game\",\"errorno\":2}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		zoneList.start();
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 1);
		System.out.println("Game server stand-in for PK id " + server.pkId + ": zone list at http://login.example:" + ZONE_LIST_PORT
				+ "/operate/GameServer.queryListByPKId.json; Ctrl-C ends it");
		Thread.currentThread().join();
	}

	private Zone zone(int id, String name, boolean p2p) throws IOException {
		Zone zone = new Zone();
		zone.id = id;
		zone.name = name;
		zone.p2p = p2p;
		zone.login = listen(LOGIN, zone);
		zone.gate = listen(GATE, zone);
		return zone;
	}

	private String zonesJson() {
		StringBuilder json = new StringBuilder("[[");
		for (Zone zone : zones) {
			json.append(zone.id > 1 ? "," : "").append("{\"ServerName\":\"").append(zone.name).append("\",\"ServerIP\":\"").append(HOST)
					.append("\",\"ServerPort\":").append(zone.login.getLocalPort()).append(",\"ServerID\":").append(zone.id).append('}');
		}
		return json.append("],[{\"isp\":0,\"city\":0}]]").toString();
	}

	private ServerSocket listen(int kind, Zone zone) throws IOException {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		open.add(server);
		thread(() -> {
			while (!closed) {
				try {
					Link link = new Link(server.accept(), kind, zone);
					open.add(link);
					thread(() -> serve(link));
				} catch (IOException e) {
					return;
				}
			}
		});
		return server;
	}

	private void serve(Link link) {
		try {
			while (!closed) {
				byte[] packet = link.read();
				synchronized (this) {
					if (link.kind == RELAY && link.raw) {
						frame(link, packet);
					} else {
						handle(link, packet, PacketUtil.readShort(packet, 7));
					}
				}
			}
		} catch (IOException e) {
			// the client closed the link, or the link broke
		} finally {
			link.close();
			open.remove(link);
			synchronized (this) {
				lost(link);
			}
		}
	}

	private void handle(Link link, byte[] in, short type) {
		Player p = null;
		for (Player q : players) {
			if (q.gate == link) {
				p = q;
			}
		}
		switch (type) {
		case 1006: // login: account name @12
			String name = text(in, 12, 32);
			int userId = userIds.computeIfAbsent(name, this::userIdOf);
			byte[] key = bytes(8);
			loginKeys.put(userId, key);
			byte[] ack = packet(1007, 24, 0);
			PacketUtil.writeShort(name.isEmpty() ? 1 : 0, ack, 10);
			PacketUtil.writeInt(userId, ack, 12);
			System.arraycopy(key, 0, ack, 16, 8);
			link.send(ack);
			if (!name.isEmpty()) {
				byte[] gate = packet(1009, 38, 0);
				PacketUtil.writeInt(link.zone.gate.getLocalPort(), gate, 10);
				text(gate, 14, 24, HOST);
				link.send(gate);
			}
			break;
		case 1010: // enter the gate with the login key
			userId = PacketUtil.readInt(in, 10);
			boolean known = Arrays.equals(loginKeys.remove(userId), Arrays.copyOfRange(in, 14, 22));
			byte[] gateAck = packet(1011, 44, -1);
			if (known) {
				p = new Player();
				p.gate = link;
				p.zone = link.zone;
				p.userId = userId;
				for (Map.Entry<String, Integer> user : userIds.entrySet()) {
					p.name = user.getValue() == userId ? user.getKey() : p.name;
				}
				p.id = (short) nextId++;
				players.add(p);
				gateAck = packet(1011, 44, p.id);
				System.arraycopy(bytes(32), 0, gateAck, 10, 32);
				PacketUtil.writeShort(p.id, gateAck, 42);
			}
			link.send(gateAck);
			break;
		case 1018: // enter the game: zone, nickname and where the UDP check goes
			byte[] entered = packet(1019, 100, p.id);
			PacketUtil.writeInt(p.id, entered, 12);
			PacketUtil.writeShort(1, entered, 16);
			PacketUtil.writeShort(p.zone.id, entered, 18);
			text(entered, 20, 50, p.name);
			text(entered, 72, 24, HOST);
			PacketUtil.writeInt(udp.getLocalPort(), entered, 96);
			link.send(entered);
			break;
		case 1002: // heartbeat
			link.send(in);
			break;
		case 1022: // the client's UDP check got through
			p.udpChecked = true;
			break;
		case 1020:
			search(p);
			break;
		case 1021:
			p.zone.searching.remove(p);
			break;
		case 1025: // leave the room, and search again when asked
			leave(p);
			if (in[10] == 1) {
				search(p);
			}
			break;
		case 1026:
			ready(p, in[10] != 0);
			break;
		case 1056: // enter a room by its invitation key
			Room invited = null;
			for (Room r : p.zone.rooms) {
				invited = r.inviteKey != null && Arrays.equals(r.inviteKey, Arrays.copyOfRange(in, 10, 18)) ? r : invited;
			}
			byte[] keyAck = packet(1057, 12, p.id);
			PacketUtil.writeShort(invited == null || free(invited) < 0 ? 1 : 0, keyAck, 10);
			link.send(keyAck);
			if (invited != null && free(invited) >= 0) {
				invited.inviteKey = null;
				seat(invited, p);
			}
			break;
		case 1032: // P2P: the address the UDP check saw
			p.publicIp = text(in, 10, 24);
			p.publicPort = PacketUtil.readInt(in, 34);
			setUpHost(p.room);
			break;
		case 1034: // the P2P host listens: the others connect to it
			for (Player q : p.room.seats) {
				if (q != p) {
					byte[] connect = packet(1035, 49, q.id);
					PacketUtil.writeShort(p.id, connect, 18);
					connect[20] = (byte) (p.publicIp.equals(q.publicIp) ? 1 : 0);
					text(connect, 21, 24, p.publicIp);
					PacketUtil.writeInt(p.publicPort, connect, 45);
					q.gate.send(connect);
				}
			}
			break;
		case 1036: // every player reached the P2P host
			toRoom(p.room, roomPacket(1028, 18, p.room));
			break;
		case 1037: // P2P failed: relay instead, while both players are in the room
			if (p.room != null && free(p.room) < 0) {
				startRelay(p.room);
			}
			break;
		case 1038:
			endMatch(p.room);
			break;
		case 1042: // relay: a player of a match connects with its ticket
			Player owner = null;
			for (Player q : players) {
				owner = q.id == PacketUtil.readInt(in, 14) && Arrays.equals(q.relayKey, Arrays.copyOfRange(in, 18, 26)) ? q : owner;
			}
			byte[] alloc = packet(1043, 14, 0);
			PacketUtil.writeShort(owner == null ? 1 : 0, alloc, 10);
			PacketUtil.writeShort(owner == null ? 0 : owner.seat + 1, alloc, 12);
			link.send(alloc);
			if (owner != null) {
				owner.relay = link;
				link.raw = true;
				boolean all = true;
				for (Player q : owner.room.seats) {
					all &= q != null && q.relay != null;
				}
				if (all) {
					toRoom(owner.room, roomPacket(1028, 18, owner.room));
				}
			}
			break;
		default:
		}
	}

	private int userIdOf(String name) {
		String digits = name.substring(name.indexOf('_') + 1);
		return digits.matches("\\d{1,9}") ? Integer.parseInt(digits) : 10000 + userIds.size();
	}

	/** Pairs two searchers into a new room, or invites the searcher into a room that has a free seat. */
	private void search(Player p) {
		if (p.room != null || p.zone.searching.contains(p)) {
			return;
		}
		for (Room r : p.zone.rooms) {
			if (!r.playing && r.inviteKey == null && free(r) >= 0) {
				r.inviteKey = bytes(8);
				byte[] invite = packet(1055, 64, p.id);
				System.arraycopy(r.inviteKey, 0, invite, 12, 8);
				PacketUtil.writeInt(r.number, invite, 20);
				PacketUtil.writeInt(r.seats[1 - free(r)].id, invite, 24);
				PacketUtil.writeInt(30, invite, 28);
				text(invite, 36, 24, "Room " + r.number);
				p.gate.send(invite);
				return;
			}
		}
		if (p.zone.searching.isEmpty()) {
			p.zone.searching.add(p);
			return;
		}
		Room room = new Room();
		room.number = nextId++;
		p.zone.rooms.add(room);
		seat(room, p.zone.searching.remove(0));
		seat(room, p);
	}

	private static int free(Room room) {
		return room.seats[0] == null ? 0 : room.seats[1] == null ? 1 : -1;
	}

	/** Seats p; it learns its seat (1023), everyone learns everyone's seat (1024), and p the voice room (1084). */
	private void seat(Room room, Player p) {
		p.seat = free(room);
		room.seats[p.seat] = p;
		p.room = room;
		p.ready = false;
		byte[] entered = packet(1023, 20, p.id);
		PacketUtil.writeInt(room.number, entered, 10);
		PacketUtil.writeShort(p.seat, entered, 18);
		p.gate.send(entered);
		for (Player q : room.seats) {
			if (q != null) {
				p.gate.send(roomChange(q, 1));
				if (q != p) {
					q.gate.send(roomChange(p, 1));
				}
			}
		}
		byte[] voice = packet(1084, 14, p.id);
		PacketUtil.writeInt(room.number, voice, 10);
		p.gate.send(voice);
	}

	private byte[] roomChange(Player p, int enter) {
		byte[] change = packet(1024, 70, p.id);
		PacketUtil.writeInt(pkId, change, 10);
		PacketUtil.writeInt(p.zone.id, change, 14);
		change[18] = (byte) enter;
		PacketUtil.writeShort(p.seat, change, 19);
		PacketUtil.writeShort(p.id, change, 21);
		change[23] = (byte) (p.ready ? 1 : 0);
		text(change, 24, 32, p.name);
		PacketUtil.writeInt(p.userId, change, 56);
		return change;
	}

	private void leave(Player p) {
		p.zone.searching.remove(p);
		Room room = p.room;
		if (room == null) {
			return;
		}
		room.seats[p.seat] = null;
		p.room = null;
		p.ready = false;
		toRoom(room, roomChange(p, 0));
		if (free(room) == 0 && room.seats[1] == null) {
			p.zone.rooms.remove(room);
		}
	}

	/** Tells the room (1027, the player id in the seat field as the client reads it); all ready starts the match. */
	private void ready(Player p, boolean ready) {
		p.ready = ready;
		Room room = p.room;
		byte[] state = roomPacket(1027, 21, room);
		PacketUtil.writeShort(p.id, state, 18);
		state[20] = (byte) (ready ? 1 : 0);
		toRoom(room, state);
		boolean all = free(room) < 0 && !room.playing;
		boolean udpChecked = true;
		for (Player q : room.seats) {
			all &= q != null && q.ready;
			udpChecked &= q != null && q.udpChecked;
		}
		if (!all) {
			return;
		}
		room.playing = true;
		room.dropped = false;
		if (!(p.zone.p2p && udpChecked)) {
			startRelay(room);
			return;
		}
		for (Player q : room.seats) {
			q.publicIp = null;
			byte[] start = packet(1031, 46, q.id);
			PacketUtil.writeInt(room.number, start, 10);
			text(start, 18, 24, HOST);
			PacketUtil.writeInt(udp.getLocalPort(), start, 42);
			q.gate.send(start);
		}
	}

	/** Every player gives a relay ticket (1041); the match starts once all have connected with theirs (1042). */
	private void startRelay(Room room) {
		for (Player q : room.seats) {
			q.relayKey = bytes(8);
			q.exited = false;
			byte[] connect = packet(1041, 86, q.id);
			PacketUtil.writeInt(room.number, connect, 10);
			PacketUtil.writeInt(q.id, connect, 14);
			System.arraycopy(q.relayKey, 0, connect, 18, 8);
			text(connect, 58, 24, HOST);
			PacketUtil.writeInt(relay.getLocalPort(), connect, 82);
			q.gate.send(connect);
		}
	}

	/** Once both players told their P2P address, the player in seat 0 hosts (1033, with everyone's address). */
	private void setUpHost(Room room) {
		for (Player q : room.seats) {
			if (q.publicIp == null) {
				return;
			}
		}
		byte[] host = packet(1033, 80, room.seats[0].id);
		PacketUtil.writeShort(2, host, 18);
		for (Player q : room.seats) {
			int at = 20 + 30 * q.seat;
			PacketUtil.writeShort(q.id, host, at);
			text(host, at + 2, 24, q.publicIp);
			PacketUtil.writeInt(q.publicPort, host, at + 26);
		}
		room.seats[0].gate.send(host);
	}

	/** A game frame from a player's relay link goes to the others of its room; type 1 is the player's exit. */
	private void frame(Link link, byte[] frame) {
		for (Player p : players) {
			if (p.relay == link && p.room != null) {
				p.exited |= frame[4] == 1;
				toRelays(p, frame);
			}
		}
	}

	private void toRelays(Player from, byte[] frame) {
		for (Player q : from.room.seats) {
			if (q != null && q != from && q.relay != null) {
				q.relay.send(frame, false);
			}
		}
	}

	private void lost(Link link) {
		for (Player p : new ArrayList<>(players)) {
			// a player of a peer-to-peer match, with no relay link, whose gate drops (a relay match's
			// others already had its "player lost" frame when the relay link dropped)
			Room peers = p.gate == link && p.relay == null && p.room != null && p.room.playing && !p.room.dropped ? p.room : null;
			if (p.relay != null && (p.relay == link || p.gate == link)) {
				p.relay.close();
				p.relay = null;
				Room room = p.room;
				if (room != null && room.playing && !p.exited) {
					// the player dropped out of the match: the others get a "player lost" frame (type 2)
					room.dropped = true;
					AccountPacket gone = new AccountPacket();
					gone.serverId = p.seat;
					gone.account = p.name;
					DataInfo info = new DataInfo();
					info.msgType = 2;
					info.srcSeat = (byte) p.seat;
					info.dstSeat = -1;
					info.data = gone.toBytes();
					info.length = info.data.length;
					byte[] frame = new byte[15 + info.length];
					info.encode(frame);
					toRelays(p, frame);
				}
				boolean linked = false;
				for (Player q : room == null ? new Player[0] : room.seats) {
					linked |= q != null && q.relay != null;
				}
				if (!linked) {
					endMatch(room);
				}
			}
			if (p.gate == link) {
				if (peers != null) {
					// the others learn it from the match's stop: a player dropped
					peers.dropped = true;
					endMatch(peers);
				}
				leave(p);
				players.remove(p);
			}
		}
	}

	/** The match is over (1029: 0 played out, 2 a player dropped); the room waits for ready again. */
	private void endMatch(Room room) {
		if (room == null || !room.playing) {
			return;
		}
		room.playing = false;
		byte[] stop = roomPacket(1029, 19, room);
		stop[18] = (byte) (room.dropped ? 2 : 0);
		toRoom(room, stop);
		for (Player q : room.seats) {
			if (q != null) {
				q.ready = false;
			}
		}
	}

	private void toRoom(Room room, byte[] packet) {
		for (Player q : room.seats) {
			if (q != null) {
				q.gate.send(packet);
			}
		}
	}

	private byte[] roomPacket(int type, int length, Room room) {
		byte[] packet = packet(type, length, 0);
		PacketUtil.writeInt(pkId, packet, 10);
		for (Player q : room.seats) {
			if (q != null) {
				PacketUtil.writeInt(q.zone.id, packet, 14);
			}
		}
		return packet;
	}

	/** UDP check and P2P address check: a raw 102 is answered with the address it came from (103). */
	private void answerUdp() {
		byte[] buf = new byte[2048];
		while (!closed) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(in);
				if (in.getLength() >= 15 && buf[0] == 0 && PacketUtil.readShort(buf, 12) == 102) {
					byte[] out = new byte[5 + 38];
					byte[] seen = packet(103, 38, 0);
					text(seen, 10, 24, in.getAddress().getHostAddress());
					PacketUtil.writeInt(in.getPort(), seen, 34);
					System.arraycopy(seen, 0, out, 5, 38);
					udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Tells every player on a gate that the server exits (1013, code 1), then closes everything. */
	@Override
	public void close() {
		synchronized (this) {
			closed = true;
			byte[] exit = packet(1013, 11, 0);
			exit[10] = 1;
			for (Player p : players) {
				p.gate.send(exit);
			}
		}
		zoneList.stop(0);
		for (Closeable c : open) {
			try {
				c.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private static byte[] packet(int type, int length, int gateId) {
		PacketHeader header = new PacketHeader();
		header.msgType = (short) type;
		header.length = (short) length;
		header.gateId = gateId;
		byte[] packet = new byte[length];
		header.encode(packet);
		return packet;
	}

	private static void text(byte[] packet, int at, int size, String text) {
		byte[] bytes = text.getBytes(GBK);
		System.arraycopy(bytes, 0, packet, at, Math.min(bytes.length, size - 1));
	}

	private static String text(byte[] packet, int at, int size) {
		return PacketUtil.decodeString(Arrays.copyOfRange(packet, at, at + size), "GBK");
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static void thread(Runnable run) {
		Thread t = new Thread(run, "game-server");
		t.setDaemon(true);
		t.start();
	}
}
