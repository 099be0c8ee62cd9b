package com.cn.quabezo.game.platform.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The avatar upload's encoding. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

	@Test
	public void base64PadsAsTheStandardSays() {
		assertEquals("YWJj", Base64.encode("abc".getBytes()));
		assertEquals("YWI=", Base64.encode("ab".getBytes()));
		assertEquals("YQ==", Base64.encode("a".getBytes()));
	}
}
