/*
 * Launches the program in a 640x360dp landscape configuration and walks through the screens a new
 * user reaches. Device drives the activities, and shot renders each screen to a PNG through
 * Start.write and then checks its named controls. Remote values set during a test are cleared in
 * quit, after Device.close, so later tests see the defaults. The pad test also draws the pad
 * itself, to compare the colours of a pressed and an unpressed button.
 */
package com.evmemex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.find;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.cn.quabezo.game.platform.sdk.login.AccountTestBase;
import com.cn.quabezo.game.platform.sdk.personal.OnePersonInfoActivity;
import com.cn.quabezo.game.platform.sdk.personal.PersonalInfoActivity;
import com.evmemex.game.activity.MainActivity;
import com.evmemex.game.activity.MenuActivity;
import com.pk51.igs.kovsh.R;
import com.remote.store.RemoteStore;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Device;
import standin.Start;

/**
 * The screens a new user meets, at the start command's size: each named control lies whole on the
 * screen, or within a ScrollView's reach. Writes a PNG of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class ScreenSizeTest extends AccountTestBase {

	@After
	public void quit() {
		Device.close();
		// These are the remote keys gameScreensFit sets; null removes each value again.
		for (String key : new String[] {"STR_NOTE", "BOOL_GAMEPAD_INVISIBLE", "BOOL_SPEND_51PK"}) {
			RemoteStore.putValue(null, key, null);
		}
	}

	@Test
	public void gameScreensFit() {
		Device.launch(MainActivity.class);
		Device.runUntil(MenuActivity.class, 10000);
		// The values are set while the menu shows, before settings is opened, so the notice text
		// is among the controls the settings shot measures.
		RemoteStore.putValue(null, "STR_NOTE", "今晚二十二点服务器维护");
		RemoteStore.putValue(null, "BOOL_GAMEPAD_INVISIBLE", "off");
		RemoteStore.putValue(null, "BOOL_SPEND_51PK", "off");
		Activity set = Device.click(R.string.str_menu_set);
		shot(set, "settings", R.string.str_sound, R.string.str_vibrate, R.string.str_skipcg, R.string.str_notice,
				R.string.str_gamepad, R.string.str_help, R.string.str_about);
		Device.click(R.string.str_help);
		shot(set, "help", R.string.str_help_tab1, R.string.str_help_tab2, R.string.str_help_tab3, R.string.str_help_tab4);
		ViewGroup row = (ViewGroup) ((TableLayout) set.findViewById(R.id.id_tab_help_table)).getChildAt(0);
		// The first help row's second cell must be exactly 2 pixels wide.
		assertEquals(2, row.getChildAt(1).getWidth());
		Device.click(R.string.str_back);
		Device.click(R.string.str_back);
		shot(Device.click(R.string.str_menu_51pk), "lan-room", R.string.fight_back, R.string.fight_create, R.string.fight_join);
		// Back from the LAN room returns to the menu; step lets that go through before the next
		// click.
		Device.shown().onBackPressed();
		Device.step();
		Activity game = Device.click(R.string.str_menu_single);
		View pad = game.findViewById(R.id.id_emu_input);
		// Positions on the pad's 480x320 plan are scaled to its real size. For A at (340,275) on a
		// 960-pixel-wide pad, x is 340*960/480 = 680.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 340 * pad.getWidth() / 480f, 275 * pad.getHeight() / 320f, 0));
		shot(game, "pad", "id_emu_input");
		// the pressed A shows in another colour than B beside it (the pad's plan is 480x320)
		Bitmap drawn = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
		pad.draw(new Canvas(drawn));
		// Both sample points lie at plan row 245, at x 305 and 395, converted to pixels the same
		// way as the touch.
		assertNotEquals(drawn.getPixel(305 * pad.getWidth() / 480, 245 * pad.getHeight() / 320), drawn.getPixel(395 * pad.getWidth() / 480, 245 * pad.getHeight() / 320));
	}

	@Test
	public void profileFitsWithAListOpenAndForAVisitor() {
		register("player01", "secret01");
		OnePersonInfoActivity centre = Robolectric.buildActivity(OnePersonInfoActivity.class).setup().get();
		click(centre, "one_person_info_btn");
		PersonalInfoActivity profile = next(PersonalInfoActivity.class).get();
		click(profile, "pk_id_personal_info_textview_sex");
		shot(profile, "profile", "registration_button_gone", "pk_id_personal_info_spinner_sex", "pk_id_personal_info_textview_address");
		submit("/tcs_01/service/PK0001", null, null);
		click(centre, "one_person_info_btn");
		PersonalInfoActivity visitor = next(PersonalInfoActivity.class).get();
		click(visitor, "pk_id_personal_info_textview_address");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		shot(visitor, "visitor", "pk_id_personal_info_spinner_address", "registration_button_gone", "register_textview");
	}

	/** Writes the screen's PNG, then checks the controls showing the texts (or with the ids) lie whole within reach. */
	private static void shot(Activity a, String name, Object... controls) {
		// Runs pending main-looper work so layout and posted updates are done before drawing and
		// measuring.
		shadowOf(Looper.getMainLooper()).idle();
		new File("target/screens").mkdirs();
		Start.write(a, new File("target/screens", name + ".png"));
		for (Object c : controls) {
			// A String control is a view id name looked up with view(); an Integer is a string
			// resource, whose text is searched for under the decor view.
			View v = c instanceof String ? view(a, (String) c) : find(a.getWindow().getDecorView(), a.getString((Integer) c));
			// The laid-out height is taken before measure replaces the measured size. Measuring at
			// the same width with no height limit gives the height the content wants, and a
			// smaller laid-out height means clipping.
			int height = v.getHeight();
			v.measure(MeasureSpec.makeMeasureSpec(v.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			// requestRectangleOnScreen with immediate true scrolls any ScrollView ancestor at
			// once, so a control within a ScrollView's reach passes.
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), height), true);
			Rect seen = new Rect();
			// The message names the view's id, or the string resource when the view has no
			// positive id. The visible rectangle must cover the control's whole width and laid-out
			// height.
			assertTrue(name + ": " + a.getResources().getResourceEntryName(v.getId() > 0 ? v.getId() : (Integer) c), v.isShown()
					&& height >= v.getMeasuredHeight() && v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && seen.height() == height);
		}
	}
}
