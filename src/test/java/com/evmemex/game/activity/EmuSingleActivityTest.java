/*
 * Launches the program, opens the single-player game from the menu and checks how it talks to the
 * emulator core. ShadowEmuThread is taken from the EmuThread singleton: it records each command in
 * received and exposes the state, timings and prop values the activity passed it. Remote-store
 * values and PayService's answer steer the paid and unpaid paths. quit undoes what a test changed:
 * Device, the pay answer, the gamepad status, the remote keys and the save file.
 */
package com.evmemex.game.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.game.bluetooth.GamepadManager;
import com.evmemex.game.data.CounterStore;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.emulator.ShadowEmuThread;
import com.evmemex.game.utils.GameConfig;
import com.galvalio.pay.ChargeActivity;
import com.galvalio.pay.PayService;
import com.pk51.igs.kovsh.R;
import com.remote.store.RemoteStore;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class EmuSingleActivityTest {
	/**
	 * The remote keys these tests set; quit clears each one.
	 */
	private static final String[] KEYS = {"INT_ACTION_SECOND", "INT_GOD_TIME", "INT_BLOOD_BACK_COUNT",
			"ARRAY_ADD_PROP", "ARRAY_RELIVE_PROP", "ARRAY_ACTION_PROP", "ARRAY_REWARD2"};
	private EmuSingleActivity game;
	private ShadowEmuThread core;

	@Before
	public void playFromTheMenu() {
		Device.launch(MainActivity.class);
		Device.runUntil(MenuActivity.class, 10000);
		game = (EmuSingleActivity) Device.click(R.string.str_menu_single);
		core = Shadow.extract(EmuThread.getInstance());
		// Commands sent while the game started are dropped, so lastCommand sees only the test's
		// own commands.
		core.received.clear();
	}

	@After
	public void quit() {
		Device.close();
		// Undoes the paid answer that tests set with answerWith(0).
		PayService.answerWith(-1);
		GamepadManager.getInstance().setStatus(-1);
		for (String key : KEYS) {
			RemoteStore.putValue(null, key, null);
		}
		new File(GameConfig.romDirectory, "kovsh.sav").delete();
	}

	@Test
	public void touchesAndKeysSetThePadBitsTheCoreReads() {
		View pad = game.findViewById(R.id.id_emu_input);
		// Scale factors from the pad's 480x320 plan to its real pixels.
		float x = pad.getWidth() / 480f, y = pad.getHeight() / 320f;
		// The pad's regions on its 480x320 plan: up at (85,175), A at (340,275).
		Device.touch(pad, MotionEvent.ACTION_DOWN, 85 * x, 175 * y);
		// Up alone is bit 0x01. A second finger on A adds 0x40, giving 0x41; lifting the first
		// finger leaves 0x40, and lifting the last clears all bits.
		assertEquals(0x01, EmuThread.getInstance().getInputData());
		Device.touch(pad, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 85 * x, 175 * y, 340 * x, 275 * y);
		assertEquals(0x41, EmuThread.getInstance().getInputData());
		Device.touch(pad, MotionEvent.ACTION_POINTER_UP, 85 * x, 175 * y, 340 * x, 275 * y);
		assertEquals(0x40, EmuThread.getInstance().getInputData());
		Device.touch(pad, MotionEvent.ACTION_UP, 340 * x, 275 * y);
		assertEquals(0, EmuThread.getInstance().getInputData());
		// A finger slid from the up-left corner (35,175) onto X (340,195) holds X alone.
		Device.touch(pad, MotionEvent.ACTION_DOWN, 35 * x, 175 * y);
		assertEquals(0x05, EmuThread.getInstance().getInputData());
		Device.touch(pad, MotionEvent.ACTION_MOVE, 340 * x, 195 * y);
		assertEquals(0x10, EmuThread.getInstance().getInputData());
		Device.touch(pad, MotionEvent.ACTION_UP, 340 * x, 195 * y);

		// Keys press only while the gamepad is connected; a key hides the pad, a touch shows it.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
		assertEquals(0, EmuThread.getInstance().getInputData());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		GamepadManager.getInstance().setStatus(1);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0x84, EmuThread.getInstance().getInputData());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		assertEquals(0x04, EmuThread.getInstance().getInputData());
		// Visibility changes are posted, so the looper is idled before each check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, pad.getVisibility());
		Device.touch(game.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 10, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pad.getVisibility());
	}

	@Test
	public void remoteConfigReachesTheCoreAndUnsetKeysTakeTheDefaults() {
		// Defaults when the keys are unset: 300 seconds of trial, 0 god time, no blood refills.
		// The values are read when a game starts, so the test exits and opens a new game before
		// checking 120, 5 and {3,0,0}.
		assertEquals(300, core.actionSeconds);
		assertEquals(0, core.godSeconds);
		assertArrayEquals(new int[] {0, 0, 0}, core.blood);
		RemoteStore.putValue(null, "INT_ACTION_SECOND", "120");
		RemoteStore.putValue(null, "INT_GOD_TIME", "5");
		RemoteStore.putValue(null, "INT_BLOOD_BACK_COUNT", "3");
		click(back().getContentView(), R.string.str_exit);
		Device.step();
		Device.click(R.string.str_menu_single);
		assertEquals(120, core.actionSeconds);
		assertEquals(5, core.godSeconds);
		assertArrayEquals(new int[] {3, 0, 0}, core.blood);
	}

	@Test
	public void aPropWithACountIsUsedAndOneWithoutIsBoughtOnlyWhenPaid() {
		TextView prop = (TextView) game.findViewById(R.id.id_emu_prop2);
		// Single-digit counts carry a trailing space, as in "5 " and "4 ", while "10" has none.
		// The click sends command 12, and the count drops once the core answers.
		assertEquals("5 ", prop.getText().toString());
		prop.performClick();
		assertEquals(12, lastCommand());
		waitFor(() -> "4 ".equals(prop.getText().toString()));

		// Five uses empty counter 0, so its prop opens the charge screen instead.
		for (int i = 0; i < 5; i++) {
			CounterStore.consumeCounter(0);
		}
		TextView empty = (TextView) game.findViewById(R.id.id_emu_prop0);
		empty.performClick();
		// the charge screen opens; the user leaves it unpaid
		Device.runUntil(ChargeActivity.class, 2000).onBackPressed();
		Device.runUntil(EmuSingleActivity.class, 2000);
		// Leaving unpaid adds nothing and sends no new command; the core is back in state 1,
		// running.
		assertEquals(0, CounterStore.getCounter(0));
		assertEquals(12, lastCommand());
		assertEquals(1, core.state);

		PayService.answerWith(0);
		// Once paid, command 10 is sent and the count reads "10".
		RemoteStore.putValue(null, "ARRAY_ADD_PROP", "[2,0,0,0,0]");
		empty.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, lastCommand());
		waitFor(() -> "10".equals(empty.getText().toString()));
	}

	@Test
	public void backPausesAndTheMenuSavesLoadsOpensSettingsAndContinues() {
		PopupWindow menu = back();
		View load = menu.getContentView().findViewById(R.id.id_load_button);
		// Load stays hidden until a save exists. The pause menu puts the core in state 2.
		assertEquals(View.GONE, load.getVisibility());
		assertEquals(2, core.state);
		// Save sends command 4, closes the menu and resumes, state 1. The file appears only later,
		// written from the core's side, hence waitFor before load shows.
		click(menu.getContentView(), R.string.str_save);
		assertEquals(4, lastCommand());
		assertFalse(menu.isShowing());
		assertEquals(1, core.state);

		waitFor(() -> new File(GameConfig.romDirectory, "kovsh.sav").exists());
		back();
		assertEquals(View.VISIBLE, load.getVisibility());
		load.performClick();
		assertEquals(5, lastCommand());

		back();
		// Settings opened from the pause menu return to the same game activity on back.
		click(menu.getContentView(), R.string.str_menu_set);
		Device.step();
		assertTrue(Device.shown() instanceof SetActivity);
		Device.shown().onBackPressed();
		Device.step();
		assertEquals(game, Device.shown());
		back();
		click(menu.getContentView(), R.string.str_continue);
		assertFalse(menu.isShowing());
		assertEquals(1, core.state);
	}

	@Test
	public void deathOffersAFreeReliveInTheTrialAndAPaidOneOnceActivated() {
		// Report 3 opens the relive popup. In the trial the relive is free: it sends command 2 and
		// closes.
		core.report(3);
		waitFor(() -> game.relivePopup.isShowing());
		assertEquals(game.getString(R.string.str_relive_free), game.reliveText.getText().toString());
		game.reliveText.performClick();
		assertEquals(2, lastCommand());
		assertFalse(game.relivePopup.isShowing());

		// After resetCounters the relive needs paying. An unpaid click keeps the popup and sends
		// nothing, so received still holds one command.
		CounterStore.resetCounters();
		core.report(3);
		waitFor(() -> game.relivePopup.isShowing());
		assertEquals(game.getString(R.string.str_relive_do), game.reliveText.getText().toString());
		game.reliveText.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.relivePopup.isShowing());
		assertEquals(2, lastCommand());
		assertEquals(1, core.received.size());

		PayService.answerWith(0);
		// Paid, the relive goes through, and counter 1 rises from its starting 5 by the array's 1
		// to 6.
		RemoteStore.putValue(null, "ARRAY_RELIVE_PROP", "[0,1,0,0,0]");
		game.reliveText.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lastCommand());
		assertFalse(game.relivePopup.isShowing());
		assertEquals(6, CounterStore.getCounter(1));
	}

	@Test
	public void theTrialEndsAfterTheGivenSecondsOfPlayAndOnlyAPaidAnswerActivates() {
		// A 3-second trial, applied by starting a new game. 2000 ms of play does not end it, and
		// 5000 ms paused does not count. After 900 more ms, 2.9 seconds of play, still nothing;
		// the next 100 ms reaches 3.0 and the popup shows.
		RemoteStore.putValue(null, "INT_ACTION_SECOND", "3");
		click(back().getContentView(), R.string.str_exit);
		Device.step();
		game = (EmuSingleActivity) Device.click(R.string.str_menu_single);
		play(2000);
		assertFalse(game.actionPopup.isShowing());
		back();
		play(5000);
		assertFalse(game.actionPopup.isShowing());
		click(game.pausePopup.getContentView(), R.string.str_continue);
		play(900);
		assertFalse(game.actionPopup.isShowing());
		play(100);
		waitFor(() -> game.actionPopup.isShowing());
		View activate = game.actionPopup.getContentView().findViewById(R.id.id_action_button);
		// Activating unpaid keeps the popup, leaves the core paused in state 2 and the counters
		// disabled.
		activate.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.actionPopup.isShowing());
		assertEquals(2, core.state);
		assertFalse(CounterStore.isEnabled());

		PayService.answerWith(0);
		// Paid activation enables the counters and adds 3 to prop 4: 5 + 3 shows "8 ". The core
		// resumes.
		RemoteStore.putValue(null, "ARRAY_ACTION_PROP", "[0,0,0,0,3]");
		activate.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.actionPopup.isShowing());
		assertTrue(CounterStore.isEnabled());
		assertEquals("8 ", ((TextView) game.findViewById(R.id.id_emu_prop4)).getText().toString());
		assertEquals(1, core.state);
	}

	@Test
	public void exitGivesTheGateRewardsAndLeavesTheGame() {
		// With 2 gates cleared, the gift text is the title formatted with 2 followed by the reward
		// line formatted with 3. Counter 1 goes from 5 to 8 before the player receives it, and the
		// game is not finishing yet.
		core.gates = 2;
		RemoteStore.putValue(null, "ARRAY_REWARD2", "[0,3,0,0,0]");
		click(back().getContentView(), R.string.str_exit);
		PopupWindow gift = shadowOf(game.getApplication()).getLatestPopupWindow();
		assertTrue(gift.isShowing());
		assertEquals(String.format(game.getString(R.string.str_reward_title), 2)
				+ String.format(game.getString(R.string.str_reward_1), 3),
				((TextView) gift.getContentView().findViewById(R.id.id_gift_text)).getText().toString());
		assertEquals(8, CounterStore.getCounter(1));
		assertFalse(game.isFinishing());

		// Receiving sends command 1, and the program returns to the menu.
		click(gift.getContentView(), R.string.str_receive);
		assertEquals(1, lastCommand());
		Device.step();
		assertTrue(Device.shown() instanceof MenuActivity);
	}

	/** The host's clock moves on while the game plays; then what the core reports has 100 ms to arrive. */
	private static void play(long millis) {
		// idleFor advances the main looper's clock. The real 100 ms sleep gives the core's thread
		// time to answer, and the second idle runs what it posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PopupWindow back() {
		// Only a key-down is sent; it must leave the pause popup showing.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.pausePopup.isShowing());
		return game.pausePopup;
	}

	/** Clicks the view under root that shows the text. */
	private static void click(View root, int text) {
		// Finds by the displayed text, so the text must be unique under root.
		Device.find(root, root.getContext().getString(text)).performClick();
	}

	private int lastCommand() {
		// The most recent command the core received; throws when none was sent.
		return core.received.get(core.received.size() - 1);
	}

	/** The core answers from its own thread: run the main looper until it has, 5 s at most. */
	private static void waitFor(BooleanSupplier done) {
		// At most 500 rounds of 10 ms, 5 seconds in all. The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
