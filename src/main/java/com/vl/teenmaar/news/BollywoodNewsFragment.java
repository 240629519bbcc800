/*
 * Shows Bollywood news as two-column rows. The hosting activity's shared list is split item by
 * item, in turn, into firstNewsList and secondNewsList, and UpComingAdapter pairs them. A
 * SearchView filters the same activity list by title and swaps in a NewsSearchAdapter; collapsing
 * it restores the paired adapter. LoadMoreDataTask fetches one page, where page 0 first empties
 * every list. It appends results to the activity list and to the two halves, then rebinds the
 * adapter. A short page, an empty page or a failure sets the activity's isBNLoadingCompleted and
 * hides the footer.
 */
package com.vl.teenmaar.news;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.adapters.NewsSearchAdapter;
import com.vl.teenmaar.analytics.AnalyticsOperations;
import com.vl.teenmaar.upcoming.UpComingAdapter;
import com.vl.teenmaar.upcoming.UpComingBean;
import com.vl.teenmaar.upcoming.UpCommingList;
import com.vl.teenmaar.util.GetRemoteData;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class BollywoodNewsFragment extends Fragment {

	private ListView mNewsListView;
	private UpComingAdapter mNewsAdapter;
	private SearchView mSearchView;
	private View loadMoreView;
	/**
	 * Toggles between 0 and 1 so items go to the first and second list in turn.
	 */
	private int moveCount = 0;
	private ArrayList<UpComingBean> searchList = new ArrayList<UpComingBean>();
	/**
	 * Set false after a page that added items, and true once a fetch shows there is nothing more
	 * to load.
	 */
	protected boolean loadingMore = false;
	private boolean isSearchingItem = false;
	private ArrayList<UpComingBean> firstNewsList, secondNewsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = layoutInflater
				.inflate(R.layout.loadmore, null, false /* attachToRoot */);
		// The footer starts hidden; nothing in this fragment ever makes it visible.
		loadMoreView.setVisibility(View.GONE);

		Log.v("ReviewsFragment",
				"MoviesHub BollyWoodNewsFragment size :: "
						+ ((HomeScreenActivity) getActivity())
								.getUpBCommingArrayList().size());

		firstNewsList = new ArrayList<UpComingBean>();
		secondNewsList = new ArrayList<UpComingBean>();

		// Items alternate between the two lists
		for (int i = 0; i < ((HomeScreenActivity) getActivity())
				.getUpBCommingArrayList().size(); i++) {

			if (moveCount == 0) {

				firstNewsList
						.add(new UpComingBean(
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).id,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).short_description,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).full_description,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).trailerlink,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).image_url,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).releasedate));
				moveCount++;
			} else {

				secondNewsList
						.add(new UpComingBean(
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).id,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).short_description,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).full_description,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).trailerlink,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).image_url,
								((HomeScreenActivity) getActivity())
										.getUpBCommingArrayList().get(i).releasedate));

				moveCount = 0;
			}

		}

		// Built in onCreate, before any view exists; onCreateView binds it once the ListView is
		// inflated.
		mNewsAdapter = new UpComingAdapter(getActivity(), firstNewsList,
				secondNewsList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View bollywoodNewsView = inflater.inflate(R.layout.news_list,
				container, false);

		if (getActivity() != null) {
			// Screen analytics are sent only while the fragment is attached to an activity.
			AnalyticsOperations.sendScreenData("BollyWoodNews", getActivity());
		}

		mNewsListView = (ListView) bollywoodNewsView
				.findViewById(R.id.news_listView);

		mNewsListView.setAdapter(mNewsAdapter);
		mNewsListView.addFooterView(loadMoreView);
		mNewsListView.setTextFilterEnabled(true);

		return bollywoodNewsView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.n_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_n_search);

		mSearchView = (SearchView) searchItem.getActionView();
		setupSearchView(searchItem);

		super.onCreateOptionsMenu(menu, inflater);
	}

	private void setupSearchView(MenuItem searchItem) {

		// Runs before the query listener is attached just below, so clearing the text here
		// triggers no filtering.
		mSearchView.setQuery("", true);

		mSearchView.setOnQueryTextListener(new OnQueryTextListener() {

			private NewsSearchAdapter searchAdapter;

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Cleared on every keystroke so results from an earlier query don't pile up.
				searchList.clear();

				if (mNewsListView != null && mNewsAdapter != null) {

					// Queries of zero or one character show the full paired list, so filtering
					// starts at two characters: "a" shows everything, "ab" filters.
					if (newText.equalsIgnoreCase("") || newText.length() <= 1) {
						isSearchingItem = false;
						mNewsListView.setAdapter(mNewsAdapter);
						mNewsAdapter.notifyDataSetChanged();
					}

					else {
						Log.v("===>>", "BollyWoodNewsFragment :: newText : "
								+ newText);
						// Searches the activity's list rather than the two halves, so it includes
						// items that LoadMoreDataTask appended there. String.contains is
						// case-sensitive, so "khan" does not match "Khan".
						for (UpCommingList titleBean : ((HomeScreenActivity) getActivity())
								.getUpBCommingArrayList()) {

							if (titleBean.title.contains(newText)) {

								Log.v("===>>",
										"BollyWoodNewsFragment :: title : "
												+ titleBean.title);
								searchList.add(new UpComingBean(titleBean.id,
										titleBean.title,
										titleBean.short_description,
										titleBean.full_description,
										titleBean.trailerlink,
										titleBean.image_url,
										titleBean.releasedate));

							}
						}

						// A new adapter over searchList is built for every query longer than one
						// character.
						searchAdapter = new NewsSearchAdapter(getActivity(),
								searchList);

						mNewsListView.setAdapter(searchAdapter);
						searchAdapter.notifyDataSetChanged();
					}
				}

				return false;
			}
		});

		MenuItemCompat
				.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						isSearchingItem = true;
						loadMoreView.setVisibility(View.GONE);

						return true; // Return true to expand action view
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						isSearchingItem = false;
						loadMoreView.setVisibility(View.GONE);
						mNewsListView.setAdapter(mNewsAdapter);
						mNewsAdapter.notifyDataSetChanged();
						// Clearing with submit fires onQueryTextChange with empty text, which also
						// takes the unfiltered branch.
						mSearchView.setQuery("", true);

						return true; // Return true to collapse action view
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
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
	 * Downloads one page of news and merges it into the paired lists. It must run while the
	 * fragment is attached, since it reads resources and casts getActivity() to
	 * HomeScreenActivity.
	 */
	public class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

		private String url = null;
		private String revReqParams = null;

		private InputStream newsStream = null;
		private ProgressDialog waitProgress = null;
		private GetRemoteData datObj = new GetRemoteData();

		private List<NewsSubCategories> newsMoreResult = new ArrayList<NewsSubCategories>();
		private ArrayList<NewsList> newsMoreList = new ArrayList<NewsList>();
		/**
		 * Starts at 0 for each task, so the first item of every page goes to firstNewsList.
		 */
		private int loadCount = 0;
		private int pageCount = 0;

		public LoadMoreDataTask(String praram, int pCount) {
			this.revReqParams = praram;
			this.pageCount = pCount;
			// Example: praram "cat=5" and pCount 2 give the load_more string followed by
			// "cat=5&&page=2".
			url = getResources().getString(R.string.load_more) + revReqParams
					+ "&&page=" + pageCount;
		}

		@Override
		protected void onPreExecute() {

			newsMoreResult.clear();
			newsMoreList.clear();

			// Page 0 is a full reload: it shows the dialog and empties both halves and the
			// activity's list before fetching. Later pages only append.
			if (pageCount == 0) {
				waitProgress = ProgressDialog.show(getActivity(), "",
						"Loading...");
				firstNewsList.clear();
				secondNewsList.clear();
				((HomeScreenActivity) getActivity()).getUpBCommingArrayList()
						.clear();
			}
			Log.v("MoviesHub", "MoviesHub::GetNews::Req url: " + url);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// A null stream skips parsing and later falls through to the end-of-loading branch.
			newsStream = datObj.retrieveStream(url);
			if (newsStream != null) {
				try {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(newsStream);
					NewsResponse response = gson.fromJson(reader,
							NewsResponse.class);
					newsMoreResult = response.mMainResponse;

					Log.v("MoviesHub",
							"MoviesHub MAIN : size : " + newsMoreResult.size());

				} catch (Throwable t) {
					newsStream = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only page 0 creates the dialog, so only page 0 cancels it.
			if (pageCount == 0)
				waitProgress.cancel();

			// get(0) needs at least one category in the response; none ends loading like a failure.
			if (newsStream != null && !newsMoreResult.isEmpty()) {

				Log.v("MoviesHub", "MoviesHub : size : "
						+ newsMoreResult.get(0).newsCatList.size());

				// Fewer than 10 items marks the last page, but the items are still appended below.
				// Example: 7 items set the flag, hide the footer and add 4 to the first list and 3
				// to the second.
				if (newsMoreResult.get(0).newsCatList.size() < 10) {

					if (getActivity() != null) {
						((HomeScreenActivity) getActivity()).isBNLoadingCompleted = true;
					}

					loadMoreView.setVisibility(View.GONE);
				}

				if (newsMoreResult.get(0).newsCatList.size() > 0) {

					newsMoreList = newsMoreResult.get(0).newsCatList;

					for (int i = 0; i < newsMoreList.size(); i++) {

						// Each fetched item also goes to the activity's list, which page 0
						// emptied and the title search reads.
						UpCommingList fetched = UpCommingList.fromNews(newsMoreList.get(i));
						((HomeScreenActivity) getActivity()).getUpBCommingArrayList().add(fetched);

						if (loadCount == 0) {

							firstNewsList
									.add(new UpComingBean(
											fetched.id,
											fetched.title,
											fetched.short_description,
											fetched.full_description,
											fetched.trailerlink,
											fetched.image_url,
											fetched.releasedate));
							loadCount++;
						}

						else {

							secondNewsList
									.add(new UpComingBean(
											fetched.id,
											fetched.title,
											fetched.short_description,
											fetched.full_description,
											fetched.trailerlink,
											fetched.image_url,
											fetched.releasedate));

							loadCount = 0;
						}
					}

					// The adapter is rebound after every page; with an odd total the second list
					// is one short, which the adapter shows as a last row with one movie.
					if (getActivity() != null) {
						mNewsAdapter = new UpComingAdapter(getActivity(),
								firstNewsList, secondNewsList);
					}

					mNewsListView.setAdapter(mNewsAdapter);
					mNewsAdapter.notifyDataSetChanged();

					Log.v("====>", "MoviesHub :: firstMovieList size: "
							+ firstNewsList.size());
					Log.v("====>", "MoviesHub :: reviewsResultList size: "
							+ firstNewsList.size());

					// Scrolls back to the first row of the page just added. Example: 10 rows
					// before and a page of 10 items give 15 rows, so position 15 - 5 - 1 = 9 with
					// a top offset of 14 pixels.
					mNewsListView.setSelectionFromTop(firstNewsList.size()
							- (newsMoreList.size() / 2) - 1,
							(firstNewsList.size() - 1));

					loadingMore = false;



				} else {

					// A category with zero items ends loading the same way as a failure.
					loadMoreView.setVisibility(View.GONE);

					if (getActivity() != null) {
						((HomeScreenActivity) getActivity()).isBNLoadingCompleted = true;
					}

					loadingMore = true;
				}

			} else {

				loadMoreView.setVisibility(View.GONE);

				if (getActivity() != null) {
					((HomeScreenActivity) getActivity()).isBNLoadingCompleted = true;
				}

				loadingMore = true;
			}

			super.onPostExecute(result);
		}
	}
}
