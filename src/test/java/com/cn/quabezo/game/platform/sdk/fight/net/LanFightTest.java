package com.cn.quabezo.game.platform.sdk.fight.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Device;

/**
 * A LAN fight between two players on this machine. The host plays in this JVM; the guest, whose SDK
 * state is static too, plays in a second JVM (LanPlayer.serve). The host's seat bookkeeping tells
 * players apart by address, so the guest reaches the host at a loopback address of its own, which
 * the test adds to lo (CI runs as root) and the host sees the guest's traffic come from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LanPlayer.GameLink.class)
public class LanFightTest {
	private static final String GUEST_IP = "127.0.0.2";
	private static final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	/** The guest's JVM, kept for the whole class: a JVM's first start of the program is slow. */
	private static Process guest;
	private static PrintStream commands;
	private static boolean addressAdded;

	private final LanPlayer host = new LanPlayer();

	@Test
	public void hostAndGuestMeetExchangeAFrameEachWayAndTheGuestLeaves() throws Exception {
		meet();
		play("spent=1");
		host.send("0a0b0c");
		assertEquals("0a0b0c", guest("received"));
		guest("send", "a1a2a3");
		assertEquals("a1a2a3", host.received());
		assertEquals("pause", guest("back"));
		assertEquals("seat=1 state=1 title=pk_wait_for_owner start=off", guest("press", "exit"));
		assertEquals("exit", host.awaitPopup());
		host.press("exit");
	}

	@Test
	public void afterAGameBothGoBackToTheRoomAndStartAgainOnceBothAreReady() throws Exception {
		meet("free");
		play("spent=0");
		assertEquals("pause", host.back());
		assertEquals("none", host.press("continue"));
		assertEquals("pause", host.back());
		host.press("exit");
		assertEquals("exit", guest("awaitPopup"));
		assertEquals("seat=0 state=1 title=pk_start_hint start=off", host.room());
		guest("press", "exit");
		host.awaitRoom("start=on");
		play("spent=0");
	}

	@Test
	public void aLinkLostInTheFightReachesTheOtherPlayerAsANetError() throws Exception {
		meet("free");
		play("spent=0");
		guest("dropLink");
		assertEquals("exit", host.awaitPopup());
		host.press("exit");
		host.awaitRoom("seat=0", "state=1", "title=pk_waiting_hint", "start=off");
	}

	@Test
	public void theHostClosingTheRoomDismissesItAndBackLeavesForTheMenu() throws Exception {
		meet("free");
		host.back();
		assertEquals("seat=0 state=0 title=pk_create_hint start=off", guest("awaitRoom", "state=0", "title=pk_create_hint"));
		host.awaitRoom("state=0", "title=pk_create_hint");
		assertEquals("menu", guest("back"));
	}

	/** Host creates a room, the guest finds and joins it; both are seated and ready, and the host may start. */
	private void meet(String... free) throws Exception {
		if (guest == null) {
			addressAdded = ip("add");
			assertNotNull("the guest's address " + GUEST_IP + " on lo (ip addr add, as root)",
					NetworkInterface.getByInetAddress(InetAddress.getByName(GUEST_IP)));
			List<String> java = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path")));
			java.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
			java.addAll(Arrays.asList("org.junit.runner.JUnitCore", LanPlayer.class.getName()));
			guest = new ProcessBuilder(java).redirectError(new File("target/lan-guest.log")).start();
			commands = new PrintStream(guest.getOutputStream(), true);
			final BufferedReader in = new BufferedReader(new InputStreamReader(guest.getInputStream()));
			Thread reader = new Thread() {
				@Override
				public void run() {
					try {
						for (String line; (line = in.readLine()) != null; ) {
							if (line.contains(LanPlayer.ANSWER)) {
								answers.add(line.substring(line.indexOf(LanPlayer.ANSWER) + LanPlayer.ANSWER.length()));
							}
						}
					} catch (IOException e) {
						answers.add("error " + e);
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
		}
		ask("enter", String.join(" ", free));
		assertEquals("seat=0 state=0 title=pk_create_hint start=off", host.enter(free));
		assertEquals("seat=0 state=1 title=pk_waiting_hint start=off", host.create());
		assertEquals("seat=0 state=0 title=pk_create_hint start=off", answer("enter"));
		assertEquals("seat=1 state=1 title=pk_wait_for_owner start=off", guest("join", GUEST_IP));
		host.awaitRoom("title=pk_start_hint", "start=on");
		host.awaitRoomSet();
	}

	/** The host presses Start: both games begin, host as player 1, guest as player 2, spending lives as the config says. */
	private void play(String spent) throws Exception {
		host.start();
		assertEquals("flag=1 " + spent, host.awaitMatch());
		assertEquals("flag=2 " + spent, guest("awaitMatch"));
	}

	private String guest(String... command) throws Exception {
		ask(command);
		return answer(command[0]);
	}

	private static void ask(String... command) {
		answers.clear();
		commands.println(String.join(" ", command).trim());
	}

	/** The guest's answer; the host's device runs meanwhile. */
	private static String answer(String command) throws Exception {
		String answer = null;
		for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(120); answer == null; ) {
			Device.step();
			answer = answers.poll(20, TimeUnit.MILLISECONDS);
			if (answer == null && (System.nanoTime() > end || !guest.isAlive())) {
				throw new AssertionError("the guest did not answer " + command + "; see target/lan-guest.log");
			}
		}
		if (answer.startsWith("error")) {
			throw new AssertionError("the guest: " + answer);
		}
		return answer;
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
			commands.println("quit");
			if (!guest.waitFor(20, TimeUnit.SECONDS)) {
				guest.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
			}
			guest = null;
		}
		if (addressAdded) {
			ip("del");
			addressAdded = false;
		}
	}

	private static boolean ip(String change) throws InterruptedException {
		try {
			Process ip = new ProcessBuilder("ip", "addr", change, GUEST_IP + "/32", "dev", "lo").redirectErrorStream(true).start();
			return ip.waitFor(10, TimeUnit.SECONDS) && ip.exitValue() == 0;
		} catch (IOException e) {
			return false;
		}
	}
}
