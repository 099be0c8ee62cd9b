/*
 * Saves six accounts, then player4 again, directly through LoginManager.saveUser, and checks the
 * saved list. Saving player4 again moves it to the front instead of adding a copy, the oldest
 * entries beyond five are dropped, and only the front entry keeps enabled=1. The last check reads
 * the shared-storage file through FileCache and expects no password in it.
 */
package com.cn.quabezo.game.platform.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.util.FileCache;

/** The saved-account list the login picker and auto-login read: newest first, at most five, one enabled, kept private. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	private static void save(int n) {
		AccountInfo account = new AccountInfo();
		account.setUsername("100" + n);
		account.setAccount("player" + n);
		account.setPassword("secret" + n);
		account.setHeadUrl("http://h/tcs_01/img/" + n + ".png");
		account.setEnabled(1);
		LoginManager.saveUser(account);
	}

	@Test
	public void savedAccountsKeepTheNewestFiveAndOnlyTheLatestLogsInAutomatically() {
		SdkManager.reset();
		AccountTestBase.initSdk();
		for (int n = 1; n <= 6; n++)
			save(n);
		// Expected order after this save: player4, 6, 5, 3, 2. player1 fell out when the sixth was
		// saved, and player4 moved to the front.
		save(4);

		List users = LoginManager.getUserList();
		String[] expected = { "player4", "player6", "player5", "player3", "player2" };
		assertEquals(expected.length, users.size());
		for (int i = 0; i < expected.length; i++) {
			AccountInfo user = (AccountInfo) users.get(i);
			assertEquals(expected[i], user.getAccount());
			assertEquals(i == 0 ? 1 : 0, user.getEnabled());
		}
		AccountInfo latest = (AccountInfo) users.get(0);
		// The account saved again keeps its password and head URL in the front entry.
		assertEquals("secret4", latest.getPassword());
		assertEquals("http://h/tcs_01/img/4.png", latest.getHeadUrl());
		// the passwords stay in the app's own files, out of other apps' reach on shared storage
		assertFalse(new FileCache().readString("/.WYPK/userinfo/userinfo.txt").contains("secret"));
	}
}
