/*
 * Checks three helpers in isolation: Base64 padding, the JSON body built from name-value pairs,
 * and downloadBitmap given a response that is not an image, served by a local HttpServer.
 */
package com.cn.quabezo.game.platform.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

/** The account requests' body, the avatar upload's encoding and the head image download. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

	@Test
	public void base64PadsAsTheStandardSays() {
		// Three bytes give four characters with no padding; two bytes end in one '=' and one byte
		// in two.
		assertEquals("YWJj", Base64.encode("abc".getBytes()));
		assertEquals("YWI=", Base64.encode("ab".getBytes()));
		assertEquals("YQ==", Base64.encode("a".getBytes()));
	}

	@Test
	public void aBodyCarriesQuotesAndBackslashesAsTyped() throws Exception {
		// toJsonBody nests the pairs under a "body" object, and the keys keep their spelling as
		// given, including "nikename". Quotes and backslashes must survive a round trip through
		// JSONObject.
		String body = SdkUtils.toJsonBody(Arrays.asList(new BasicNameValuePair("nikename", "Jo's \\ \"best\""),
				new BasicNameValuePair("email", "jo@mail.test")));
		JSONObject fields = new JSONObject(body).getJSONObject("body");
		assertEquals("Jo's \\ \"best\"", fields.getString("nikename"));
		assertEquals("jo@mail.test", fields.getString("email"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aHeadImageThatIsNoPictureGivesNone() throws Exception {
		// Port 0 lets the system choose a free loopback port. The handler answers every path with
		// the 4 bytes "oops", which cannot decode as a picture, so null is expected; stop(0) in
		// finally frees the port even when the assertion fails.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("oops".getBytes());
			ex.close();
		});
		server.start();
		try {
			assertNull(SdkUtils.downloadBitmap("http://127.0.0.1:" + server.getAddress().getPort() + "/tcs_01/1.png"));
		} finally {
			server.stop(0);
		}
	}
}
