/*
 * Drives two-player LAN fights from start to finish. Most tests first call meet, which seats the
 * host (a LanPlayer in this JVM) and the guest (a LanPlayer on a SecondDevice, reached through
 * guest(...)). They then call play, which presses Start and checks each side's player flag and the
 * lives spent. guest(...) writes a command to the other JVM and steps this one until the answer
 * arrives, so both sides keep making progress. The first meet creates the guest JVM and its
 * loopback address, and all later tests reuse them. close resets both players after each test, and
 * quit tears the shared parts down after the class.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.cn.quabezo.game.platform.sdk.fight.WifiActivity;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.pk51.igs.kovsh.R;

import standin.Device;
import standin.SecondDevice;

/**
 * A LAN fight between two players on this machine. The host plays in this JVM; the guest, whose SDK
 * state is static too, plays on a SecondDevice (LanPlayer.serve). The host's seat bookkeeping tells
 * players apart by address, so the guest reaches the host at a loopback address of its own, which
 * the test adds to lo (CI runs as root) and the host sees the guest's traffic come from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LanPlayer.GameLink.class)
public class LanFightTest {
	/**
	 * The guest's own loopback address. join uses it as the hotspot gateway, so the guest's
	 * traffic to the host comes from it and the host's seat for the guest is recorded under it.
	 */
	private static final String GUEST_IP = "127.0.0.2";
	/** The guest's JVM, kept for the whole class: a JVM's first start of the program is slow. */
	private static SecondDevice guest;
	/**
	 * True only when this class's ip("add") succeeded, so quit deletes only an address it added.
	 */
	private static boolean addressAdded;

	private final LanPlayer host = new LanPlayer();

	@Test
	public void hostAndGuestMeetExchangeAFrameEachWayAndTheGuestLeaves() throws Exception {
		meet();
		play("spent=1");
		// A frame must arrive byte for byte at the other player's native side (GameLink), first
		// from host to guest, then back.
		host.send("0a0b0c");
		assertEquals("0a0b0c", guest("received"));
		guest("send", "a1a2a3");
		assertEquals("a1a2a3", host.received());
		// Back on the guest's match opens its pause popup; pressing exit there puts the guest in
		// its room again, still in seat 1, and the host is then shown the exit popup.
		assertEquals("pause", guest("back"));
		assertEquals("seat=1 state=1 title=pk_wait_for_owner start=off", guest("press", "exit"));
		assertEquals("exit", host.awaitPopup());
		host.press("exit");
	}

	@Test
	public void afterAGameBothGoBackToTheRoomAndStartAgainOnceBothAreReady() throws Exception {
		// With "free" a match costs no life, so play expects spent=0 on both sides.
		meet("free");
		play("spent=0");
		assertEquals("pause", host.back());
		// Continue dismisses the pause popup, so no popup is left over the match.
		assertEquals("none", host.press("continue"));
		assertEquals("pause", host.back());
		host.press("exit");
		assertEquals("exit", guest("awaitPopup"));
		// The host's room is back, with the guest still seated, but Start stays off until the
		// guest also leaves its match screen.
		assertEquals("seat=0 state=1 title=pk_start_hint start=off", host.room());
		guest("press", "exit");
		host.awaitRoom("start=on");
		play("spent=0");
	}

	@Test
	public void aLinkLostInTheFightReachesTheOtherPlayerAsANetError() throws Exception {
		meet("free");
		play("spent=0");
		// Closing the guest's UDP tunnel must reach the host as the exit popup; after it, the
		// host's room waits for a new guest.
		guest("dropLink");
		assertEquals("exit", host.awaitPopup());
		host.press("exit");
		host.awaitRoom("seat=0", "state=1", "title=pk_waiting_hint", "start=off");
	}

	@Test
	public void theHostClosingTheRoomDismissesItAndBackLeavesForTheMenu() throws Exception {
		meet("free");
		// Back on the host's room closes the room: the guest's screen drops to the create state
		// (state 0), then the host's does too.
		host.back();
		assertEquals("seat=0 state=0 title=pk_create_hint start=off", guest("awaitRoom", "state=0", "title=pk_create_hint"));
		host.awaitRoom("state=0", "title=pk_create_hint");
		assertEquals("menu", guest("back"));
	}

	/** A room that follows the device's orientation (USER) keeps its own screen when the device turns. */
	@Test
	public void theRoomKeepsItsScreenWhenTheDeviceTurns() {
		// SdkConfig.orientation is static and shared by every test, so the finally block restores
		// it.
		int orientation = SdkConfig.orientation;
		SdkConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
		try {
			WifiActivity room = Robolectric.setupActivity(WifiActivity.class);
			Configuration turned = new Configuration(room.getResources().getConfiguration());
			turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
			room.onConfigurationChanged(turned);
			assertNotNull(room.findViewById(R.id.create_fight));
		} finally {
			SdkConfig.orientation = orientation;
		}
	}

	/** A link that sends anything but a room message is closed, as a broken one is, instead of losing its reader. */
	@Test
	public void aLinkThatSendsSomethingElseIsClosed() throws Exception {
		// Ephemeral loopback port with a backlog of one, which holds the peer's connection until
		// accept takes it.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket peer = new Socket(server.getInetAddress(), server.getLocalPort())) {
			// With no room list, the session itself must close a link that sends a plain String;
			// read answering -1 (end of stream) proves the close, and the 10 s timeout turns a
			// hang into a failure.
			new WifiClientSession(null, server.accept()).start();
			peer.setSoTimeout(10000);
			new ObjectOutputStream(peer.getOutputStream()).writeObject("hello");
			assertEquals(-1, peer.getInputStream().read());
		}
	}

	/** A tunnel that reached a room closed since is not handed to the seat at the same address in the next room. */
	@Test
	public void aClosedRoomsLateTunnelStaysOutOfTheNextRoom() {
		// Called only for the controller's side effects; its return value is not used.
		FightController.getInstance(RuntimeEnvironment.getApplication());
		FightRoomList rooms = new FightRoomList(null);
		WifiServerUdp closed = new WifiServerUdp(rooms);
		// The UDP server closes before the connect task runs, like a room that shut while a tunnel
		// to it was still connecting.
		closed.close();
		rooms.serverControl = new WifiServerControl(rooms);
		WifiSeat guestSeat = rooms.serverControl.seats[1];
		guestSeat.ip = GUEST_IP;
		guestSeat.tunnelId = 2;
		guestSeat.message = new WifiMessage();
		// The late task for the guest's address carries tunnel 4; the seat must keep its tunnel 2.
		new ServerConnectTask(closed, GUEST_IP, 4).run();
		assertEquals(2, guestSeat.tunnelId);
	}

	/** Host creates a room, the guest finds and joins it; both are seated and ready, and the host may start. */
	private void meet(String... free) throws Exception {
		// First call only: add the address and start the guest JVM. The assertion that follows is
		// the real gate, so an address that is already on lo also passes.
		if (guest == null) {
			addressAdded = ip("add");
			assertNotNull("the guest's address " + GUEST_IP + " on lo (ip addr add, as root)",
					NetworkInterface.getByInetAddress(InetAddress.getByName(GUEST_IP)));
			guest = new SecondDevice(LanPlayer.class, "target/lan-guest.log");
		}
		// Asking first lets the guest start its program while the host starts its own. The answer
		// is collected only after the host has created the room.
		guest.ask("enter", String.join(" ", free));
		assertEquals("seat=0 state=0 title=pk_create_hint start=off", host.enter(free));
		assertEquals("seat=0 state=1 title=pk_waiting_hint start=off", host.create());
		assertEquals("seat=0 state=0 title=pk_create_hint start=off", guest.answer("enter", Device::step));
		assertEquals("seat=1 state=1 title=pk_wait_for_owner start=off", guest("join", GUEST_IP));
		// Waits for the ready marks to clear and both tunnels to bind before any test presses
		// Start.
		host.awaitRoom("title=pk_start_hint", "start=on");
		host.awaitRoomSet();
	}

	/** The host presses Start: both games begin, host as player 1, guest as player 2, spending lives as the config says. */
	private void play(String spent) throws Exception {
		host.start();
		assertEquals("flag=1 " + spent, host.awaitMatch());
		assertEquals("flag=2 " + spent, guest("awaitMatch"));
	}

	/**
	 * The answer is matched by the command's name, and Device::step keeps this JVM's looper
	 * running meanwhile, so the host can serve the guest's traffic while it waits.
	 */
	private String guest(String... command) throws Exception {
		guest.ask(command);
		return guest.answer(command[0], Device::step);
	}

	@After
	public void close() throws Exception {
		try {
			if (guest != null) {
				guest("close");
			}
		} catch (AssertionError e) {
			quit();
			throw e;
		} finally {
			host.close();
		}
	}

	@AfterClass
	public static void quit() throws Exception {
		if (guest != null) {
			guest.quit();
			guest = null;
		}
		if (addressAdded) {
			ip("del");
			addressAdded = false;
		}
	}

	/**
	 * Runs ip addr add or del for the guest's /32 on lo, with stderr merged into stdout. It
	 * answers true only for exit status 0 within 10 s, and false also when ip cannot be started.
	 */
	private static boolean ip(String change) throws InterruptedException {
		try {
			Process ip = new ProcessBuilder("ip", "addr", change, GUEST_IP + "/32", "dev", "lo").redirectErrorStream(true).start();
			return ip.waitFor(10, TimeUnit.SECONDS) && ip.exitValue() == 0;
		} catch (IOException e) {
			return false;
		}
	}
}
