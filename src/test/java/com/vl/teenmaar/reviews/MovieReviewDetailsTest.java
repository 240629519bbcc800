/*
 * Tests MovieReviewDetails as the user meets it: opened from a home-list tap or from the extras a
 * reviews list sends. It checks the description, the comments the server returns, submit before
 * and after rating, and how a stored rating becomes an editable comment. setUp starts the server
 * and fixes ANDROID_ID before each test. The comments helper reads the reviews tab's rows as "name
 * (rating): text" strings. Because a server started by hand keeps comments between runs, each
 * comment text carries the per-instance mark so old runs cannot satisfy the asserts.
 */
package com.vl.teenmaar.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Review details from a list tap: description, server comments, rating and commenting (CREATE,
 * then EDIT) and the server's refusals (sign-in is MovieReviewDetailsSignInTest's). Writes comments
 * only on Bollywood movie 16 and the unknown id 9903, as device "test-device"; each run's texts
 * carry a fresh mark, since a server started by hand keeps comments between runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieReviewDetailsTest {

	/**
	 * Base-36 text of nanoTime; for example, 1295 would become "zz". A new test instance means a
	 * new mark.
	 */
	private final String mark = Long.toString(System.nanoTime(), 36);
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		// Fixing the device id means every submit in these tests goes out as the same device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
	}

	@Test
	public void rateCommentAndEdit() {
		// With a name already stored, submit sends at once instead of opening the sign-in choice.
		app.getSharedPreferences("TeenMaar", Context.MODE_PRIVATE).edit().putString("UserName", "Test Reviewer").commit();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// The action bar has all 9 tabs only once the home screen has finished loading its
		// categories.
		TestSupport.waitUntil(() -> home.getSupportActionBar().getTabCount() == 9);
		// The second tab's list is the one whose second thumbnail is movie 16.
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
		TestSupport.waitUntil(() -> home.findViewById(R.id.moviethumbtwo) != null);
		home.findViewById(R.id.moviethumbtwo).performClick(); // "Chai at Platform Nine", id 16
		Intent tap = shadowOf(home).getNextStartedActivity();
		assertEquals("16", tap.getStringExtra("id"));

		MovieReviewDetails details = Robolectric.buildActivity(MovieReviewDetails.class, tap).setup().get();
		assertTrue(text(details, R.id.descrptiontxt).startsWith("Gopal pours tea and listens"));
		assertTrue(details.findViewById(R.id.descrptiontxt).getGlobalVisibleRect(new Rect()));
		// Sharing before any rating is refused with a toast.
		details.findViewById(R.id.fbicon).performClick();
		assertEquals("Please submit rating", ShadowToast.getTextOfLatestToast());
		assertTrue(comments(details).contains("Meena S (4.0): Gopal is the best character this year."));

		((EditText) details.findViewById(R.id.comment_box)).setText("First look " + mark);
		details.findViewById(R.id.submit).performClick();
		// Without stars, submit is refused with a toast and nothing is sent.
		assertEquals("Please rate it before you submit", ShadowToast.getTextOfLatestToast());
		((RatingBar) details.findViewById(R.id.star_rating)).setRating(4f);
		details.findViewById(R.id.submit).performClick();
		// "edit" appears only after the server accepts, and the Facebook share prompt follows.
		TestSupport.waitUntil(() -> text(details, R.id.submit).equals("edit"));
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to post on facebook?", shadowOf(share).getMessage().toString());
		// The negative button declines the share, so only the comment post is checked.
		share.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(comments(details).contains("Test Reviewer (4.0): First look " + mark));

		// opened again, the screen remembers the rating and the comment; edit replaces the comment
		MovieReviewDetails again = Robolectric.buildActivity(MovieReviewDetails.class, tap).setup().get();
		// A fresh screen built from the same tap intent shows the saved state: the "edit" label,
		// the saved comment, and a disabled rating bar.
		assertEquals("edit", text(again, R.id.submit));
		assertEquals("First look " + mark, text(again, R.id.comment_box));
		assertFalse(again.findViewById(R.id.star_rating).isEnabled());
		// The first click only switches the screen back to "submit" so the comment can be changed;
		// the second one sends it.
		again.findViewById(R.id.submit).performClick();
		assertEquals("submit", text(again, R.id.submit));
		((EditText) again.findViewById(R.id.comment_box)).setText("Second look " + mark);
		again.findViewById(R.id.submit).performClick();
		TestSupport.waitUntil(() -> text(again, R.id.submit).equals("edit"));
		List<String> after = comments(again);
		assertTrue(after.contains("Test Reviewer (4.0): Second look " + mark));
		// The edit replaces the earlier comment on the server; it does not add a second one.
		assertFalse(after.contains("Test Reviewer (4.0): First look " + mark));
	}

	/** A movie the server does not know: the comments and the submit fail with the app's own notices. */
	@Test
	public void serverRefusalsAreReported() {
		app.getSharedPreferences("TeenMaar", Context.MODE_PRIVATE).edit().putString("UserName", "Test Reviewer").commit();
		// The server has no movie 9903, so both the comment load and the submit fail.
		MovieReviewDetails details = open("9903", "Reel Nobody Shot");
		details.findViewById(R.id.reviewTabBtn).performClick();
		// The failed comment load is reported with a plain "Response Error" toast.
		TestSupport.waitUntil(() -> "Response Error".equals(ShadowToast.getTextOfLatestToast()));

		((RatingBar) details.findViewById(R.id.star_rating)).setRating(2f);
		((EditText) details.findViewById(R.id.comment_box)).setText("Lost " + mark);
		details.findViewById(R.id.submit).performClick();
		// Submit is enabled again only once the failed request has come back.
		TestSupport.waitUntil(() -> details.findViewById(R.id.submit).isEnabled());
		// This toast uses a custom view, so its text is read from R.id.text inside that view.
		TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertTrue(notice.getText().toString().contains("not submitted. please check your Network"));
		assertEquals("submit", text(details, R.id.submit));
		assertTrue(details.findViewById(R.id.comment_box).isEnabled());
	}

	/** The screen as a reviews list tap opens it (the extras ReviewsAdapter sends). */
	private static MovieReviewDetails open(String id, String title) {
		// The extra key "thumnail" is spelled as ReviewsAdapter sends it.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), MovieReviewDetails.class)
				.putExtra("thumnail", "http://127.0.0.1:18080/img/thumb_" + id + ".png").putExtra("moviename", title)
				.putExtra("desce", "A troupe on the road.").putExtra("screen", "review")
				.putExtra("image", "http://127.0.0.1:18080/img/poster_" + id + ".png").putExtra("id", id)
				.putExtra("aggregaterating", "3.5").putExtra("userRating", "0");
		return Robolectric.buildActivity(MovieReviewDetails.class, tap).setup().get();
	}

	private static String text(MovieReviewDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	/** Opens the reviews tab and reads the rows it shows once the server's list is in. */
	private static List<String> comments(MovieReviewDetails details) {
		ListView list = (ListView) details.findViewById(R.id.commentsListView);
		// Keeps the current adapter so the wait below can tell a fresh load from an earlier one.
		ListAdapter before = list.getAdapter();
		details.findViewById(R.id.reviewTabBtn).performClick();
		// Opening the tab sets a new adapter when the server's list arrives; waiting for one
		// different from before ignores stale rows.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated with no recycled view. getRating returns a float, so four stars
			// reads "(4.0)".
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.userNameText)).getText() + " ("
					+ ((RatingBar) row.findViewById(R.id.userIndRatingImage)).getRating() + "): "
					+ ((TextView) row.findViewById(R.id.usersCommentText)).getText());
		}
		// Leaves the screen on the description tab, where each test expects it.
		details.findViewById(R.id.descriptionTabBtn).performClick();
		return rows;
	}
}
