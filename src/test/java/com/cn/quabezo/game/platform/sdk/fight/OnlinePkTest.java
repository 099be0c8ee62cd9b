/*
 * Drives two PK players through pairing, play and leaving against a local GameServer, and asserts
 * on the room text, game callbacks, dialogs and toasts each side reports. The local player is a
 * PkPlayer called directly. The other is reached through bert(), which writes a command to the
 * SecondDevice and waits for its text answer. Each test either calls meet() or builds its own
 * GameServer. close() runs after every test and tears down both players and the server, while the
 * second device itself is kept across tests.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cn.quabezo.game.platform.sdk.AppStrings;
import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.pk51.igs.kovsh.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.SecondDevice;

/**
 * Online PK fights against the game-server stand-in. Anna plays in this JVM; Bert, whose SDK state
 * is static too, plays on a SecondDevice (PkPlayer.serve), started once and kept for the class. Zone 0
 * plays through the TCP relay, zone 1 peer to peer.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePkTest {
	/**
	 * Static so that one second device serves every test; meet() replaces it only when it is null
	 * or no longer alive.
	 */
	private static SecondDevice bert;
	private final PkPlayer anna = new PkPlayer();
	private GameServer server;

	@Test
	public void twoPlayersMeetPlayAFrameEachWayAndOneLeaves() throws Exception {
		meet(0);
		// State 6 with both seat marks at 0 means paired but not ready, with the ready button
		// enabled.
		assertEquals("state=6 seat0=anna:0 seat1=bert:0 ready=on", anna.room());
		assertEquals(anna.room(), bert("room"));
		anna.ready();
		// Bert presses ready only after he sees Anna's mark turn to 1, which fixes the order of
		// the two ready presses.
		bert("awaitRoom", "anna:1");
		bert("ready");
		anna.awaitRoom("anna:1", "bert:1");
		// Each game is told its own side: 0 here and 1 on the second device.
		assertEquals("begin side=0", anna.awaitGame("begin"));
		assertEquals("begin side=1", bert("awaitGame", "begin"));
		// The relay zone must leave the engine's matchType at 1, while the peer-to-peer tests
		// expect 2.
		assertEquals(1, FightEngine.instance.matchType);

		assertEquals("sent", anna.send("frame-from-anna"));
		assertEquals("data frame-from-anna", bert("awaitGame", "data"));
		assertEquals("sent", bert("send", "frame-from-bert"));
		assertEquals("data frame-from-bert", anna.awaitGame("data"));

		// Bert's game leaves the match: his room shows the result, Anna's game hears that he left
		assertEquals("state=7 seat0=anna:2 seat1=bert:2 ready=on", bert("exit"));
		assertEquals("left bert", anna.awaitGame("left"));
		anna.exit();
		// Once Anna has also exited, her room shows the end dialog with the gameEndResult0 text.
		assertEquals(string(AppStrings.gameEndResult0), anna.awaitDialog());
	}

	@Test
	public void aPeerToPeerZoneCarriesTheFramesThroughUdpTunnels() throws Exception {
		meet(1);
		play();
		assertEquals(2, FightEngine.instance.matchType);
		assertEquals("sent", bert("send", "p2p-from-bert"));
		assertEquals("data p2p-from-bert", anna.awaitGame("data"));
		assertEquals("sent", anna.send("p2p-from-anna"));
		assertEquals("data p2p-from-anna", bert("awaitGame", "data"));
	}

	/** Anna, who hosts, is on mobile data: Bert reaches her at her UDP object's own port all the same. */
	@Test
	public void aHostWithoutWifiStillCarriesAPeerToPeerMatch() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Wi-Fi is switched off before the players meet, so the whole peer-to-peer setup runs
		// without it.
		meet(1);
		play();
		assertEquals(2, FightEngine.instance.matchType);
		assertEquals("sent", bert("send", "p2p-from-bert"));
		assertEquals("data p2p-from-bert", anna.awaitGame("data"));
	}

	@Test
	public void aPlayerWhoLeavesTheRoomFreesHisSeatAndIsInvitedBackByKeyWhenHeSearches() throws Exception {
		meet(0);
		// the zone list reads alone: the room's seats, buttons and the search hint are gone
		assertEquals(string(R.string.fight_back) + "," + string(R.string.pk_pk_room_title) + ",Zone 1 (relay),Zone 2 (P2P)", bert("back"));
		// On Anna's screen, Bert's freed seat reads name null and mark -1.
		anna.awaitRoom("seat0=anna:0", "seat1=null:-1");
		bert("zone", "0");
		anna.awaitRoom("seat0=anna:0", "seat1=bert:0");
		// Once Bert is back in state 6 and seated, his room text must match Anna's exactly.
		assertEquals(anna.room(), bert("awaitRoom", "state=6", "seat1=bert:0"));
	}

	@Test
	public void aPlayerWhoseDeviceDiesReachesTheOtherAsANetErrorInBothZones() throws Exception {
		meet(0);
		play();
		// kill stops the second device without sending it the close command, so Anna's side has to
		// find out on its own.
		bert.kill();
		// through the relay: its "player lost" frame
		assertEquals("neterror bert", anna.awaitGame("neterror"));
		// close() is called by hand here to reset both players and the server before the second
		// zone; the After hook runs it again at the end.
		close();
		// meet starts a fresh second device, because the killed one is no longer alive.
		meet(1);
		play();
		bert.kill();
		// peer to peer: the server stops the match (a player left), which ends it as a net error
		assertEquals(string(AppStrings.gameEndResult2), anna.awaitDialog());
		assertEquals("disconnected", anna.awaitGame("disconnected"));
	}

	@Test
	public void ownLinkLostEndsTheMatchAsDisconnected() throws Exception {
		meet(0);
		play();
		// Closing the server drops Anna's own link in the middle of the match.
		server.close();
		assertEquals("disconnected", anna.awaitGame("disconnected"));
	}

	@Test
	public void theServersExitNoticeShows() throws Exception {
		// No second device is needed here: Anna alone taps the zone and stays in the searching
		// state 4.
		server = new GameServer(PkPlayer.PK_ID);
		anna.open("anna");
		anna.zone("0");
		anna.awaitRoom("state=4");
		server.close();
		// The notice arrives as a toast, so it is polled with await instead of being read once.
		PkPlayer.await("the exit notice", () -> string(AppStrings.connectError).equals(anna.toast()));
	}

	@Test
	public void searchingIsCancelledAndTheZonesShowAgain() throws Exception {
		server = new GameServer(PkPlayer.PK_ID);
		anna.open("anna");
		anna.zone("0");
		anna.awaitRoom("state=4");
		anna.cancel();
		assertEquals("Zone 1 (relay),Zone 2 (P2P)", anna.zones());
		// After the cancel, the screen's state settles at 33.
		anna.awaitRoom("state=33");
	}

	@Test
	public void aRefusedZoneLoginShowsItsErrorText() throws Exception {
		server = new GameServer(PkPlayer.PK_ID);
		// An empty name is used for the login, and the failed zone login shows pk_connect_error1
		// as a dialog.
		anna.open("");
		anna.zone("0");
		assertEquals(string(R.string.pk_connect_error1), anna.awaitDialog());
	}

	@Test
	public void anUnreachableZoneListServerShowsTheFailureAndOkClosesTheRoom() throws Exception {
		// No GameServer is created in this test, so the zone list query has nothing to reach.
		anna.open("anna");
		assertEquals(string(AppStrings.roomQueryFailed), anna.awaitDialog());
		assertEquals("closed", anna.ok());
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Anna here and Bert in his JVM open the PK room, tap the zone, and are paired into one room. */
	private void meet(int zone) throws Exception {
		server = new GameServer(PkPlayer.PK_ID);
		// Starts a second device on first use, or after the previous one died, and logs to
		// target/pk-bert.log.
		if (bert == null || !bert.isAlive()) {
			bert = new SecondDevice(PkPlayer.class, "target/pk-bert.log");
		}
		anna.open("anna");
		bert("open", "bert");
		assertEquals("Zone 1 (relay),Zone 2 (P2P)", anna.zones());
		anna.zone("" + zone);
		// Anna is already searching (state 4) before Bert taps his zone, so she is the one waiting
		// when they are paired.
		anna.awaitRoom("state=4");
		bert("zone", "" + zone);
		anna.awaitRoom("anna:0", "bert:0");
		bert("awaitRoom", "anna:0", "bert:0");
	}

	/** Both press ready; both games begin. */
	private void play() throws Exception {
		anna.ready();
		bert("ready");
		anna.awaitGame("begin");
		bert("awaitGame", "begin");
	}

	private static String bert(String... command) throws Exception {
		bert.ask(command);
		// answer waits for the reply to the command's first word and runs PkPlayer.idle in the
		// meantime, so this JVM's looper keeps moving.
		return bert.answer(command[0], PkPlayer::idle);
	}

	@After
	public void close() throws Exception {
		try {
			anna.close();
			if (bert != null && bert.isAlive()) {
				bert("close");
			}
		} finally {
			if (server != null) {
				server.close();
			}
		}
	}

	@AfterClass
	public static void quit() throws Exception {
		// Runs once after all tests and ends the shared second device.
		if (bert != null) {
			bert.quit();
			bert = null;
		}
	}
}
