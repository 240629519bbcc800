/*
 * Helpers shared by the app's Robolectric tests. Call startServer before any test that touches the
 * network. waitUntil interleaves looper draining with real sleeps, because the app's background
 * work finishes on real threads and real time. find searches a view tree. answer installs a
 * process-wide ResponseCache that stays in force across tests until it is cleared with answer(),
 * so any test that calls it must reset it.
 */
package com.vl.teenmaar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub server once for the whole run, waits for the app's background work, finds views
 * by type and stands in for the server's reply to chosen requests.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the stub server on the port the settings name; one already there is used as it is.
	 */
	public static synchronized void startServer() {
		// StubServer sits in the default package and cannot be imported from a named one, so it is
		// looked up and invoked by reflection. An exception thrown by start itself is taken to
		// mean the port is already bound. Failing to find or call the method fails the test.
		try {
			// StubServer has no package, so it is reached by name.
			Class.forName("StubServer").getMethod("start", int.class, Path.class)
					.invoke(null, 18080, Paths.get("stubs/server/data"));
		} catch (InvocationTargetException alreadyRunning) {
			// bound by an earlier test class or by hand
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper until the condition holds, failing after ten seconds.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline uses the wall clock, not the looper clock, because the awaited work runs on
		// real threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs only the tasks already due, so results posted back from background
			// threads are picked up on a later round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			try {
				// The sleep gives background threads time to run; with a 10 s limit that is at
				// most about 500 rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The first view of the type in the tree under view, depth first, or null.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
		// The view itself is tested before its children, so a matching root wins over any
		// descendant.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Until answer() with no arguments, a request of the app whose URL starts with one of the URLs
	 * given (each followed by its body) gets that body, status 200, in place of the server's reply;
	 * other requests still go to the server. HttpURLConnection asks the JDK's ResponseCache first.
	 */
	public static void answer(String... urlsAndBodies) {
		// Arguments come in URL, body pairs. The first prefix that matches, in argument order,
		// wins, so a longer URL must be listed before a shorter prefix of it.
		ResponseCache.setDefault(urlsAndBodies.length == 0 ? null : new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				for (int i = 0; i < urlsAndBodies.length; i += 2)
					if (uri.toString().startsWith(urlsAndBodies[i]))
						return reply(urlsAndBodies[i + 1]);
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				// Returning null from put means nothing the app downloads is stored, so later
				// requests still reach the server.
				return null;
			}
		});
	}

	private static CacheResponse reply(String body) {
		return new CacheResponse() {
			@Override
			public Map<String, List<String>> getHeaders() {
				// HttpURLConnection reads the status line from the null header key, which is how
				// this reply becomes status 200.
				return Collections.singletonMap(null, List.of("HTTP/1.1 200 OK"));
			}

			@Override
			public InputStream getBody() {
				// A new stream is built on each call, so the body can be read more than once.
				return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
			}
		};
	}
}
