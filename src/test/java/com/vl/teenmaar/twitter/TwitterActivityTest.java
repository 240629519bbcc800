/*
 * Tests TwitterActivity from sign-in to a refused duplicate. The first tweet finds no token, so
 * approveSignIn stands in for the sign-in dialog's browser: it loads the authorization page, reads
 * its redirect and passes it to the app's WebViewClient. The second tweet, sent with the same
 * text, reuses the stored token. Both tweets return result code 101 with the outcome in the "MSG"
 * extra, and the second run steps the main looper one task at a time so that the first finish
 * decides the result.
 */
package com.vl.teenmaar.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.vl.teenmaar.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * TwitterActivity, started as the details screens start it, signs in through TwitterApp's
 * dialog when no token is stored, tweets and returns 101 + "MSG"; the same text again is refused.
 * Tweet text: "Madurai Mechanic" with the description below, made unique to the run because a
 * server started by hand keeps its tweets between runs; no other test tweets it.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {

	/**
	 * Fixed once per run, so both tweets in the test carry identical text while texts from other
	 * runs differ.
	 */
	private static final long RUN = System.currentTimeMillis();

	@Test
	public void signsInTweetsAndReportsTheSameTextAgainAsDuplicate() throws Exception {
		TestSupport.startServer();
		// Fresh preferences hold no token, so this start opens the sign-in dialog.
		TwitterActivity first = Robolectric.buildActivity(TwitterActivity.class, tweet()).setup().get();
		approveSignIn();
		TestSupport.waitUntil(first::isFinishing);
		// Code 101 is returned on success; only the "MSG" text tells the outcomes apart.
		assertEquals(101, shadowOf(first).getResultCode());
		assertEquals("Tweet posted successfully...", shadowOf(first).getResultIntent().getStringExtra("MSG"));

		// The token is stored now, so the second one posts at once and the server refuses the text.
		// Its duplicate handler finishes first; onPostExecute then overwrites "MSG" with "Tweet not
		// posted..." and finishes again, which the host ignores: the first finish's result is the one
		// delivered. So the activity is brought up without idling the main looper, and the looper's
		// tasks are run one at a time until the first finish.
		TwitterActivity again = Robolectric.buildActivity(TwitterActivity.class, tweet()).create().start().resume().get();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// 10 second deadline for the loop below.
		long end = System.currentTimeMillis() + 10000;
		while (!again.isFinishing()) {
			assertTrue("no result in 10 s", System.currentTimeMillis() < end);
			// When the looper has nothing to run, a short sleep lets background work post its
			// callback.
			if (main.isIdle())
				Thread.sleep(10);
			else
				main.runOneTask();
		}
		assertEquals(101, shadowOf(again).getResultCode());
		assertEquals("Posting Failed because of duplicate message...",
				shadowOf(again).getResultIntent().getStringExtra("MSG"));
	}

	private static Intent tweet() {
		return new Intent(RuntimeEnvironment.getApplication(), TwitterActivity.class)
				.putExtra("moviename", "Madurai Mechanic")
				.putExtra("desce", "t4 TwitterActivityTest, run " + RUN + ": posted once, then refused as a duplicate.");
	}

	/**
	 * Does what the sign-in dialog's browser does: loads the authorization page the WebView was
	 * given and hands the redirect it answers with to the app's WebViewClient.
	 */
	public static void approveSignIn() throws Exception {
		TestSupport.waitUntil(() -> signInView() != null);
		WebView web = signInView();
		// Redirects are not followed so that the 302 and its Location header can be read.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String location = page.getHeaderField("Location");
		page.disconnect();
		// A true return means the app's client handled the callback itself, completing the
		// sign-in.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
	}

	/** The WebView of the showing sign-in dialog, or null. */
	public static WebView signInView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing counts; the first WebView in its window is the
		// sign-in view.
		return dialog != null && dialog.isShowing() ? TestSupport.find(dialog.getWindow().getDecorView(), WebView.class) : null;
	}
}
