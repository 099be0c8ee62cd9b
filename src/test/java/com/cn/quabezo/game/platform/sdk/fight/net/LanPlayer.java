/*
 * Plays one side of a LAN fight through the program's real screens under Robolectric, with
 * GameLink standing in for EmuP2P's natives. Every command takes String varargs and returns a
 * short String. This lets SecondDevice.serve call commands by name for the guest, while the host's
 * test calls them directly. enter sets room and lives, and awaitMatch sets match; later commands
 * read these fields, so enter must run first. Every wait goes through await, which steps the
 * device until a condition holds or 30 s pass, and close resets the SDK's statics for the next
 * test.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.AppStrings;
import com.cn.quabezo.game.platform.sdk.fight.WifiActivity;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.evmemex.game.activity.Emu51PKActivity;
import com.evmemex.game.activity.MainActivity;
import com.evmemex.game.activity.MenuActivity;
import com.evmemex.game.data.CounterStore;
import com.evmemex.game.emulator.EmuP2P;
import com.evmemex.game.utils.GameConfig;
import com.pk51.igs.kovsh.R;
import com.remote.store.RemoteStore;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.Device;
import standin.SecondDevice;

/**
 * One player of a LAN fight, playing through the program's screens as a user does. LanFightTest
 * plays the host with one in its own JVM and the guest with one on a SecondDevice, which runs the
 * commands the test writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LanPlayer.GameLink.class)
public class LanPlayer {
	/**
	 * Set by enter. back, press and room compare the shown screen with it.
	 */
	private WifiActivity room;
	private Emu51PKActivity match;
	/**
	 * Lives counted when the room opened; awaitMatch subtracts the current count from it to report
	 * the lives spent.
	 */
	private int lives;

	@Test
	public void serve() throws Exception {
		// Serves the commands the test writes until the session ends, then resets the statics as
		// close does for the host.
		SecondDevice.serve(this, Device::step);
		close();
	}

	/** Starts the program and presses the menu's match button; the LAN room opens. "free": the config says a match costs no life. */
	public String enter(String... free) {
		Device.launch(MainActivity.class);
		// Any argument means free and stores the spend switch as "off"; with no argument the
		// stored value is cleared to null.
		RemoteStore.putValue(RuntimeEnvironment.getApplication(), "BOOL_SPEND_51PK", free.length > 0 ? "off" : null);
		await(MenuActivity.class);
		Device.click(R.string.str_menu_51pk);
		room = await(WifiActivity.class);
		lives = CounterStore.getLives();
		return room();
	}

	public String create(String... none) {
		room.findViewById(R.id.create_fight).performClick();
		return awaitRoom("state=1");
	}

	/** Joins the room the scan finds, on the hotspot whose gateway is the host's address. */
	public String join(String... host) throws Exception {
		room.findViewById(R.id.add_fight).performClick();
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// A fake scan result with the room's hotspot SSID; the broadcast makes the SDK read it and
		// list the room.
		ScanResult found = new ScanResult();
		found.SSID = "51PK_AP_1f_host";
		shadowOf(wifi).setScanResults(Arrays.asList(found));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		await("room found", () -> !FightController.roomList.rooms.isEmpty());
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds an IPv4 address as a little-endian int. For example, the bytes 7f 00 00
		// 02 read as 0x0200007f.
		dhcp.gateway = ByteBuffer.wrap(InetAddress.getByName(host[0]).getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
		shadowOf(wifi).setDhcpInfo(dhcp);
		// The SDK now sees itself connected to the found SSID with the host as gateway, and joins
		// the room from there.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(found.SSID);
		shadowOf(wifi).setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
		return awaitRoom("seat=1", "state=1", "title=pk_wait_for_owner");
	}

	/** The room as the player sees it: own seat, screen state, title, whether Start can be pressed. */
	public String room(String... none) {
		// Maps the title text back to its resource entry name by comparing it with each of the
		// four hints; a title that matches none is reported as "?".
		WifiActivity screen = room;
		CharSequence title = ((TextView) screen.findViewById(R.id.pk_room_title_text)).getText();
		String name = "?";
		for (int id : new int[] {AppStrings.createHint, AppStrings.waitingHint, AppStrings.startHint, AppStrings.waitForOwner}) {
			if (screen.getString(id).contentEquals(title)) {
				name = screen.getResources().getResourceEntryName(id);
			}
		}
		View button = screen.findViewById(R.id.start_fight);
		// Start counts as "on" only when the button is both visible and enabled.
		boolean start = button.getVisibility() == View.VISIBLE && button.isEnabled();
		return "seat=" + FightController.roomList.getClientSeat() + " state=" + screen.state + " title=" + name
				+ " start=" + (start ? "on" : "off");
	}

	public String awaitRoom(final String... parts) {
		await("room " + Arrays.toString(parts), () -> {
			String now = room();
			for (String part : parts) {
				// Padding with spaces makes each part match a whole field, so "state=1" never
				// matches "state=10", and the first and last fields match too.
				if (!(" " + now + " ").contains(" " + part + " ")) {
					return false;
				}
			}
			return true;
		});
		return room();
	}

	/**
	 * Waits until the host's room is set for a game, as a player pressing Start some time later finds it:
	 * its "all ready" went out (it clears the ready marks) and its relay bound each player's UDP tunnel
	 * to a seat (it retries once a second).
	 */
	public String awaitRoomSet(String... none) {
		// The seat array is read once. Its messages, and the tunnel count, are polled on each
		// step.
		final WifiSeat[] seats = FightController.roomList.serverControl.seats;
		await("the room set", () -> seats[0].message != null && seats[1].message != null && !seats[0].message.ready && !seats[1].message.ready
				&& FightController.roomList.serverUdp.tunnels.size() == 2);
		return "set";
	}

	public String start(String... none) {
		room.findViewById(R.id.start_fight).performClick();
		return room();
	}

	/** Waits for the game's match screen over the room. Answers the game's side and the lives spent since the room opened. */
	public String awaitMatch(String... none) {
		match = await(Emu51PKActivity.class);
		// The flag is EmuP2P's side, which the tests expect as 1 for the host and 2 for the guest.
		return "flag=" + EmuP2P.getFlag() + " spent=" + (lives - CounterStore.getLives());
	}

	/** The game's native side hands the SDK one frame, as it does after each emulated frame. */
	public String send(String... hex) {
		// Each pair of hex digits gives one byte, so "0a0b0c" gives 0x0a, 0x0b, 0x0c; an odd last
		// digit is ignored.
		byte[] frame = new byte[hex[0].length() / 2];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) Integer.parseInt(hex[0].substring(2 * i, 2 * i + 2), 16);
		}
		// Only EmuP2PInitJni sets GameLink.output, so send works only after the match has
		// initialised its P2P side. outputDone then reports how many bytes are ready.
		System.arraycopy(frame, 0, GameLink.output, 0, frame.length);
		GameConfig.emulator.outputDone(frame.length, 0, 0, 0);
		return "sent";
	}

	/** The first frame the game's native side was handed. */
	public String received(String... none) {
		// Takes the oldest frame, so each call consumes one, and writes each byte as two
		// lower-case hex digits.
		await("a frame", () -> !GameLink.received.isEmpty());
		StringBuilder hex = new StringBuilder();
		for (byte b : GameLink.received.remove(0)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** Presses back on the screen shown: the match screen answers its popup, the room itself or "menu" once it closed. */
	public String back(String... none) {
		Activity shown = Device.shown();
		// Down then up, as a real key press. Device.step lets the result settle before the screens
		// are inspected.
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.step();
		if (shown == match) {
			return popup();
		}
		// If the room is shown, answers its state. If the menu is shown and SdkConfig reports no
		// match, answers "menu". Anything else is "?".
		return Device.shown() == room ? room() : Device.shown() instanceof MenuActivity && !SdkConfig.inMatch ? "menu" : "?";
	}

	/** The popup over the match screen: "pause", the exit popup's text name, or "none". */
	public String popup(String... none) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Only a showing popup whose content belongs to this match screen counts; an older popup,
		// or one from another screen, reads as "none".
		if (popup == null || !popup.isShowing() || popup.getContentView().getContext() != match) {
			return "none";
		}
		TextView text = (TextView) popup.getContentView().findViewById(R.id.id_51pk_exit_text);
		// A popup without the exit text view is taken for the pause popup.
		if (text == null) {
			return "pause";
		}
		String shown = text.getText().toString();
		// A text that is neither the exit string nor the disconnect string is returned as it
		// stands.
		return shown.equals(match.getString(R.string.str_51pk_exit)) ? "exit" : shown.equals(match.getString(R.string.str_51pk_disconnect)) ? "disconnect" : shown;
	}

	public String awaitPopup(String... none) {
		await("a popup", () -> !popup().equals("none"));
		return popup();
	}

	/** Presses "continue" or "exit" on the popup; after an exit the room is back in front. */
	public String press(String... which) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Finds the button by its label: str_exit for "exit", and str_continue for anything else.
		Device.find(popup.getContentView(), match.getString(which[0].equals("exit") ? R.string.str_exit : R.string.str_continue)).performClick();
		Device.step();
		return Device.shown() == room ? room() : popup();
	}

	/** The player's link drops mid-fight: its UDP tunnel to the host's relay goes away. */
	public String dropLink(String... none) {
		FightController.roomList.clientUdp.close();
		return "dropped";
	}

	/** The program's process ends, its room shut, so the next test finds the statics clean (a new process starts idle). */
	public String close(String... none) {
		// Closes the screens first, then shuts the room list and waits until its server has
		// stopped and its client UDP is gone.
		Device.close();
		if (FightController.roomList != null) {
			FightController.roomList.shutdown(null);
			await("the room shut", () -> !FightController.roomList.isServerRunning() && FightController.roomList.clientUdp == null);
		}
		RemoteStore.putValue(RuntimeEnvironment.getApplication(), "BOOL_SPEND_51PK", null);
		// Resets the spend switch and the busy flag, which survive in the statics between tests.
		SdkConfig.busy = false;
		return "closed";
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T await(final Class<T> screen) {
		await(screen.getSimpleName(), () -> screen.isInstance(Device.shown()));
		return (T) Device.shown();
	}

	static void await(String what, BooleanSupplier done) {
		// Checks before every step, so a condition that already holds returns at once; the 30 s
		// deadline is tested only after a failed check.
		for (long end = System.nanoTime() + 30000000000L; !done.getAsBoolean(); Device.step()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	/** The game's native P2P side (EmuP2P's natives): the buffer the game sends from, and the frames it is handed. */
	@Implements(EmuP2P.class)
	public static class GameLink {
		/**
		 * The game's output buffer, taken by EmuP2PInitJni; send copies frames into it.
		 */
		static byte[] output;
		/**
		 * A copy-on-write list lets received remove frames while the SDK side may still be adding
		 * them.
		 */
		static final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();

		@Implementation
		protected int EmuP2PInitJni(byte[] input, byte[] out, int type) {
			// Clearing here drops frames left from an earlier match. Returning 1 is the init
			// result the SDK is given.
			output = out;
			received.clear();
			return 1;
		}

		@Implementation
		protected void EmuP2PDataDidReceived(byte[] data, int length, int sequence, int transferable) {
			// Copies only length bytes, since the data array may be longer than the frame.
			received.add(Arrays.copyOf(data, length));
		}
	}
}
