/*
 * Shows a paged list of reviews and offers search suggestions for them. onCreate copies the host
 * activity's stored reviews into two lists by alternating entries, and a ReviewsAdapter reads from
 * both. When the list is scrolled to its end, the host activity's page counter is advanced and a
 * LoadMoreDataTask is started. That task fetches the page as JSON, parses it with Gson, appends
 * the entries to the two lists, reinstalls the adapter and adds the entries to the activity's
 * stored list. The activity's isKLoadingCompleted flag and the fragment's loadingMore flag
 * together decide whether another page may be requested.
 */
package com.vl.teenmaar.reviews;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vl.teenmaar.GetSearchDetails;
import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.adapters.ReviewsAdapter;
import com.vl.teenmaar.adapters.SearchCursorAdapter;
import com.vl.teenmaar.analytics.AnalyticsOperations;
import com.vl.teenmaar.database.HintsDbHelper;
import com.vl.teenmaar.util.GetRemoteData;
import com.vl.teenmaar.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The host must be a HomeScreenActivity, because getActivity() is cast to it for the page counter,
 * the completion flag and the stored review list.
 */
public class KollywoodReviewsFragment extends Fragment {

	private ListView mReviewsListView = null, mUpComingListView = null;

	// Array of movie reviews
	private ArrayList<MovieReviewsListBean> firstMovieList;
	private ArrayList<MovieReviewsListBean> secondMovieList;

	// Alternates entries between the first and second list
	private int moveCount = 0;

	private ReviewsAdapter mReviewAdapter = null;

	private boolean isUpComing = false;

	// Load more
	private View loadMoreView;

	private Menu mMenu;

	protected boolean isExpanded;

	private SearchView mSearchView;

	private HintsDbHelper db = null;
	/**
	 * Movie ids of the current search suggestions, kept at the same index as their names in
	 * movieArray, so a clicked suggestion's position finds its id here.
	 */
	private ArrayList<String> idArray = new ArrayList<String>();
	private ArrayList<String> movieArray = new ArrayList<String>();

	public boolean isLoadingCompleted = false;

