/*
 * Records every activity the launcher opens through Device's opened hook, until the menu appears.
 * It checks their order, that the SDK's logo screen had started and was destroyed, and that the
 * menu shows five full life beans.
 */
package com.evmemex.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.pk51.igs.kovsh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void close() {
		Device.close();
	}

	@Test
	public void theLauncherPlaysTheLogosAndTheIntroThenShowsTheMenuWithFiveLives() {
		List<Class<?>> screens = new ArrayList<>();
		List<Activity> playing = new ArrayList<>();
		// Each opened activity's class is recorded. SDK logo screens still alive when opened are
		// kept so their end can be checked afterwards.
		Device.opened = a -> {
			screens.add(a.getClass());
			if (a instanceof com.cn.quabezo.game.platform.sdk.login.LogoActivity && !a.isFinishing()) {
				playing.add(a);
			}
		};
		Device.launch(MainActivity.class);
		Activity menu = Device.runUntil(MenuActivity.class, 10000);
		// Cleared so the hook records nothing after this test.
		Device.opened = null;

		assertEquals(Arrays.asList(MainActivity.class, LogoActivity.class, com.cn.quabezo.game.platform.sdk.login.LogoActivity.class,
				CGActivity.class, MenuActivity.class), screens);
		// The SDK's logo started its video and left when the video completed.
		assertTrue(playing.get(0).isDestroyed());
		// Every one of the five slots was drawn from the full-bean drawable, one per life.
		for (int id : new int[] {R.id.id_img_bean0, R.id.id_img_bean1, R.id.id_img_bean2, R.id.id_img_bean3, R.id.id_img_bean4}) {
			assertEquals(R.drawable.img_51pk_bean,
					Shadows.shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId());
		}
	}
}
