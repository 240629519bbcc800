/*
 * Robolectric tests that build HomeScreenActivity against the stub server and check paging,
 * Refresh, offline scrolling, odd item counts, upcoming search and push routing. home() waits for
 * the nine tabs, which exist only once the upcoming loads are done, then runs pending fragment
 * transactions so the selected tab's fragment can be found. Tests needing a particular reply
 * override one URL with TestSupport.answer and clear it in finally. The last test sends every
 * request through a closed proxy so that all loads fail.
 */
package com.vl.teenmaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vl.teenmaar.adapters.NewsSearchAdapter;
import com.vl.teenmaar.news.HollyWoodNewsFragment;
import com.vl.teenmaar.news.KollywoodNewsFragment;
import com.vl.teenmaar.reviews.HollyWoodReviewsFragment;
import com.vl.teenmaar.reviews.MovieReviewDetails;
import com.vl.teenmaar.reviews.MovieReviewsList;
import com.vl.teenmaar.upcoming.UpComingAdapter;
import com.vl.teenmaar.upcoming.UpCommingDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * The home screen, its reviews lists and its upcoming lists, against the stub server's read-only
 * data (stubs/server/data: reviews.tsv, upcoming.tsv); nothing here writes server state.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

	/**
	 * A code and page appended to this prefix, such as LIST + "HR&&page=0", give the exact request
	 * a tab sends for that page, which is what answer overrides.
	 */
	private static final String LIST = "http://127.0.0.1:18080/list?code=";

	/** Home built from the intent (null: as the launcher opens it), once its 9 tabs are there. */
	private static HomeScreenActivity home(Intent intent) {
		// The server has to run before the activity is built, because onCreate already starts the
		// upcoming loads.
		TestSupport.startServer();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
		// Tabs are added only when the upcoming task ends, so nine tabs means those loads are
		// over.
		TestSupport.waitUntil(() -> home.getSupportActionBar().getTabCount() == 9);
		// Tab selection commits the fragment asynchronously; running pending transactions lets
		// shown() find it.
		home.getFragmentManager().executePendingTransactions();
		return home;
	}

	private static Fragment shown(HomeScreenActivity home) {
		return home.getFragmentManager().findFragmentById(R.id.home_container);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ListView reviewsList(HomeScreenActivity home) {
		return (ListView) shown(home).getView().findViewById(R.id.reviews_listview);
	}

	/**
	 * Waits for page 0 of HR (10 of its 14 movies), scrolls to the list's end and waits for page 1,
	 * the last 4, which ends the list.
	 */
	private static void waitForAllHollywood(HomeScreenActivity home) {
		// Pages hold 10 movies, so page 0 brings 10 of the 14 and moves hPage from -1 to 0.
		TestSupport.waitUntil(() -> home.getHollywoodReviewsList().size() == 10);
		assertEquals(0, home.gethPage());
		assertFalse(home.isHLoadingCompleted);
		// the user scrolls to the end of the list
		ListView list = reviewsList(home);
		// Selecting the last row shows the list's end, and the fragment then asks for page hPage +
		// 1 = 1.
		list.setSelection(list.getCount() - 1);
		// Page 1 brings the last 4, fewer than 10, and that short page sets the end flag.
		TestSupport.waitUntil(() -> home.isHLoadingCompleted && home.getHollywoodReviewsList().size() == 14);
		assertEquals(1, home.gethPage());
	}

	/** The app's adapter behind the footer's wrapper. */
	private static ListAdapter adapter(ListView list) {
		// The list has a footer, so its adapter is wrapped in a HeaderViewListAdapter; unwrapping
		// gives the app's own adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The first row of the list as it is laid out. */
	private static View firstRow(ListView list) {
		// Robolectric runs no real layout pass; without populateItems the list has no child views
		// to return.
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	@Test
	public void homeShowsHollywoodReviewsPagedToTheEndInTwoColumns() {
		HomeScreenActivity home = home(null);
		assertTrue(shown(home) instanceof HollyWoodReviewsFragment);
		assertEquals(0, home.getSupportActionBar().getSelectedNavigationIndex());

		waitForAllHollywood(home);
		ListView list = reviewsList(home);
		View row = firstRow(list);
		assertEquals("The Lantern Keeper of Vell", text(row, R.id.movie_title1));
		assertEquals("Salt and Static", text(row, R.id.movie_title2));
		assertEquals(4.0f, ((RatingBar) row.findViewById(R.id.rating_image1)).getRating(), 0.01);
		assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.rating_image2)).getRating(), 0.01);
		// Two movies per row, so 14 movies make 7 rows, and the first row holds movies 1 and 2.
		assertEquals(7, adapter(list).getCount());

		// The end shows again, but nothing more is asked for.
		list.setSelection(list.getCount() - 1);
		// Idling the main looper lets any request the scroll started go out; hPage staying at 1
		// shows none did.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, home.gethPage());
		assertEquals(14, home.getHollywoodReviewsList().size());
	}

	@Test
	public void refreshReloadsReviewsFromPageZero() {
		HomeScreenActivity home = home(null);
		waitForAllHollywood(home);

		// back at the top (or page 1 would follow page 0 at once), Refresh from the overflow
		reviewsList(home).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(home).clickMenuItem(R.id.action_r_refresh);
		// Right after the click the counter reads 0, the flag is cleared and the list is empty,
		// before page 0's reply arrives.
		assertEquals(0, home.gethPage());
		assertFalse(home.isHLoadingCompleted);
		assertEquals(0, home.getHollywoodReviewsList().size());

		// page 0 comes again, then page 1 as its end shows: the same 14, not more
		waitForAllHollywood(home);
		// Ids 1 through 14 in order show the reload added no duplicates.
		assertEquals("1", home.getHollywoodReviewsList().get(0).id);
		assertEquals("14", home.getHollywoodReviewsList().get(13).id);
	}

	/** The end of the list shown while offline asks for nothing; back online, the next page comes. */
	@Test
	public void listEndShownOfflineLoadsOnceOnline() {
		HomeScreenActivity home = home(null);
		ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// Hollywood (14 movies) and Tollywood (12) have a second page
		for (int tab : new int[] { 0, 2 }) {
			// Only these two tabs have more than 10 movies, so only they have a second page to ask
			// for.
			home.getSupportActionBar().setSelectedNavigationItem(tab);
			home.getFragmentManager().executePendingTransactions();
			List<MovieReviewsList> movies = tab == 0 ? home.getHollywoodReviewsList() : home.getTollywoodReviewsList();
			TestSupport.waitUntil(() -> movies.size() == 10);
			// A null active network makes Utils.checkInternetConnection report offline.
			shadowOf(network).setActiveNetworkInfo(null);
			ListView list = reviewsList(home);
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			// Offline, reaching the end only shows this toast and asks for nothing.
			assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
			shadowOf(network).setActiveNetworkInfo(online);
			// Moving to the second-last row and back makes the end show again, this time online.
			list.setSelection(list.getCount() - 2);
			list.setSelection(list.getCount() - 1);
			TestSupport.waitUntil(() -> movies.size() > 10);
			// The counter reads 1, so the end reached offline did not advance it, and the page
			// fetched online is page 1.
			assertEquals(1, tab == 0 ? home.gethPage() : home.gettPage());
		}
	}

	/** A reply with no category list ends the list, as a short page does. */
	@Test
	public void replyWithoutMoviesEndsTheList() {
		// An empty main_response answers the first Hollywood reviews request.
		TestSupport.answer(LIST + "HR&&page=0", "{\"main_response\":[]}");
		try {
			HomeScreenActivity home = home(null);
			TestSupport.waitUntil(() -> home.isHLoadingCompleted);
			// The end flag is set even though nothing was added.
			assertEquals(0, home.getHollywoodReviewsList().size());
		} finally {
			TestSupport.answer();
		}
	}

	/**
	 * Movies not rated yet show no stars and open their details; an odd count leaves the last row's
	 * second place empty, in reviews and in upcoming lists.
	 */
	@Test
	public void unratedMoviesAndOddCountsShow() {
		// Three reviews (one rated, one with an empty rating, one with no rating fields) and three
		// upcoming movies, so both lists have an odd count.
		TestSupport.answer(LIST + "HR&&page=0", "{\"main_response\":[{\"subCategories\":["
				+ "{\"id\":\"1\",\"title\":\"The Lantern Keeper of Vell\",\"rating\":\"4.0\",\"user_rating\":\"0\"},"
				+ "{\"id\":\"2\",\"title\":\"Salt and Static\",\"rating\":\"\",\"user_rating\":\"0\"},"
				+ "{\"id\":\"3\",\"title\":\"Orbit of Small Things\",\"full_description\":\"A drone.\"}]}]}",
				LIST + "UHR&&page=0", "{\"main_response\":[{\"subCategories\":[{\"id\":\"101\",\"title\":\"Starlight Salvage\"},"
				+ "{\"id\":\"102\",\"title\":\"The Quiet Comet\"},{\"id\":\"103\",\"title\":\"Rooftop Republic\"}]}]}");
		try {
			HomeScreenActivity home = home(null);
			TestSupport.waitUntil(() -> home.getHollywoodReviewsList().size() == 3);
			ListView list = reviewsList(home);
			shadowOf(list).populateItems();
			// An empty rating string shows as zero stars.
			assertEquals(0f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rating_image2)).getRating(), 0.01);
			// Three movies make two rows; the second row holds only the third movie.
			View last = list.getChildAt(1);
			assertEquals("Orbit of Small Things", text(last, R.id.movie_title1));
			assertEquals(0f, ((RatingBar) last.findViewById(R.id.rating_image1)).getRating(), 0.01);
			// The empty second slot's parent is INVISIBLE, which keeps its space in the row's
			// layout.
			assertEquals(View.INVISIBLE, ((View) last.findViewById(R.id.movie_title2).getParent()).getVisibility());
			last.findViewById(R.id.moviethumbone).performClick();
			// The details screen is built from the intent the thumbnail click started.
			MovieReviewDetails details = Robolectric.buildActivity(MovieReviewDetails.class,
					shadowOf(home).getNextStartedActivity()).setup().get();
			// A review with no rating fields shows a zero aggregate rating.
			assertEquals(0f, ((RatingBar) details.findViewById(R.id.aggregateRating)).getRating(), 0.01);

			// Tab 4 holds HollyWoodNewsFragment, which lists the UHR upcoming movies.
			home.getSupportActionBar().setSelectedNavigationItem(4);
			home.getFragmentManager().executePendingTransactions();
			list = (ListView) shown(home).getView().findViewById(R.id.news_listView);
			shadowOf(list).populateItems();
			last = list.getChildAt(1);
			assertEquals("Rooftop Republic", text(last, R.id.upcomingtitle1));
			assertEquals(View.INVISIBLE, ((View) last.findViewById(R.id.upcomingtitle2).getParent()).getVisibility());
		} finally {
			TestSupport.answer();
		}
	}

	@Test
	public void upcomingListSearchesAndOpensDetails() {
		HomeScreenActivity home = home(null);
		home.getSupportActionBar().setSelectedNavigationItem(4);
		home.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle(); // lays out the list and the fragment's menu
		assertTrue(shown(home) instanceof HollyWoodNewsFragment);
		ListView list = (ListView) shown(home).getView().findViewById(R.id.news_listView);

		// UHR: 101 Starlight Salvage, 102 The Quiet Comet, 103 Rooftop Republic, 104 Iron Meadow
		View row = firstRow(list);
		assertEquals("Starlight Salvage", text(row, R.id.upcomingtitle1));
		assertEquals("The Quiet Comet", text(row, R.id.upcomingtitle2));
		// Dates come in as yyyy-MM-dd and show as "dd MMM, yyyy", while the Date extra below
		// carries the unformatted form.
		assertEquals("12 Feb, 2027", text(row, R.id.upcomingdate1));
		assertEquals("09 Apr, 2027", text(row, R.id.upcomingdate2));
		row.findViewById(R.id.upcomingthumb2).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(UpCommingDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("The Quiet Comet", details.getStringExtra("Title"));
		assertEquals("2027-04-09", details.getStringExtra("Date"));
		assertEquals("http://127.0.0.1:18080/img/upcoming_102.png", details.getStringExtra("Image"));
		assertTrue(details.getStringExtra("Description").startsWith("For one night the whole town"));
		assertTrue(details.getStringExtra("Link").endsWith("tmUHR102b"));
		assertEquals("reviews", details.getStringExtra("ScreenName"));

		// Clicking the search action expands the SearchView, which the test then finds in the view
		// tree.
		home.findViewById(R.id.action_n_search).performClick();
		SearchView search = TestSupport.find(home.getWindow().getDecorView(), SearchView.class);
		// A one-letter query keeps the upcoming adapter, while "Comet" switches to
		// NewsSearchAdapter with the single match.
		search.setQuery("C", false);
		assertTrue(adapter(list) instanceof UpComingAdapter);
		search.setQuery("Comet", false);
		assertTrue(adapter(list) instanceof NewsSearchAdapter);
		assertEquals(1, adapter(list).getCount());
		row = firstRow(list);
		assertEquals("The Quiet Comet", text(row, R.id.searchItemTitle));
		row.findViewById(R.id.rootLayout).performClick();
		// A search result opens the same details screen as a list row does.
		assertEquals("The Quiet Comet", shadowOf(home).getNextStartedActivity().getStringExtra("Title"));
	}

	@Test
	public void pushOpensTheScreenOfItsCategory() {
		// "UKR" sits at index 7 of CATEGORY_CODES, so tab 7, the Kollywood upcoming list, opens.
		Intent push = new Intent().putExtra("ScreenName", "push").putExtra("categoryCode", "UKR");
		HomeScreenActivity home = home(push);
		assertTrue(shown(home) instanceof KollywoodNewsFragment);
		assertEquals(7, home.getSupportActionBar().getSelectedNavigationIndex());
	}

	/**
	 * No server reachable: every HTTP request of the app goes through a proxy at a closed port
	 * (the shared stub server keeps running), so each load fails.
	 */
	@Test
	public void failedLoadsLeaveListsEmptyAndHomeBuilt() throws IOException {
		int closedPort;
		// Port 0 gets a free port, and closing the socket at once leaves that port closed, so
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// The previous selector is restored in finally so later tests can reach the server again.
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI, whatever its host, is sent to the closed proxy.
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
			}

			// Nothing needs recording when the proxy fails.
			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			HomeScreenActivity home = home(null);
			// All four upcoming lists stay empty, yet home() still returned, because the task ends
			// normally and builds the tabs.
			assertEquals(0, home.getUpHCommingArrayList().size() + home.getUpBCommingArrayList().size()
					+ home.getUpTCommingArrayList().size() + home.getUpKCommingArrayList().size());
			// the reviews list asked for page 0, got nothing and stops paging
			TestSupport.waitUntil(() -> home.isHLoadingCompleted);
			// Page 0 counts as asked for even though it failed, and the end flag stops any further
			// pages.
			assertEquals(0, home.gethPage());
			assertEquals(0, home.getHollywoodReviewsList().size());

			home.getSupportActionBar().setSelectedNavigationItem(7);
			home.getFragmentManager().executePendingTransactions();
			ListView list = (ListView) shown(home).getView().findViewById(R.id.news_listView);
			// The Kollywood upcoming tab gets an adapter with no rows.
			assertEquals(0, adapter(list).getCount());
		} finally {
			ProxySelector.setDefault(before);
		}
	}
}
