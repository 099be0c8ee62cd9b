/*
 * Uses the login SDK's screens as a player would, against the account server: each test starts
 * login, takes the screen that login started through next, types and clicks by view name, and
 * waits on toasts, results or the logged-in flag. Tests that register an account and then expect
 * the login screen call SdkManager.refreshSession in between.
 * savedUserLogsInAutomaticallyOnTheNextLogin leaves that call out, and no screen is started.
 */
package com.cn.quabezo.game.platform.sdk.login;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The login screens against the account server stand-in, as a player uses them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AccountTestBase {

	private LoadingActivity openLoginScreen() {
		login();
		return next(LoadingActivity.class).get();
	}

	@Test
	public void accountLoginChecksTheFormShowsTheServersErrorAndSavesTheUser() {
		register("player01", "secret01");
		SdkManager.refreshSession();
		LoadingActivity screen = openLoginScreen();

		type(screen, "passport_name", "player01");
		type(screen, "password_num", "123");
		// A three-character password fails the form's length check before any request is sent, so
		// the toast is already there.
		click(screen, "laod_btn");
		assertEquals("密码请使用6-15个字符！", toast());

		type(screen, "password_num", "wrong01");
		click(screen, "laod_btn");
		// A wrong password goes to the server, so its toast arrives only after the main looper has
		// run.
		waitForToast("密码错误!");
		assertFalse(loggedIn());

		type(screen, "password_num", "secret01");
		click(screen, "laod_btn");
		waitFor(() -> !results.isEmpty());
		assertEquals(asList(0), results);
		// Mode 1 after an account login; the visitor test expects mode 2.
		assertTrue(screen.isFinishing() && loggedIn() && SdkConfig.mode == 1);
		AccountInfo saved = (AccountInfo) LoginManager.getUserList().get(0);
		assertEquals("player01", saved.getAccount());
		assertEquals("secret01", saved.getPassword());
		assertEquals(1, saved.getEnabled());
	}

	@Test
	public void visitorLogsInWithoutAnAccount() {
		LoadingActivity screen = openLoginScreen();
		click(screen, "text_none");
		waitFor(() -> !results.isEmpty());
		assertEquals(asList(0), results);
		assertEquals(2, SdkConfig.mode);
		assertTrue(UserHolder.getUser().getAccount().startsWith("guest"));
	}

	@Test
	public void savedAccountPickerFillsTheFormAndRemovesAnAccount() {
		// Six registrations, but only the newest five are kept: player01 drops out and player06
		// leads the list.
		for (int n = 1; n <= 6; n++)
			register("player0" + n, "secret0" + n);
		SdkManager.refreshSession();
		LoadingActivity screen = openLoginScreen();
		assertEquals(View.VISIBLE, view(screen, "change_user_name").getVisibility());

		click(screen, "change_user_name");
		ListView list = screen.accountList;
		waitFor(() -> list.getChildCount() == 5);
		// Position 1 holds player05, the second newest; picking it fills both fields and closes
		// the dialog.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("player05", text(screen, "passport_name"));
		assertEquals("secret05", text(screen, "password_num"));
		assertFalse(screen.accountDialog.isShowing());

		click(screen, "change_user_name");
		ListView again = screen.accountList;
		waitFor(() -> again.getChildCount() == 5);
		// The hide icon on row 0 removes player06, leaving four accounts with player05 in front.
		again.getChildAt(0).findViewById(ResourceUtil.getResourceId(screen, "id", "pk_hide_username_img")).performClick();
		List users = LoginManager.getUserList();
		assertEquals(4, users.size());
		assertEquals("player05", ((AccountInfo) users.get(0)).getAccount());
	}

	@Test
	public void cancelAndBackReturnOne() {
		LoadingActivity screen = openLoginScreen();
		click(screen, "return_back_button");
		assertTrue(screen.isFinishing());
		screen = openLoginScreen();
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both the cancel button and the back key report 1.
		assertEquals(asList(1, 1), results);
	}

	@Test
	public void savedUserLogsInAutomaticallyOnTheNextLogin() {
		register("player01", "secret01");
		login();
		waitFor(() -> !results.isEmpty());
		assertEquals(asList(0), results);
		assertTrue(loggedIn());
		// The saved, enabled user logs in without a login screen, so no activity was started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void userIsLoggedInAgainWhenTheNetworkReturns() {
		register("player01", "secret01");
		login();
		waitFor(() -> !results.isEmpty());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();

		// Taking the active network away and broadcasting the change logs the user out; restoring
		// it logs the user in again, which adds a second 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !loggedIn());

		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> results.size() == 2);
		assertEquals(asList(0, 0), results);
		assertTrue(loggedIn());
	}

	@Test
	public void registrationChecksTheFormThenLogsTheNewUserIn() {
		login();
		ActivityController<LoadingActivity> loginScreen = next(LoadingActivity.class);
		click(loginScreen.get(), "one_seconds_registration");
		// The login screen is paused and stopped while the form is in front, then restarted once
		// the form finishes; only then does it report the new user and finish.
		loginScreen.pause().stop();
		RegistrationActivity form = next(RegistrationActivity.class).get();
		type(form, "registration_passport_name", "newplayer");
		type(form, "registration_password_num", "secret01");
		// A confirmation that differs from the password fails on the form, with no request sent.
		type(form, "registration_password_num_agasint", "secret02");
		type(form, "nickname_editText", "Newbie");
		type(form, "youxiang_editText", "new@mail.test");
		click(form, "registration_button_gone");
		assertEquals("两次密码不一样!", toast());

		type(form, "registration_password_num_agasint", "secret01");
		click(form, "registration_button_gone");
		waitFor(form::isFinishing);
		assertEquals("Nimbus用户注册成功！", toast());
		// The result and the login screen's finish are checked only after this restart.
		loginScreen.restart().start().resume();
		assertEquals(asList(0), results);
		assertTrue(loginScreen.get().isFinishing());
		assertEquals("Newbie", UserHolder.getUser().getNickname());
		assertEquals("newplayer", ((AccountInfo) LoginManager.getUserList().get(0)).getAccount());
	}

	@Test
	public void passwordRecoveryChecksTheFormThenShowsTheServersAnswer() {
		register("player01", "secret01");
		SdkManager.refreshSession();
		LoadingActivity screen = openLoginScreen();
		click(screen, "recovery_password");
		PasswordRecoveryActivity form = next(PasswordRecoveryActivity.class).get();
		type(form, "input_account", "pl01");
		click(form, "registration_button_gone");
		// A four-character account fails the form's length check before any request is sent.
		assertEquals("账号请使用6-22个字符！", toast());

		type(form, "input_account", "player01");
		click(form, "registration_button_gone");
		assertEquals("请输入正确的邮箱!", toast());

		// The server compares this address with the one the registration sent.
		type(form, "input_your_youxiang", "other@mail.test");
		click(form, "registration_button_gone");
		waitForToast(" 与您注册时填写的邮箱不符!");

		type(form, "input_your_youxiang", "player01@mail.test");
		click(form, "registration_button_gone");
		waitForToast("请到你的邮箱查看密码！");
	}
}
