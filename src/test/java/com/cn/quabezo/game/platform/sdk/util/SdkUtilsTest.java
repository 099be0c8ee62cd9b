package com.cn.quabezo.game.platform.sdk.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account API's request body and the avatar upload's encoding. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

	@Test
	public void requestBodyListsEveryParameterInOrder() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("name", "alice"));
		params.add(new BasicNameValuePair("pwd", "secret"));
		assertEquals("{'body':{'name':'alice','pwd':'secret'}}", SdkUtils.toJsonBody(params));
		assertEquals("{'body':{}}", SdkUtils.toJsonBody(new ArrayList()));
	}

	@Test
	public void htmlEntitiesInUrlsAreDecoded() {
		assertEquals("http://h/a?x=1", SdkUtils.decodeHtmlEntities("http://h/a&amp;#63;x=1"));
	}

	@Test
	public void base64PadsAsTheStandardSays() {
		assertEquals("YWJj", Base64.encode("abc".getBytes()));
		assertEquals("YWI=", Base64.encode("ab".getBytes()));
		assertEquals("YQ==", Base64.encode("a".getBytes()));
	}
}
