/*
 * Tests search on the home screen's Bollywood tab. bollywoodScreen starts the server and switches
 * to that tab. type expands the search item and enters text, and the suggestions come from the
 * local hints table filtered by the tab's category. Picking a suggestion fetches the item from the
 * server behind a wait dialog, then starts MovieReviewDetails with the fetched fields, or starts
 * nothing if the item is missing.
 */
package com.vl.teenmaar.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vl.teenmaar.BackGroundService;
import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.database.HintsDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Typing in a reviews screen's search suggests that category's titles from the hints table; a
 * suggestion fetches the item and opens MovieReviewDetails. Only reads Bollywood (BR) items 15..22
 * from the server. A tablet-wide screen gives the search item room in the action bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1024dp")
public class ReviewsSearchTest {

	/**
	 * The hints table is empty until BackGroundService fills it from the server, so this test
	 * starts that service first.
	 */
	@Test
	public void suggestionOpensDetails() {
		HomeScreenActivity home = bollywoodScreen();
		// home starts BackGroundService; Robolectric only records the start, so the test runs it
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(BackGroundService.class.getName(), service.getComponent().getClassName());
		// Flags 0 and start id 1, as for a first plain start.
		Robolectric.buildService(BackGroundService.class, service).create().startCommand(0, 1);
		// 8 rows for BR match items 15 to 22. A new helper on each poll reads what the service has
		// written so far.
		TestSupport.waitUntil(() -> new HintsDbHelper(home).getCategoryData("BR", "").getCount() == 8);

		// "kite" is in titles of HR, BR and TR: only the Bollywood one is offered
		AutoCompleteTextView query = type(home, "kite");
		ListAdapter suggestions = query.getAdapter();
		// Matches outside the current category are filtered out, leaving exactly one row.
		assertEquals(1, suggestions.getCount());
		// The query field's parent serves as the container for inflating the suggestion row.
		TextView row = (TextView) suggestions.getView(0, null, (ViewGroup) query.getParent());
		assertEquals("The Kite Merchant of Pali", row.getText().toString());

		// Calls the listener directly at position 0, the same as a tap on that row.
		query.getOnItemClickListener().onItemClick(null, row, 0, 0);
		// The item fetch is asynchronous. peek waits without consuming the intent, which is read
		// right after.
		TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(MovieReviewDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("18", details.getStringExtra("id"));
		assertEquals("The Kite Merchant of Pali", details.getStringExtra("moviename"));
		assertEquals("review", details.getStringExtra("screen"));
		// The rating and the poster address come from the server's item, not from the hints row.
		assertEquals("4.0", details.getStringExtra("aggregaterating"));
		assertEquals("http://127.0.0.1:18080/img/poster_18.png", details.getStringExtra("image"));
		MovieReviewDetails screen = Robolectric.buildActivity(MovieReviewDetails.class, details).setup().get();
		String description = ((TextView) screen.findViewById(R.id.descrptiontxt)).getText().toString();
		assertTrue(description.startsWith("Colour fills every frame as Mohan races"));
		// The wait dialog shown during the fetch is closed by the time details open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A hint the server no longer knows: the wait dialog closes and nothing opens. */
	@Test
	public void staleHintOpensNothing() {
		HomeScreenActivity home = bollywoodScreen();
		// Adds a BR hint whose id 9902 the server does not know, so only the fetch can fail.
		new HintsDbHelper(home).insertHints("9902", "Vanished Kite Reel", "BR", "2025-01-01");
		AutoCompleteTextView query = type(home, "vanished");
		assertEquals(1, query.getAdapter().getCount());
		// Listener called with no view, at position 0, the only suggestion.
		query.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// The dialog closes even when the fetch fails.
		TestSupport.waitUntil(() -> !wait.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		// the same when the server answers with no item
		TestSupport.answer(home.getString(R.string.item_url) + "9902", "{\"main_response\":[]}");
		// The finally block restores the server's default answers so later tests are unaffected.
		try {
			query.getOnItemClickListener().onItemClick(null, null, 0, 0);
			Dialog again = ShadowDialog.getLatestDialog();
			TestSupport.waitUntil(() -> !again.isShowing());
			assertNull(shadowOf(home).getNextStartedActivity());
		} finally {
			// Called with no arguments, this clears the override set above.
			TestSupport.answer();
		}
	}

	private static HomeScreenActivity bollywoodScreen() {
		TestSupport.startServer();
		// The home screen loads its tabs from the server, so the server must be up first.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		TestSupport.waitUntil(() -> home.getSupportActionBar().getTabCount() == 9);
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
		// The search item appears in the action bar only once the tab's screen has set up its
		// menu.
		TestSupport.waitUntil(() -> home.findViewById(R.id.action_r_search) != null);
		return home;
	}

	/** Opens the search item and types the text, as a user would. */
	private static AutoCompleteTextView type(HomeScreenActivity home, String text) {
		// Clicking the collapsed item expands it into a SearchView; the wait covers that
		// inflation.
		home.findViewById(R.id.action_r_search).performClick();
		TestSupport.waitUntil(() -> TestSupport.find(home.getWindow().getDecorView(), SearchView.class) != null);
		// The query field is the first AutoCompleteTextView in the window, which is the one inside
		// the SearchView.
		AutoCompleteTextView query = TestSupport.find(home.getWindow().getDecorView(), AutoCompleteTextView.class);
		// Setting the text is what starts the suggestion filtering.
		query.setText(text);
		return query;
	}
}
