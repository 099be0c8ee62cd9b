package com.evmemex.game.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.fight.WifiActivity;
import com.evmemex.game.GameContext;
import com.evmemex.game.Main;
import com.evmemex.game.activity.SetActivity;
import com.evmemex.game.emulator.EmuActivity;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.emulator.ShadowEmuThread;
import com.galvalio.pay.ChargeActivity;
import com.galvalio.pay.PayService;
import com.pk51.igs.kovsh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@After
	public void close() {
		Device.close();
		PayService.answerWith(-1);
	}

	/**
	 * A first launch: Main's button records it and opens the old menu, which grants the first coins
	 * and starts the emulator; the user reads the menu while its thread readies the audio (100 ms).
	 */
	private static MenuActivity menu() {
		Device.launch(Main.class);
		MenuActivity menu = (MenuActivity) Device.click(R.string.str_know);
		Device.run(300);
		return menu;
	}

	private static String coins(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The view showing the text in the windows shown (the screens and their popups), latest first, or null. */
	private static View shownText(int text) {
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
			View found = Device.find(root, root.getContext().getString(text));
			if (found != null && root.isShown()) {
				return found;
			}
		}
		return null;
	}

	/** A user taps the view showing the text, in a popup or on the screen, then the device runs a step. */
	private static Activity tap(int text) {
		shownText(text).performClick();
		Device.step();
		return Device.shown();
	}

	@Test
	public void mainShowsOnAFirstLaunchAndLaterStartsGoStraightToTheMenu() {
		assertTrue(Device.launch(Main.class) instanceof Main);
		MenuActivity menu = (MenuActivity) Device.click(R.string.str_know);
		assertEquals("金币：500", coins(menu, R.id.MenuCoinNum));

		Device.launch(Main.class);
		Device.step();
		assertTrue(Device.shown() instanceof MenuActivity);
	}

	@Test
	public void theOldMenusButtonsOpenTheirScreensAndMatchThroughTheSdk() {
		MenuActivity menu = menu();
		assertTrue(Device.click(R.string.old_shop) instanceof ShopActivity);
		Device.shown().finish();
		Device.step();
		assertTrue(Device.click(R.string.str_help) instanceof SetActivity);
		Device.shown().finish();
		Device.step();
		assertTrue(Device.click(R.string.old_vip) instanceof VipActivity);
		Device.shown().finish();
		Device.step();

		menu.findViewById(R.id.MenuSound).performClick();
		assertFalse(GameContext.ProductStorage.isSoundOn());

		// with no coins, VIP and the coin match lead to buying coins
		GameContext.CoinWallet.spendCoins(500);
		Device.click(R.string.old_vip);
		assertTrue(tap(R.string.str_buy) instanceof CoinActivity);
		Device.shown().finish();
		Device.step();
		assertTrue(Device.click(R.string.old_free) instanceof WifiActivity);
		Device.shown().finish();
		Device.step();

		// Back ends the program: the emulator quits with it
		ShadowEmuThread core = Shadow.extract(EmuThread.getInstance());
		Device.shown().onBackPressed();
		Device.step();
		assertEquals(3, core.state);
		assertNull(Device.shown());
	}

	@Test
	public void theShopUnlocksForCoinsAndWithTooFewLeadsToTheCoinScreen() {
		menu();
		ShopActivity shop = (ShopActivity) Device.click(R.string.old_shop);
		assertEquals("价格：10金币", coins(shop, R.id.ShopTextPriceProduct3));
		shop.findViewById(R.id.ShopButtonProduct3).performClick();
		assertEquals("金币：490", coins(shop, R.id.ShopCoinNum));
		assertEquals("已开启", coins(shop, R.id.ShopTextPriceProduct3));
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.ShopButtonProduct3).getVisibility());
		assertTrue(GameContext.ProductUnlocks.isUnlocked(3));

		GameContext.CoinWallet.spendCoins(481);
		shop.findViewById(R.id.ShopButtonProduct4).performClick();
		assertFalse(GameContext.ProductUnlocks.isUnlocked(4));
		assertEquals(9, GameContext.CoinWallet.getCoins());
		assertTrue(tap(R.string.str_buy) instanceof CoinActivity);
	}

	@Test
	public void theCoinScreenListsThePacksAndOnlyAPaidBuyAddsCoins() {
		MenuActivity menu = menu();
		GameContext.CoinWallet.spendCoins(500);
		Device.click(R.string.old_vip);
		CoinActivity screen = (CoinActivity) tap(R.string.str_buy);
		ListView list = (ListView) screen.findViewById(R.id.coin_list);
		assertEquals(3, list.getAdapter().getCount());
		TextView pack = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("300金币  5元", pack.getText().toString());

		pack.performClick();
		// the charge screen opens; the user leaves it unpaid
		Activity charge = Device.runUntil(ChargeActivity.class, 2000);
		assertTrue(coins(charge, R.id.galvalio_charge_info).endsWith(" 5.00元"));
		charge.onBackPressed();
		Device.runUntil(CoinActivity.class, 2000);
		assertEquals(0, GameContext.CoinWallet.getCoins());
		assertEquals("金币：0", coins(screen, R.id.CoinNum));

		PayService.answerWith(0);
		pack.performClick();
		Device.step();
		assertEquals(300, GameContext.CoinWallet.getCoins());
		assertEquals("金币：300", coins(screen, R.id.CoinNum));
		screen.finish();
		Device.step();
		assertEquals("金币：300", coins(menu, R.id.MenuCoinNum));
	}

	@Test
	public void vipChoosesUpToEightUnlockedProductsAndStartsTheGameWithThem() {
		menu();
		for (int i = 0; i < 10; i++) {
			GameContext.ProductUnlocks.unlock(i);
		}
		VipActivity vip = (VipActivity) Device.click(R.string.old_vip);
		vip.findViewById(R.id.Product12).performClick();
		assertFalse(((CheckBox) vip.findViewById(R.id.Product12)).isChecked());
		assertTrue(tap(R.string.str_buy) instanceof ShopActivity);
		Device.shown().finish();
		Device.step();

		int[] ids = {R.id.Product0, R.id.Product1, R.id.Product2, R.id.Product3, R.id.Product4, R.id.Product5,
				R.id.Product6, R.id.Product7, R.id.Product8};
		for (int id : ids) {
			vip.findViewById(id).performClick();
		}
		assertFalse(((CheckBox) vip.findViewById(R.id.Product8)).isChecked());

		assertTrue(Device.click(R.string.old_enter) instanceof EmuActivity);
		ShadowEmuThread core = Shadow.extract(EmuThread.getInstance());
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0}, core.products);
		assertEquals(0xff, GameContext.ProductStorage.loadSelection());
	}

	@Test
	public void theOldGameRunsOnTheEmulatorTakesKeysAndTouchesAndContinuesForACoin() {
		menu();
		Device.click(R.string.old_vip);
		EmuActivity game = (EmuActivity) Device.click(R.string.old_enter);
		ShadowEmuThread core = Shadow.extract(EmuThread.getInstance());
		assertEquals(1, core.state);
		assertEquals(499, GameContext.CoinWallet.getCoins());

		View pad = game.findViewById(R.id.EmuInput);
		float x = pad.getWidth() / 480f, y = pad.getHeight() / 320f;
		Device.touch(pad, MotionEvent.ACTION_DOWN, 85 * x, 175 * y);
		assertEquals(0x01, EmuThread.getInstance().getInputData());
		Device.touch(pad, MotionEvent.ACTION_UP, 85 * x, 175 * y);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0x04, EmuThread.getInstance().getInputData());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0, EmuThread.getInstance().getInputData());

		// the player dies: the game stops and continues for a coin
		core.report(3);
		assertTrue(Device.runUntil(() -> shownText(R.string.old_over) != null, 6000));
		assertEquals(2, core.state);
		tap(R.string.str_continue);
		assertNull(shownText(R.string.old_over));
		assertEquals(5, core.state);
		assertEquals(498, GameContext.CoinWallet.getCoins());

		GameContext.CoinWallet.spendCoins(498);
		core.report(3);
		assertTrue(Device.runUntil(() -> shownText(R.string.old_over) != null, 6000));
		tap(R.string.str_continue);
		assertEquals(0, GameContext.CoinWallet.getCoins());
		assertTrue(shownText(R.string.old_over) != null);
		assertTrue(tap(R.string.str_buy) instanceof CoinActivity);
	}
}
