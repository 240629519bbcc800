package com.vl.teenmaar.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The server calls the lists, searches and details rest on: a body only for a 200, else null.
 * Changes no server state (the rating goes to an id the server does not know).
 */
@RunWith(RobolectricTestRunner.class)
public class GetRemoteDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void retrieveStreamGivesTheBodyOnlyFor200() throws IOException {
		TestSupport.startServer();
		int freePort;
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		assertNull(new GetRemoteData().retrieveStream("http://127.0.0.1:" + freePort + "/list?code=HR&&page=0"));
		assertNull(new GetRemoteData().retrieveStream(context.getString(R.string.load_more) + "ZZ&&page=0"));
		InputStream body = new GetRemoteData().retrieveStream(context.getString(R.string.load_more) + "HR&&page=0");
		assertTrue(new String(body.readAllBytes(), StandardCharsets.UTF_8).contains("The Lantern Keeper of Vell"));
	}

	@Test
	public void submitRatingGivesNullWhenRefused() {
		TestSupport.startServer();
		assertNull(new GetRemoteData().submitRating2(context, "no-such-movie", "Nothing", "device-t3", "4", "t3",
				"unused", "CREATE"));
	}
}
