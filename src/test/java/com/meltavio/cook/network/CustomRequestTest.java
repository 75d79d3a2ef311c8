/*
 * Feeds a ready-made HTTP response to CustomRequest.parseNetworkResponse, with no network, and
 * checks that a reply whose code is not zero comes back as a ServerCodeError carrying the server's
 * msg text.
 */
package com.meltavio.cook.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomRequestTest {

	/** A reply with a non-zero code becomes a ServerCodeError carrying the server's msg. */
	@Test
	public void nonZeroCodeCarriesTheServerMessage() {
		// The URL is never fetched; the test calls the parser on its own.
		CustomRequest<RequestResult> request = new CustomRequest<RequestResult>("http://api.example:8070/x", null, null,
				RequestResult.class);
		byte[] body = "{\"code\":1,\"msg\":\"账号或密码错误\"}".getBytes(StandardCharsets.UTF_8);
		// The Content-Type header names UTF-8, the charset the body was encoded with, so the
		// Chinese message decodes intact.
		Response<RequestResult> reply = request.parseNetworkResponse(
				new NetworkResponse(200, body, Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false));
		assertEquals("账号或密码错误", ((ServerCodeError) reply.error).result);
	}
}
