package com.evmemex.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.click;
import static standin.Device.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evmemex.game.data.GamePrefs;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.emulator.ShadowEmuThread;
import com.pk51.igs.kovsh.R;
import com.remote.store.RemoteStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	private MediaPlayer music;

	@Before
	public void startAtTheMenu() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
		Device.launch(MainActivity.class);
		assertTrue(Device.runUntil(MenuActivity.class, 10000) instanceof MenuActivity);
	}

	@After
	public void forgetTheRemoteConfig() {
		Device.close();
		ShadowMediaPlayer.setCreateListener(null);
		RemoteStore.putValue(null, "STR_NOTE", null);
		RemoteStore.putValue(null, "BOOL_GAMEPAD_INVISIBLE", null);
	}

	@Test
	public void soundOffKeepsTheMusicSilentBackInTheMenu() {
		GamePrefs.getInstance().setSoundFlag(true);
		SetActivity set = (SetActivity) click(R.string.str_menu_set);
		assertTrue(music.isPlaying());
		CheckBox sound = (CheckBox) set.findViewById(R.id.id_check_sound);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(GamePrefs.getInstance().isSoundFlag());
		assertTrue(click(R.string.str_back) instanceof MenuActivity);
		assertFalse(music.isPlaying());
	}

	@Test
	public void vibrateOnMakesThePadVibrateInTheGame() {
		GamePrefs.getInstance().setVibrateFlag(false);
		SetActivity set = (SetActivity) click(R.string.str_menu_set);
		CheckBox vibrate = (CheckBox) set.findViewById(R.id.id_check_vibrate);
		assertFalse(vibrate.isChecked());
		vibrate.performClick();
		assertTrue(GamePrefs.getInstance().isVibrateFlag());
		click(R.string.str_back);
		View pad = click(R.string.str_menu_single).findViewById(R.id.id_emu_input);
		// The pad's A button sits at (340,275) on its 480x320 plan.
		float x = 340 * pad.getWidth() / 480f, y = 275 * pad.getHeight() / 320f;
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(20, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void skipIntroOnGoesFromTheLogoStraightToTheMenuAtTheNextStart() {
		GamePrefs.getInstance().setSkipcgFlag(false);
		CheckBox skip = (CheckBox) click(R.string.str_menu_set).findViewById(R.id.id_check_skipcg);
		assertFalse(skip.isChecked());
		skip.performClick();
		assertTrue(GamePrefs.getInstance().isSkipcgFlag());

		Device.launch(MainActivity.class);
		ShadowEmuThread core = Shadow.extract(EmuThread.getInstance());
		for (int i = 0; i < 500 && !(Device.shown() instanceof MenuActivity); i++) {
			Device.step();
			assertFalse(Device.shown() instanceof CGActivity);
		}
		assertTrue(Device.shown() instanceof MenuActivity);
		assertFalse(core.received.contains(6));
	}

	@Test
	public void noticeShowsTheRemoteTextUntilTheUserKnowsIt() {
		RemoteStore.putValue(null, "STR_NOTE", "Servers restart at 02:00");
		click(R.string.str_menu_set);
		PopupWindow notice = ((SetActivity) click(R.string.str_notice)).noticePopup;
		assertTrue(notice.isShowing());
		assertEquals("Servers restart at 02:00", ((TextView) notice.getContentView().findViewById(R.id.id_notice_text)).getText().toString());
		find(notice.getContentView(), Device.shown().getString(R.string.str_know)).performClick();
		assertFalse(notice.isShowing());
	}

	@Test
	public void gamepadButtonOpensTheShopLinkUnlessTheConfigHidesIt() {
		assertEquals(View.GONE, click(R.string.str_menu_set).findViewById(R.id.id_button_gamepad).getVisibility());
		click(R.string.str_back);
		RemoteStore.putValue(null, "BOOL_GAMEPAD_INVISIBLE", "off");
		Activity set = click(R.string.str_menu_set);
		set.findViewById(R.id.id_button_gamepad).performClick();
		Intent shop = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://shop.example/buypad.php", shop.getDataString());
	}

	@Test
	public void helpTabsShowTheTablesGrowingOnScrollAndTheListsWithIcons() {
		click(R.string.str_menu_set);
		SetActivity set = (SetActivity) click(R.string.str_help);
		TableLayout table = (TableLayout) set.findViewById(R.id.id_tab_help_table);
		assertEquals(9, rows(table));
		click(R.string.str_help_tab2);
		table = (TableLayout) set.findViewById(R.id.id_tab_help_table);
		assertEquals(20, rows(table));
		ScrollView scroll = (ScrollView) set.findViewById(R.id.id_scrol_help);
		scroll.scrollTo(0, table.getMeasuredHeight());
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		assertEquals(40, rows(table));

		click(R.string.str_help_tab3);
		ListView props = (ListView) ((ViewGroup) set.findViewById(R.id.id_tab_help)).getChildAt(0);
		assertEquals(6, props.getAdapter().getCount());
		assertTrue(((ImageView) props.getChildAt(0).findViewById(R.id.id_help_list_img)).getDrawable() != null);
		click(R.string.str_help_tab4);
		ListView faq = (ListView) ((ViewGroup) set.findViewById(R.id.id_tab_help)).getChildAt(0);
		assertEquals(6, faq.getAdapter().getCount());
		assertTrue(((TextView) faq.getChildAt(0).findViewById(R.id.id_help_list_title)).getText().toString().startsWith("1."));
	}

	private static int rows(TableLayout table) {
		int rows = 0;
		for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i) instanceof TableRow) rows++;
		}
		return rows;
	}

	@Test
	public void aboutShowsTheNameAndVersionAndBackLeavesPageThenSettings() {
		SetActivity set = (SetActivity) click(R.string.str_menu_set);
		click(R.string.str_about);
		String about = ((TextView) set.findViewById(R.id.id_text_about)).getText().toString();
		assertEquals(set.getString(R.string.app_name) + "\n版本：1.0", about);
		assertTrue(click(R.string.str_back) == set);
		assertTrue(set.findViewById(R.id.id_check_sound) != null);
		assertTrue(click(R.string.str_back) instanceof MenuActivity);
	}

	@Test
	public void backFromSettingsOpenedInThePauseMenuReturnsToTheGame() {
		Activity game = click(R.string.str_menu_single);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PopupWindow pause = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		find(pause.getContentView(), game.getString(R.string.str_menu_set)).performClick();
		Device.step();
		assertTrue(Device.shown() instanceof SetActivity);
		Device.shown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.shown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.step();
		assertTrue(Device.shown() == game);
	}
}
