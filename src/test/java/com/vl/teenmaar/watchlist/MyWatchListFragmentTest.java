package com.vl.teenmaar.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.database.HintsDbHelper;
import com.vl.teenmaar.reviews.MovieReviewDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A movie added from its details shows in home's My Watch List; a tap opens its details, a
 * long press deletes it once confirmed. Uses Tollywood movie 25 and writes nothing to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWatchListFragmentTest {

	@Test
	public void addOpenAndDelete() {
		TestSupport.startServer();
		// the extras a Tollywood list tap sends for "The Charminar Clockmaker"
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), MovieReviewDetails.class)
				.putExtra("thumnail", "http://127.0.0.1:18080/img/thumb_25.png")
				.putExtra("moviename", "The Charminar Clockmaker").putExtra("desce", "He uses the minute well.")
				.putExtra("screen", "review").putExtra("image", "http://127.0.0.1:18080/img/poster_25.png")
				.putExtra("id", "25").putExtra("aggregaterating", "4.5").putExtra("userRating", "4.0");
		MovieReviewDetails details = Robolectric.buildActivity(MovieReviewDetails.class, tap).setup().get();
		details.findViewById(R.id.watchlist).performClick();
		TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals("ADDED TO MY WATCH LIST SUCCESSFULLY", notice.getText().toString());
		// a movie already in the list offers no second add
		MovieReviewDetails again = Robolectric.buildActivity(MovieReviewDetails.class, tap).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.watchlist).getVisibility());

		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		TestSupport.waitUntil(() -> home.getSupportActionBar().getTabCount() == 9);
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(8));
		TestSupport.waitUntil(() -> home.findViewById(R.id.mywatchListView) != null);
		ListView list = (ListView) home.findViewById(R.id.mywatchListView);
		TestSupport.waitUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("The Charminar Clockmaker", ((TextView) row.findViewById(R.id.modelname)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("watchlistscreen", open.getStringExtra("screen"));
		assertEquals("25", open.getStringExtra("id"));
		MovieReviewDetails saved = Robolectric.buildActivity(MovieReviewDetails.class, open).setup().get();
		assertEquals("He uses the minute well.", ((TextView) saved.findViewById(R.id.descrptiontxt)).getText().toString().trim());
		assertEquals(4.5f, ((RatingBar) saved.findViewById(R.id.aggregateRating)).getRating(), 0f);
		assertEquals(4.0f, ((RatingBar) saved.findViewById(R.id.userrating)).getRating(), 0f);
		assertNotEquals(View.VISIBLE, saved.findViewById(R.id.watchlist).getVisibility());

		row.performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to delete?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
		assertTrue(new HintsDbHelper(home).getAllFavWatch().isEmpty());
	}
}