	private int page = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Inflated once and reused as the list footer; its visibility is switched as paging starts
		// and stops.
		loadMoreView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore,
				null, false);

		// Initialize list and add movie data
		firstMovieList = new ArrayList<MovieReviewsListBean>();
		secondMovieList = new ArrayList<MovieReviewsListBean>();

		// The stored list is read again by index on every iteration, so it must not change while
		// this loop runs.
		for (int i = 0; i < ((HomeScreenActivity) getActivity())
				.getKollywoodReviewsList().size(); i++) {
			// moveCount flips between 0 and 1, so even positions go to firstMovieList and odd
			// positions to secondMovieList; for 5 entries, first gets 0, 2, 4 and second gets 1,
			// 3.
			if (moveCount == 0) {
				firstMovieList
						.add(new MovieReviewsListBean(
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList().get(i).id,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).short_description,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).full_description,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList().get(i).rating,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).thumb_nail_url,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).image_url,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).user_rating));
				moveCount++;
			} else {
				secondMovieList
						.add(new MovieReviewsListBean(
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList().get(i).id,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).short_description,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).full_description,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList().get(i).rating,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).thumb_nail_url,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).image_url,
								((HomeScreenActivity) getActivity())
										.getKollywoodReviewsList()
										.get(i).user_rating));
				moveCount = 0;
			}
		}

		// Initialize review adapter
		mReviewAdapter = new ReviewsAdapter(getActivity(), firstMovieList,
				secondMovieList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View kollywoodReviewView = inflater.inflate(R.layout.reviews_list,
				container, false);

		if (getActivity() != null) {
			AnalyticsOperations.sendScreenData("KollyWoodReviews", getActivity());
		}

		mUpComingListView = (ListView) kollywoodReviewView
				.findViewById(R.id.upcoming_listview);
		mUpComingListView.setVisibility(View.GONE);

		mReviewsListView = (ListView) kollywoodReviewView
				.findViewById(R.id.reviews_listview);
		mReviewsListView.setAdapter(mReviewAdapter);
		// The footer counts in totalItemCount, so reaching the end of the list means the footer
		// has scrolled into view.
		mReviewsListView.addFooterView(loadMoreView);
		mReviewsListView.setTextFilterEnabled(true);
		mReviewsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the activity marks paging as complete, no more requests are made and the
				// footer is hidden.
				if (!((HomeScreenActivity) getActivity()).isKLoadingCompleted) {
					// The request fires when the last visible position reaches the total; for
					// example, first 0 plus 8 visible equals a total of 8. The loadingMore check
					// stops a second request while one is still running.
					if ((firstVisibleItem + visibleItemCount == totalItemCount)
							&& totalItemCount != 0 && !loadingMore) {
						// The page is advanced before the task is built, so the task asks for the
						// new page number.
						loadingMore = true;
						((HomeScreenActivity) getActivity())
								.setkPage(((HomeScreenActivity) getActivity())
										.getkPage() + 1);
						Log.v("====>> ",
								"MoviesHub onScroll page::"
										+ ((HomeScreenActivity) getActivity())
												.getkPage());
						if (Utils.checkInternetConnection(getActivity())) {
							// From Honeycomb on, tasks run serially by default, so the thread pool
							// is used explicitly to run this fetch in parallel with other tasks.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) { // Honeycomb or higher
								new LoadMoreDataTask(
										"KR",
										((HomeScreenActivity) getActivity())
												.getkPage())
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new LoadMoreDataTask(
										"KR",
										((HomeScreenActivity) getActivity())
												.getkPage()).execute();
							}
						} else {
							Toast.makeText(getActivity(),
									"Please check your internet connection",
									Toast.LENGTH_LONG).show();
							// No task started: the flag and the page are put back, so the
							// next end asks for the same page.
							loadingMore = false;
							((HomeScreenActivity) getActivity())
									.setkPage(((HomeScreenActivity) getActivity())
											.getkPage() - 1);
						}
					}
				} else {
					loadMoreView.setVisibility(View.GONE);
				}
			}
		});

		return kollywoodReviewView;
	}

	/**
	 * Set when a page request starts; cleared in onPostExecute, or right away when there is no
	 * connection.
	 */
	protected boolean loadingMore = false;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.r_menu, menu);
		mMenu = menu;
		// Get the SearchView and set the searchable configuration
		MenuItem searchItem = menu.findItem(R.id.action_r_search);
		mSearchView = (SearchView) searchItem.getActionView();

		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);

		// Search is configured from the host activity's searchable metadata.
		mSearchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		setupSearchView(searchItem);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.v("====>> ", "KollyWoodReviewsFragment onPrepareOptionsMenu :: "
				+ isUpComing);
		super.onPrepareOptionsMenu(menu);
	}

	private void setupSearchView(MenuItem searchItem) {

		// A new helper is created each time the menu is built, and the query listener below reads
		// it.
		db = new HintsDbHelper(getActivity());

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String arg0) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (db != null) {
					// Looks up local hints in the "KR" category that match the typed text.
					Cursor kollywoodCursor = db.getCategoryData(
							"KR", newText);
					kollywoodCursor.requery();

					// Both arrays are rebuilt from the cursor in row order, so suggestion
					// positions line up with their indexes.
					idArray.clear();
					movieArray.clear();

					while (kollywoodCursor.moveToNext()) {
						idArray.add(kollywoodCursor.getString(kollywoodCursor
								.getColumnIndexOrThrow("movie_id")));
						movieArray
								.add(kollywoodCursor
										.getString(kollywoodCursor
												.getColumnIndexOrThrow("movie_name")));
					}
					// The old adapter is fetched before the new one is set, because afterwards
					// getSuggestionsAdapter would return the new one.
					CursorAdapter replaced = mSearchView.getSuggestionsAdapter();
					mSearchView.setSuggestionsAdapter(new SearchCursorAdapter(
							getActivity(), kollywoodCursor, movieArray));
					// the replaced suggestions' cursor is closed
					if (replaced != null) {
						replaced.changeCursor(null);
					}
				} else {
					return false;
				}
				return false;
			}
		});

		mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int arg0) {
				// Returning true consumes keyboard selection, so the query text is not rewritten.
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// position indexes idArray, which holds the rows from the last text change in the
				// same order.
				Log.v("", "GetSearchDetails : position : " + position + "::"
						+ idArray.get(position));
				if (Utils.checkInternetConnection(getActivity())) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) { // Honeycomb or higher
						new GetSearchDetails(getActivity(), idArray
								.get(position)).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					} else { // older than Honeycomb
						new GetSearchDetails(getActivity(), idArray
								.get(position)).execute();
					}
				} else { // No network connection
					Toast.makeText(getActivity(),
							"Please check your internet connection",
							Toast.LENGTH_LONG).show();
				}
				// Returning true stops SearchView from running its default suggestion action.
				return true;
			}
		});

		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				isExpanded = true;
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				isExpanded = false;
				// Setting the text fires onQueryTextChange with an empty string, which rebuilds
				// the suggestions from that empty query.
				mSearchView.setQuery("", true);
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Refresh resets the page to 0, clears the completion flag and the stored list, then asks
		// for page 0. In the task, page 0 also clears the two lists and shows a progress dialog.
		case R.id.action_r_refresh:
			((HomeScreenActivity) getActivity()).setkPage(0);
			if (getActivity() != null) {
				((HomeScreenActivity) getActivity()).isKLoadingCompleted = false;
			}
			((HomeScreenActivity) getActivity()).getKollywoodReviewsList()
					.clear();
			loadMoreView.setVisibility(View.VISIBLE);
			if (Utils.checkInternetConnection(getActivity())) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) { // Honeycomb or higher
					new LoadMoreDataTask("KR",
							((HomeScreenActivity) getActivity()).getkPage())
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new LoadMoreDataTask("KR",
							((HomeScreenActivity) getActivity()).getkPage())
							.execute();
				}
			} else {
				Toast.makeText(getActivity(),
						"Please check your internet connection",
						Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches one page for a category and page number, parses it off the UI thread and merges it
	 * into the list on the UI thread.
	 */
	public class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

		private String url = null;
		private ProgressDialog waitProgress = null;
		private String revReqParams = null;
		private InputStream reviewsStream = null;
		private GetRemoteData datObj = new GetRemoteData();

		private List<ReviewsSubCategories> movieReviewsResult = new ArrayList<ReviewsSubCategories>();
		private ArrayList<MovieReviewsList> reviewsResultList = new ArrayList<MovieReviewsList>();

		/**
		 * Starts at 0 for each task, so each page's first entry goes to firstMovieList however the
		 * last page ended; a page of 10 gives 5 to each list.
		 */
		private int loadCount = 0;
		private int pageCount = 0;

		public LoadMoreDataTask(String praram, int pCount) {
			revReqParams = praram;
			pageCount = pCount;
			// For example, "KR" and page 2 give the load_more string followed by "KR&&page=2".
			url = getResources().getString(R.string.load_more) + revReqParams
					+ "&&page=" + pageCount;
		}

		@Override
		protected void onPreExecute() {
			movieReviewsResult.clear();
			reviewsResultList.clear();
			Log.v("MoviesHub", "MoviesHub::GetMovieReviews::Req url: " + url);
			// Page 0 means a full reload. The dialog shown here is dismissed in onPostExecute
			// under the same condition.
			if (pageCount == 0) {
				firstMovieList.clear();
				secondMovieList.clear();
				waitProgress = ProgressDialog.show(getActivity(), "",
						"Loading...");
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the background thread; null means the fetch failed.
			reviewsStream = datObj.retrieveStream(url);

			if (reviewsStream != null) {
				try {
					// Pass the input stream reader to GSON
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(reviewsStream);
					MovieReviewsResponse response = gson.fromJson(reader,
							MovieReviewsResponse.class);
					// Any parse failure, including a null response, sets the stream to null, so
					// onPostExecute treats the page as failed.
					movieReviewsResult = response.mMainResponse;
				} catch (Throwable e) {
					reviewsStream = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pageCount == 0) {
				waitProgress.cancel();
			}
			// Cleared before the result is checked, so the next scroll to the end can request
			// again.
			loadingMore = false;

			if (reviewsStream != null && movieReviewsResult != null
					&& !movieReviewsResult.isEmpty()) {
				// Extract movie list
				Log.v("MoviesHub",
						"MoviesHub : size : "
								+ movieReviewsResult.get(0).movieReviewsList.size());
				// A page shorter than 10 entries is taken as the last one; 7 entries end paging,
				// while 10 let the next scroll ask for more. The short page is still appended
				// below.
				if (movieReviewsResult.get(0).movieReviewsList.size() < 10) {
					if (getActivity() != null) {
						((HomeScreenActivity) getActivity()).isKLoadingCompleted = true;
					}
					loadMoreView.setVisibility(View.GONE);
				}
				if (movieReviewsResult.get(0).movieReviewsList.size() != 0) {
					reviewsResultList = movieReviewsResult.get(0).movieReviewsList;

					for (int i = 0; i < reviewsResultList.size(); i++) {
						if (loadCount == 0) {
							firstMovieList.add(new MovieReviewsListBean(
									reviewsResultList.get(i).id,
									reviewsResultList.get(i).title,
									reviewsResultList.get(i).short_description,
									reviewsResultList.get(i).full_description,
									reviewsResultList.get(i).rating,
									reviewsResultList.get(i).thumb_nail_url,
									reviewsResultList.get(i).image_url,
									reviewsResultList.get(i).user_rating));
							loadCount++;
						} else {
							secondMovieList.add(new MovieReviewsListBean(
									reviewsResultList.get(i).id,
									reviewsResultList.get(i).title,
									reviewsResultList.get(i).short_description,
									reviewsResultList.get(i).full_description,
									reviewsResultList.get(i).rating,
									reviewsResultList.get(i).thumb_nail_url,
									reviewsResultList.get(i).image_url,
									reviewsResultList.get(i).user_rating));
							loadCount = 0;
						}
					}

					if (getActivity() != null) {
						// A new adapter is built over the same two lists. If the activity is gone,
						// the previous adapter is reinstalled instead.
						mReviewAdapter = new ReviewsAdapter(getActivity(),
								firstMovieList, secondMovieList);
					}

					mReviewsListView.setAdapter(mReviewAdapter);

					mReviewAdapter.notifyDataSetChanged();

					Log.v("====>",
							"MoviesHub :: firstMovieList size: "
									+ firstMovieList.size());
					Log.v("====>", "MoviesHub :: reviewsResultList size: "
							+ reviewsResultList.size());
					// setAdapter resets the scroll, so this moves the view back near the new
					// entries. Division binds first: with 10 first-list entries and 10 results,
					// the position is 10 - 5 - 1 = 4, placed 9 pixels from the top.
					mReviewsListView.setSelectionFromTop(
							firstMovieList.size() - reviewsResultList.size()
									/ 2 - 1, (firstMovieList.size() - 1));

					// Adding the entries to the activity's list means a recreated fragment's
					// onCreate rebuilds every page loaded so far.
					if (getActivity() != null) {
						((HomeScreenActivity) getActivity())
								.getKollywoodReviewsList().addAll(
										reviewsResultList);
					}
				}
			} else {
				// No stream at all (failed fetch or parse), or no subcategory, also ends paging.
				if (getActivity() != null) {
					((HomeScreenActivity) getActivity()).isKLoadingCompleted = true;
				}
				loadMoreView.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}
}
