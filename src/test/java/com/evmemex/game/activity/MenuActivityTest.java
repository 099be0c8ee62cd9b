/*
 * Checks the main menu: life beans, first-run gift, remote notice, gift package, the match button,
 * double-back exit and the menu music. Remote keys are cleared before and after each test, and the
 * After step also closes Device and resets the pay answer, so every test starts from unset values
 * and an unpaid answer. start launches fresh; startAgain changes the preferences and counters
 * after launch but before the menu exists. Purchases go through the charge screen, whose outcome
 * shows in the remote store's PAY_FAIL or PAY_SUCESS values and in CounterStore.
 */
package com.evmemex.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.find;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.fight.WifiActivity;
import com.evmemex.game.data.CounterStore;
import com.evmemex.game.data.GamePrefs;
import com.galvalio.pay.ChargeActivity;
import com.galvalio.pay.PayService;
import com.pk51.igs.kovsh.R;
import com.remote.store.RemoteStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	/**
	 * Every remote key these tests set or read, cleared around each test.
	 */
	private static final String[] REMOTE = {"STR_NOTE", "STR_GIFT_NOTE", "INT_GIFT_VERSION", "INT_GIFT_PAY", "ARRAY_GIFT_PROP",
			"PROP_1_GIFT", "PROP_51PK"};

	@Before
	public void clearRemote() {
		for (String key : REMOTE) {
			RemoteStore.putValue(null, key, null);
		}
	}

	@After
	public void close() {
		Device.close();
		PayService.answerWith(-1);
		clearRemote();
	}

	private static MenuActivity start() {
		Device.launch(MainActivity.class);
		return (MenuActivity) Device.runUntil(MenuActivity.class, 10000);
	}

	/** Starts the program for a user who had the first-run gift already, with the given lives spent. */
	private static MenuActivity startAgain(int livesSpent) {
		Device.launch(MainActivity.class);
		// These run after launch but before runUntil lets the menu be created, so the menu is
		// built from the changed state. getInstance comes first so consumeLife acts on a created
		// store.
		GamePrefs.getInstance().clearFirstFlag();
		CounterStore.getInstance();
		for (int i = 0; i < livesSpent; i++) {
			CounterStore.consumeLife();
		}
		return (MenuActivity) Device.runUntil(MenuActivity.class, 10000);
	}

	private static View button(MenuActivity menu, int text) {
		return find(menu.getWindow().getDecorView(), menu.getString(text));
	}

	/**
	 * Counts the slots whose drawable came from the full bean, so 0 to 5.
	 */
	private static int fullBeans(MenuActivity menu) {
		int full = 0;
		for (int id : new int[] {R.id.id_img_bean0, R.id.id_img_bean1, R.id.id_img_bean2, R.id.id_img_bean3, R.id.id_img_bean4}) {
			full += shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.img_51pk_bean ? 1 : 0;
		}
		return full;
	}

	@Test
	public void theBeanSlotsShowTheLivesOnCreateAndOnReturn() {
		MenuActivity menu = start();
		assertEquals(5, fullBeans(menu));

		button(menu, R.string.str_menu_set).performClick();
		Device.runUntil(SetActivity.class, 2000);
		// Lives spent while settings is on top show once the same menu returns: 5 - 2 = 3.
		CounterStore.consumeLife();
		CounterStore.consumeLife();
		Device.shown().finish();
		assertTrue(Device.runUntil(MenuActivity.class, 2000) == menu);
		assertEquals(3, fullBeans(menu));
	}

	@Test
	public void theFirstRunGiftShowsOnceThenTheRemoteNotice() {
		RemoteStore.putValue(null, "STR_NOTE", "Servers are down for upkeep tonight");
		MenuActivity menu = start();
		// The gift popup appears only after a delay, hence the 1200 ms run.
		Device.run(1200);
		assertTrue(menu.giftPopup.isShowing());

		find(menu.giftPopup.getContentView(), menu.getString(R.string.str_receive)).performClick();
		assertFalse(menu.giftPopup.isShowing());
		assertEquals("Servers are down for upkeep tonight", popupText(R.id.id_notice_text));
		find(popup().getContentView(), menu.getString(R.string.str_know)).performClick();
		assertNull(popup());

		// On the second start the gift popup is never created, so the field stays null, while the
		// notice shows again.
		menu = start();
		Device.run(1200);
		assertNull(menu.giftPopup);
		assertEquals("Servers are down for upkeep tonight", popupText(R.id.id_notice_text));
	}

	@Test
	public void withoutARemoteNoticeTheGiftIsTheOnlyPopup() {
		MenuActivity menu = start();
		Device.run(1200);
		find(menu.giftPopup.getContentView(), menu.getString(R.string.str_receive)).performClick();
		assertNull(popup());

		start();
		Device.run(1200);
		assertNull(popup());
	}

	@Test
	public void theGiftPackageUnpaidGrantsNothingAndPaidGrantsItsProps() {
		// Package version 1, with price flag 1 and props [1,2,0,0,3].
		RemoteStore.putValue(null, "INT_GIFT_VERSION", "1");
		RemoteStore.putValue(null, "INT_GIFT_PAY", "1");
		RemoteStore.putValue(null, "STR_GIFT_NOTE", "Five of each prop");
		RemoteStore.putValue(null, "ARRAY_GIFT_PROP", "[1,2,0,0,3]");
		MenuActivity menu = startAgain(0);
		View gift = menu.findViewById(R.id.id_menu_gift);
		assertEquals(View.VISIBLE, gift.getVisibility());

		gift.performClick();
		assertEquals("Five of each prop", popupText(R.id.id_package_text));
		find(popup().getContentView(), menu.getString(R.string.str_buy)).performClick();
		chargeScreenAfterInit().onBackPressed();
		Device.step();
		// Unpaid: the store records PAY_FAIL, counter 0 keeps its 5, and both the button and the
		// popup stay.
		assertEquals("PAY_FAIL", RemoteStore.getValue(null, "PROP_1_GIFT"));
		assertEquals(5, CounterStore.getCounter(0));
		assertEquals(View.VISIBLE, gift.getVisibility());
		assertTrue(popup() != null);

		PayService.answerWith(0);
		find(popup().getContentView(), menu.getString(R.string.str_buy)).performClick();
		Device.run(100);
		// Paid: each counter grows by its array entry from 5, giving 6, 7, 5 and 8. The button is
		// GONE, while on a later start it is INVISIBLE.
		assertEquals("PAY_SUCESS", RemoteStore.getValue(null, "PROP_1_GIFT"));
		assertEquals(6, CounterStore.getCounter(0));
		assertEquals(7, CounterStore.getCounter(1));
		assertEquals(5, CounterStore.getCounter(2));
		assertEquals(8, CounterStore.getCounter(4));
		assertEquals(View.GONE, gift.getVisibility());
		assertNull(popup());
		assertEquals(View.INVISIBLE, startAgain(0).findViewById(R.id.id_menu_gift).getVisibility());
	}

	@Test
	public void theMatchButtonWithLivesBlinksABeanAndOpensTheLanRoom() {
		MenuActivity menu = startAgain(0);
		// five lives, then ten after a bought pack: the last of the five beans blinks
		for (int round = 0; round < 2; round++, CounterStore.addLives()) {
			button(menu, R.string.str_menu_51pk).performClick();
			boolean blinked = false;
			// Steps up to 50 times until one bean shows empty during the blink, then expects the
			// LAN room.
			for (int i = 0; i < 50 && !blinked; i++) {
				Device.step();
				blinked = fullBeans(menu) == 4;
			}
			assertTrue(blinked);
			assertTrue(Device.runUntil(WifiActivity.class, 5000) instanceof WifiActivity);
			Device.shown().finish();
			Device.run(100);
		}
	}

	@Test
	public void theMatchButtonWithoutLivesBuysLivesOnTheChargeScreenAndUnpaidAddsNone() {
		// With all five lives spent, no bean is full, and the match button goes to the charge
		// screen.
		MenuActivity menu = startAgain(5);
		assertEquals(0, fullBeans(menu));
		button(menu, R.string.str_menu_51pk).performClick();
		Activity charge = chargeScreenAfterInit();
		assertTrue(((TextView) charge.findViewById(R.id.galvalio_charge_info)).getText().toString().endsWith(" 2.00元"));
		// its init found the billing server unreachable: the wait is over and no way to pay is offered
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The wait dialog is closed and the payment types are hidden.
		assertEquals(View.GONE, charge.findViewById(R.id.galvalio_pay_types).getVisibility());
		charge.onBackPressed();
		Device.step();
		// Backing out unpaid shows the failure toast and records PAY_FAIL, with no lives added.
		// busy is false again, so the menu takes clicks.
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("PAY_FAIL", RemoteStore.getValue(null, "PROP_51PK"));
		assertEquals(0, CounterStore.getLives());
		assertEquals(0, fullBeans(menu));
		assertFalse(menu.busy);
		assertTrue(Device.shown() == menu);
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndOnceDoesNot() {
		MenuActivity menu = startAgain(0);
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(menu.getString(R.string.str_double_exit), ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window, so the next back only shows the prompt again. The
		// following back, within the window, exits.
		Device.run(2100);
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isFinishing());

		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.run(100);
		assertTrue(menu.isDestroyed());
		assertNull(Device.shown());
	}

	@Test
	public void theMenuMusicIsPlayingWhenSoundIsOn() {
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer created during start. The one whose source is R.raw.bg is
		// kept, the last match winning; with none, bg stays null and isPlaying throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		start();
		ShadowMediaPlayer.setCreateListener(null);
		MediaPlayer bg = null;
		for (MediaPlayer p : players) {
			bg = shadowOf(p).getSourceResId() == R.raw.bg ? p : bg;
		}
		assertTrue(bg.isPlaying());
	}

	/** A purchase opened the charge screen; returns it once its init's wait is over. */
	private static Activity chargeScreenAfterInit() {
		Activity charge = Device.runUntil(ChargeActivity.class, 2000);
		// Steps until the charge screen's init dialog closes, at most 100 times; the latest dialog
		// must exist.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Device.step();
		}
		return charge;
	}

	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null when no popup was shown or the latest one is already closed, so tests can assert
		// that nothing is open.
		return p != null && p.isShowing() ? p : null;
	}

	private static String popupText(int id) {
		// Reads a text view in the showing popup; throws when no popup shows.
		return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
	}
}
