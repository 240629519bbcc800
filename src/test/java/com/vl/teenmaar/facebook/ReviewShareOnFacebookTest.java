/*
 * Follows one share from the review details screen end to end. The test stores a rating for the
 * movie, opens its details and taps the icon, then confirms the dialog and waits for a
 * start-for-result with code 111. It runs the share activity from that intent until it finishes,
 * and hands its result back to details, which must show the message. A second share is then
 * answered with a cancel, and details must show the failure text.
 */
package com.vl.teenmaar.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.reviews.MovieReviewDetails;
import com.vl.teenmaar.util.AppSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The review details' Facebook icon starts ReviewShareOnFacebook, which signs in, posts the
 * item and returns 111 + "MSG"; the details screen shows that message. Movie: reviews id 38 (KR).
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewShareOnFacebookTest {

	@Test
	public void detailsFacebookIconPostsTheReview() {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		// a rating submitted earlier, which the icon requires
		AppSharedPreference.initializeContext(app);
		AppSharedPreference.setRating("Filter Coffee Diaries", "3.0");
		// The extra keys, "desce" included, must match the ones the details screen reads.
		Intent details = new Intent(app, MovieReviewDetails.class).putExtra("screen", "review")
				.putExtra("id", "38").putExtra("moviename", "Filter Coffee Diaries")
				.putExtra("desce", "A gentle anthology held together by coffee and good company.")
				.putExtra("image", "http://127.0.0.1:18080/img/poster_38.png")
				.putExtra("aggregaterating", "3.0").putExtra("userRating", "0");
		MovieReviewDetails screen = Robolectric.buildActivity(MovieReviewDetails.class, details).setup().get();
		screen.findViewById(R.id.fbicon).performClick();
		// Tapping the icon first asks for confirmation; only the positive button leads to the
		// share.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The start may come after background work, so it is polled. peek leaves it queued for the
		// get on the next line.
		TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(111, started.requestCode);

		ReviewShareOnFacebook share = Robolectric.buildActivity(ReviewShareOnFacebook.class, started.intent).setup().get();
		TestSupport.waitUntil(share::isFinishing);
		assertEquals(111, shadowOf(share).getResultCode());
		assertEquals("Posted successfully...", shadowOf(share).getResultIntent().getStringExtra("MSG"));

		// Passing the very intent that was started lets Robolectric match it to request code 111.
		shadowOf(screen).receiveResult(started.intent, 111, shadowOf(share).getResultIntent());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Posted successfully...", shadowOf(shown).getMessage());

		// backing out of a second share is not a post
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screen.findViewById(R.id.fbicon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		// A cancel with no data intent must still produce a message, not fail on a missing "MSG"
		// extra.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("Posting failed...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
