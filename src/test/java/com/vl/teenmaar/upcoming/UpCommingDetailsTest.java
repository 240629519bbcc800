/*
 * Tests UpCommingDetails opened in two ways. A list tap goes through UpComingAdapter and carries a
 * UpComingBean's fields; a push intent is built by pushIntent with ScreenName "push" and a
 * category code. The two openers behave differently on leaving: from a list, Up only finishes the
 * screen, while from a push both Back and Up start HomeScreenActivity with the category. The tests
 * also check that the trailer section follows the link extra, and that a cancelled Facebook share
 * is reported as a failure.
 */
package com.vl.teenmaar.upcoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The upcoming details screen as a list tap and as a push open it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpCommingDetailsTest {

	/**
	 * A full watch link; the play button must open this exact address.
	 */
	private static final String LINK = "https://www.youtube.com/watch?v=tmUHR101a";

	@Test
	public void listTapShowsDetailsAndPlaysTrailer() {
		TestSupport.startServer();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The long description holds HTML tags, and the screen is expected to show it with the
		// tags rendered away.
		UpComingBean movie = new UpComingBean("101", "Starlight Salvage", "A scrap crew.",
				"A crew of <b>salvagers</b> finds a star.", LINK, "http://127.0.0.1:18080/img/upcoming_101.png", "2027-02-12");
		UpComingAdapter adapter = new UpComingAdapter(host, Arrays.asList(movie), Arrays.asList(movie));
		// The adapter's row is inflated with no recycled view, and the click on its thumbnail
		// starts the details from the host activity.
		adapter.getView(0, null, new FrameLayout(host)).findViewById(R.id.upcomingthumb1).performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(UpCommingDetails.class.getName(), opened.getComponent().getClassName());

		UpCommingDetails details = Robolectric.buildActivity(UpCommingDetails.class, opened).setup().get();
		// A year-month-day date is shown as day, short month name, comma, year.
		assertEquals("12 Feb, 2027", text(details, R.id.dateTextView));
		assertEquals("Starlight Salvage", text(details, R.id.upcomingTitle));
		// trim drops whitespace that HTML rendering can leave at the end.
		assertEquals("A crew of salvagers finds a star.", text(details, R.id.upcomingDescription).trim());
		assertTrue(details.findViewById(R.id.upcomingDescription).getGlobalVisibleRect(new Rect()));
		assertEquals(View.VISIBLE, details.findViewById(R.id.youtubeLayout).getVisibility());

		// Play starts an ACTION_VIEW for the link itself, with no in-app player.
		details.findViewById(R.id.youtubePlayBtn).performClick();
		Intent trailer = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trailer.getAction());
		assertEquals(Uri.parse(LINK), trailer.getData());

		shadowOf(details).clickMenuItem(android.R.id.home);
		assertTrue(details.isFinishing());
		// Opened from a list, Up only finishes the screen and starts nothing.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	/** Opened from a push, both Back and Up lead to home on the push's category. */
	@Test
	public void fromPushBackAndUpGoHome() {
		TestSupport.startServer();
		// Each path needs its own instance, since both Back and Up finish the screen.
		UpCommingDetails back = fromPush();
		back.onBackPressed();
		assertHome(back);
		UpCommingDetails up = fromPush();
		shadowOf(up).clickMenuItem(android.R.id.home);
		assertHome(up);
	}

	/** An empty trailer link hides the trailer section; a short link, with no "v=", shows it. */
	@Test
	public void trailerSectionFollowsTheLink() {
		// The intent has no component; buildActivity sets it, so one intent can be reused for both
		// builds.
		Intent intent = pushIntent();
		intent.putExtra("Link", "");
		UpCommingDetails details = Robolectric.buildActivity(UpCommingDetails.class, intent).setup().get();
		assertEquals(View.GONE, details.findViewById(R.id.youtubeLayout).getVisibility());
		// A short link with no "v=" still shows the trailer section; only an empty link hides it.
		intent.putExtra("Link", "https://youtu.be/tmUBR201a");
		details = Robolectric.buildActivity(UpCommingDetails.class, intent).setup().get();
		assertEquals(View.VISIBLE, details.findViewById(R.id.youtubeLayout).getVisibility());
	}

	/** Backing out of the Facebook share is not reported as a post. */
	@Test
	public void facebookShareBackedOutIsNotAPost() {
		UpCommingDetails details = fromPush();
		details.findViewById(R.id.upcoming_fbicon).performClick();
		// The positive button confirms the share prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The share is started asynchronously and for a result, with request code 111.
		TestSupport.waitUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
		IntentForResult share = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(111, share.requestCode);
		// A cancelled result from the share is reported as a failed post in a new alert dialog.
		shadowOf(details).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Posting failed...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static Intent pushIntent() {
		Intent intent = new Intent();
		// The category code must come back unchanged in the home intent that assertHome reads.
		intent.putExtra("categoryCode", "UBR");
		intent.putExtra("Image", "http://127.0.0.1:18080/img/upcoming_201.png");
		intent.putExtra("Date", "2027-05-01");
		intent.putExtra("Title", "Push Title");
		intent.putExtra("Description", "Push text");
		intent.putExtra("Link", LINK);
		intent.putExtra("ScreenName", "push");
		return intent;
	}

	private static UpCommingDetails fromPush() {
		return Robolectric.buildActivity(UpCommingDetails.class, pushIntent()).setup().get();
	}

	private static void assertHome(UpCommingDetails details) {
		Intent home = shadowOf(details).getNextStartedActivity();
		// Both Back and Up must lead here, with the push's ScreenName and category, and finish the
		// details screen.
		assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("push", home.getStringExtra("ScreenName"));
		assertEquals("UBR", home.getStringExtra("categoryCode"));
		assertTrue(details.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
