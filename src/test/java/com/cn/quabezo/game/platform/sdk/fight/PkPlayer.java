/*
 * Puts one player's SDK into an online fight on a Robolectric activity, and offers every UI action
 * and observation as a method that takes String varargs and returns a String. Because of that
 * shape, the same calls work directly in this JVM or as text commands on a second device. SDK
 * callbacks append lines to the game list, and awaitGame consumes those lines. All waiting goes
 * through await, which polls a condition while idle advances the main looper by the real time that
 * has passed, tracked in the static clock. open must come first, and close resets the statics for
 * the next fight.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.TextResIds;
import com.cn.quabezo.game.platform.sdk.callback.BytesCallback;
import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;
import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.cn.quabezo.game.platform.sdk.login.AccountInfo;
import com.cn.quabezo.game.platform.sdk.login.AccountTestBase;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;
import com.cn.quabezo.game.platform.sdk.session.FightSession;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.pk51.igs.kovsh.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import standin.SecondDevice;

/**
 * One player of an online PK fight: a game that starts the SDK's online fight (loginType = the PK
 * id) as a logged-in user, and records what the SDK hands it, while the player uses the PK room
 * screen. OnlinePkTest plays one in its own JVM and the other on a SecondDevice, which runs the
 * commands the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class PkPlayer implements ProtocolListener, BytesCallback, SimpleCallback {
	/**
	 * Used as the session's loginType, and by the tests as the GameServer's id.
	 */
	static final int PK_ID = 7;
	/**
	 * Nanotime of the last looper advance; idle moves the looper forward by the gap since then.
	 */
	private static long clock = System.nanoTime();

	/** What the game received from the SDK, in order. */
	final List<String> game = new CopyOnWriteArrayList<String>();
	/**
	 * Null until open and again after close.
	 */
	private ActivityController<FightActivity> room;
	private FightSession session;

	@Test
	public void serve() throws Exception {
		// Hands this player to SecondDevice.serve with idle as the step to run between commands,
		// and closes whatever fight is left afterwards.
		SecondDevice.serve(this, PkPlayer::idle);
		close();
	}

	/** The SDK's user logs in as name; the game starts an online fight and the PK room opens. */
	public String open(String... name) {
		// a device draws a frame when its time comes (Robolectric's default runs frames at once, and the
		// room's endless match spinner would then never let the looper idle)
		ShadowChoreographer.setPaused(true);
		// The clock is reset so that the first idle does not replay all the real time since the
		// previous test.
		clock = System.nanoTime();
		AccountTestBase.initSdk();
		AccountInfo user = new AccountInfo();
		user.setUsername(name[0]);
		user.setAccount(name[0]);
		UserHolder.setUser(user);
		SdkConfig.loggedIn = true;
		// a device on Wi-Fi has DHCP info (Robolectric's is null); gateway 0, so nothing is pinged
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		session = SdkManager.getSession();
		session.loginType = PK_ID;
		session.fightMode = 2;
		// Login, auth and logout callbacks all point at this player.
		session.loginCallback = this;
		session.authCallback = this;
		session.logoutCallback = this;
		// A plain Activity that has been set up serves as the context from which the SDK starts
		// its own screen.
		session.context = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue("the fight starts", session.start());
		// Under Robolectric, session.start only records the intent, so the room activity is built
		// by hand from that recorded intent.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		room = Robolectric.buildActivity(FightActivity.class, next).setup();
		// Waits for the decor view to have a ViewRootImpl, which means the window exists, before
		// giving it focus.
		await("the first frame", () -> room.get().getWindow().getDecorView().getViewRootImpl() != null);
		room.windowFocusChanged(true);
		return "opened";
	}

	/** The zone list as it shows, once it shows. */
	public String zones(String... none) {
		final ListView list = (ListView) room.get().findViewById(R.id.pk_interpk_listview);
		// Both conditions matter: the list is visible and its adapter has been set.
		await("the zone list", () -> list.isShown() && list.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's text comes from a view the adapter builds fresh, so rows that are not
			// drawn yet still count.
			names.append(i > 0 ? "," : "").append(((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(TextResIds.listItemText)).getText());
		}
		return names.toString();
	}

	/** Taps a zone of the list: the player logs in to it and, once in, searches an opponent. */
	public String zone(String... index) {
		// Called for its wait, so the list is ready before it is clicked.
		zones();
		ListView list = (ListView) room.get().findViewById(R.id.pk_interpk_listview);
		int i = Integer.parseInt(index[0]);
		// The click passes the index as both the position and the id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return room();
	}

	/** The PK room as the player sees it: the screen's state, each seat's name and mark (-1 empty, 1 ready), the ready button. */
	public String room(String... none) {
		FightActivity screen = room.get();
		Adapter seats = ((AdapterView<?>) screen.findViewById(R.id.pk_room_gridview)).getAdapter();
		// Example result: "state=6 seat0=anna:0 seat1=bert:0 ready=on".
		StringBuilder shown = new StringBuilder("state=" + screen.state);
		for (int i = 0; i < seats.getCount(); i++) {
			RoomItem seat = (RoomItem) seats.getItem(i);
			shown.append(" seat").append(i).append('=').append(seat.getName()).append(':').append(seat.getStateIndex());
		}
		return shown.append(" ready=").append(screen.firstButton.isEnabled() ? "on" : "off").toString();
	}

	public String awaitRoom(final String... parts) {
		await("room " + Arrays.toString(parts), () -> {
			for (String part : parts) {
				// A trailing space is added to both sides, so every part must end at a field
				// boundary: "anna:1" does not match "anna:10". A part may still cover several
				// fields.
				if (!(room() + " ").contains(part + " ")) {
					return false;
				}
			}
			return true;
		});
		return room();
	}

	public String ready(String... none) {
		room.get().firstButton.performClick();
		return room();
	}

	/** Presses the room's return button: the player leaves the room; answers what reads on the screen once the zone list shows again. */
	public String back(String... none) {
		room.get().findViewById(R.id.return_back_button).performClick();
		zones();
		// The list's rows become children only after a layout pass, so the texts are collected
		// only once some rows are drawn.
		await("the zones drawn", () -> ((ViewGroup) room.get().findViewById(R.id.pk_interpk_listview)).getChildCount() > 0);
		List<TextView> seen = new ArrayList<TextView>();
		seen(room.get().getWindow().getDecorView(), seen);
		StringBuilder texts = new StringBuilder();
		for (TextView text : seen) {
			texts.append(texts.length() > 0 ? "," : "").append(text.getText());
		}
		return texts.toString();
	}

	/** Collects the texts shown in the view's tree in drawing order, leaving out those that an opaque view drawn later covers. */
	private static void seen(View view, List<TextView> texts) {
		final Rect at = new Rect();
		// A view that is not shown, or that has no visible area on screen, is skipped together
		// with its whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(at)) {
			return;
		}
		// An opaque background drops every earlier text whose visible rect lies entirely inside
		// this view's rect. Texts that are only partly covered stay.
		if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE) {
			texts.removeIf(text -> {
				Rect covered = new Rect();
				return text.getGlobalVisibleRect(covered) && at.contains(covered);
			});
		}
		// TextViews with no text are left out.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add((TextView) view);
		}
		// A parent comes before its children, and siblings come in child order, which matches
		// drawing order, so a later sibling can cover an earlier one's text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			seen(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/**
	 * Presses the first child of the cancel layout and returns without waiting for anything.
	 */
	public String cancel(String... none) {
		((ViewGroup) room.get().findViewById(R.id.pk_room_cancel_layout)).getChildAt(0).performClick();
		return "cancelled";
	}

	/** Waits for what the game receives next that starts with the given words; answers it. */
	public String awaitGame(String... words) {
		// The words are joined with spaces, so awaitGame("data") waits for any entry starting with
		// "data".
		final String prefix = String.join(" ", words);
		await("the game to receive " + prefix, () -> {
			for (String got : game) {
				// Any entry counts, not just the oldest one.
				if (got.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		});
		// Removes only the first matching entry, so an equal later entry stays for the next wait.
		// The copy-on-write list lets callbacks keep adding during this loop.
		for (String got : game) {
			if (got.startsWith(prefix)) {
				game.remove(got);
				return got;
			}
		}
		return null;
	}

	/** The game hands the SDK one frame, as after each emulated frame. */
	public String send(String... text) {
		// The engine is reset before each frame. The length passed is the string's char count,
		// which equals its byte count for the ASCII frames the tests send.
		FightEngine.reset();
		return FightEngine.feed(text[0].getBytes(), text[0].length()) ? "sent" : "not sent";
	}

	/** The game leaves the match (its exit popup stops the session). */
	public String exit(String... none) {
		session.stop();
		// One idle lets the main looper handle the stop before the room is read.
		idle();
		return room();
	}

	/** The text of the dialog the screen shows last, or "none". */
	public String dialog(String... none) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A latest dialog that has been dismissed also reads as "none".
		return dialog == null || !dialog.isShowing() ? "none" : String.valueOf(shadowOf(dialog).getMessage());
	}

	public String awaitDialog(String... none) {
		await("a dialog", () -> !"none".equals(dialog()));
		return dialog();
	}

	/** Presses OK on the dialog; answers whether the room screen closed. */
	public String ok(String... none) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Answers "closed" if the activity is finishing, and the room text otherwise.
		return room.get().isFinishing() ? "closed" : room();
	}

	public String toast(String... none) {
		// String.valueOf makes a missing toast read as "null".
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The game leaves a match it is still in and the room screen closes, so the next test finds the statics as a new fight would. */
	public String close(String... none) {
		// The session is stopped only while SdkConfig.busy shows a fight still running.
		if (SdkConfig.busy) {
			session.stop();
		}
		if (room != null) {
			// Running the activity through pause, stop and destroy lets its teardown code run,
			// which a plain drop of the controller would skip.
			room.pause().stop().destroy();
			room = null;
		}
		return "closed";
	}

	/**
	 * Every callback adds one line whose first word is what awaitGame matches on, for example
	 * "begin side=0" or "left bert".
	 */
	@Override
	public void onMatchBegin(int side, String info) {
		game.add("begin side=" + side);
	}

	@Override
	public void onOtherPlayerExitFromMatch(AccountPacket player, int id) {
		game.add("left " + player.account);
	}

	@Override
	public void onOtherPlayerExitFromMatchByNetError(AccountPacket player) {
		game.add("neterror " + player.account);
	}

	@Override
	public void onDisconnect() {
		game.add("disconnected");
	}

	@Override
	public void onData(byte[] data, int length, int delay, int interval) {
		// Only the first length bytes of data belong to the frame.
		game.add("data " + new String(data, 0, length));
	}

	@Override
	public void onDone() {
		game.add("closed");
	}

	/** 20 ms of the device's life: the main looper runs, and its clock keeps to real time. */
	static void idle() {
		try {
			// The sleep lets real time pass, which the looper then catches up to.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		long now = System.nanoTime();
		// Advances the looper by exactly the real time since the last advance, so delayed posts
		// run when they would on a device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
		clock = now;
	}

	static void await(String what, BooleanSupplier done) {
		// Checks the condition before each idle, about every 20 ms, for up to 30 s.
		for (long end = System.nanoTime() + 30000000000L; !done.getAsBoolean(); idle()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}
}
