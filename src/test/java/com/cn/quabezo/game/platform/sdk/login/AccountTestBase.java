/*
 * Base for the login tests. Before each test it starts the account server, grants the phone-state
 * permission, and resets then initialises the SDK; after each test it stops the server. Requests
 * go out through the SDK's own LoginManager and come back on a main-looper Handler, so every wait
 * goes through waitFor, which runs that looper. The view helpers look views up by resource name
 * through ResourceUtil. login records each result code it is given in results.
 */
package com.cn.quabezo.game.platform.sdk.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.session.InitParams;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

/**
 * The host's side of the account jobs: the account server stand-in on its port, an initialised
 * SDK, and a user's taps, typing and waits (the main looper runs while a request is out).
 */
public abstract class AccountTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Result codes from login's callback, in arrival order; the tests expect 0 after a login and 1
	 * after a cancel or back.
	 */
	protected final List<Integer> results = new ArrayList<>();
	protected AccountServer server;

	@Before
	public void startServerAndSdk() throws Exception {
		server = AccountServer.start(AccountServer.PORT);
		// granted at install on the devices this SDK was written for
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Reset before init, so SDK statics left by the previous test do not carry over.
		SdkManager.reset();
		initSdk();
	}

	/** The SDK initialised as a game does it, with its app id, key and secret. */
	public static void initSdk() {
		InitParams params = new InitParams();
		params.appId = 7;
		params.appKey = "YOUR_APP_KEY";
		params.appSecret = "YOUR_APP_SECRET";
		params.context = RuntimeEnvironment.getApplication();
		SdkManager.init(params);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Registers an account through the SDK's own request (PK0002); it is then the current, saved user. */
	public static AccountInfo register(String passport, String password) {
		return submit("/tcs_01/service/PK0002", passport, password);
	}

	/** Sends the SDK's own login (PK0001) or registration (PK0002) request and waits for the reply. */
	public static AccountInfo submit(String path, String passport, String password) {
		final AccountInfo[] reply = new AccountInfo[1];
		LoginManager.getInstance().submitLogin(RuntimeEnvironment.getApplication(), path,
				passport, password, "nick_" + passport, passport + "@mail.test", "7", "YOUR_APP_KEY",
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						reply[0] = (AccountInfo) msg.obj;
					}
				});
		// Waits until the handler has stored a reply; a reply whose obj is null never ends the
		// wait, so the timeout fails instead.
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			// The main looper is idled before each check, so a reply already queued is delivered
			// and seen before the deadline is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.nanoTime() < end);
			try {
				// The 10 ms sleep gives the request's own threads time to run between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The game's screen asks the SDK to log in, as FightSession does. */
	protected void login() {
		// A bare activity set up only to be the caller; results::add collects each result code.
		SdkManager.login(Robolectric.buildActivity(Activity.class).setup().get(), results::add);
	}

	/** Shows the screen the app started last, as the system would. */
	protected <T extends Activity> ActivityController<T> next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails unless the app last started exactly the expected class, and shows the intent as
		// the failure message.
		assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup();
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity a, String name) {
		return (V) a.findViewById(ResourceUtil.getResourceId(a, "id", name));
	}

	protected static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}

	protected static void type(Activity a, String name, String text) {
		((TextView) view(a, name)).setText(text);
	}

	protected static void click(Activity a, String name) {
		// performClick answers true only when the view has a click listener, so clicking a view
		// without one fails the test.
		assertTrue(name, view(a, name).performClick());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static boolean loggedIn() {
		return SdkConfig.loggedIn;
	}
}
