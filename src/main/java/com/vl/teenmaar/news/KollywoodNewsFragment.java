/*
 * Shows the Kollywood upcoming-movie items held by HomeScreenActivity in a ListView with a title
 * search, and defines a task that fetches a page of news from a remote URL. onCreate splits the
 * activity's list alternately into two bean lists behind one UpComingAdapter, and the search
 * listeners swap a NewsSearchAdapter in and out. LoadMoreDataTask runs onPreExecute,
 * doInBackground and onPostExecute in that order. Page 0 first clears both lists and the
 * activity's Kollywood news list. Each parsed page is dealt into the two lists and appended to the
 * activity's list. A short, empty or failed page marks loading completed on the activity.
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

public class KollywoodNewsFragment extends Fragment {
	private ListView mNewsListView;
	private UpComingAdapter mNewsAdapter;
	private View loadMoreView;
	private SearchView mSearchView;
	/**
	 * Parity flag for the split in onCreate: 0 sends the next item to firstNewsList and 1 sends it
	 * to secondNewsList.
	 */
	private int moveCount = 0;
	/**
	 * Filled by onCreate and later by LoadMoreDataTask, which clears it on page 0; both lists back
	 * the main adapter.
	 */
	private ArrayList<UpComingBean> firstNewsList;
	private ArrayList<UpComingBean> secondNewsList;
	/**
	 * Results for the current query; cleared on every text change and handed to each new
	 * NewsSearchAdapter.
	 */
	private ArrayList<UpComingBean> searchList = new ArrayList<UpComingBean>();

	/**
	 * LoadMoreDataTask sets this to false after a page with items and to true after an empty or
	 * failed page.
	 */
	protected boolean loadingMore = false;
	/**
	 * Set true on expand, and set false on collapse or on a query shorter than two characters.
	 */
	private boolean isSearchingItem = false;

	/**
	 * Needs the host activity already attached, because it reads the inflater service and the
	 * Kollywood list through getActivity(); the footer starts hidden.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = inflater.inflate(R.layout.loadmore, null, false);
		loadMoreView.setVisibility(View.GONE);

		Log.v("ReviewsFragment",
				"MoviesHub KollyWoodNewsFragment size :: "
						+ ((HomeScreenActivity) getActivity())
								.getUpKCommingArrayList().size());
		firstNewsList = new ArrayList<UpComingBean>();
		secondNewsList = new ArrayList<UpComingBean>();
		// items alternate between the first and the second list
		for (int i = 0; i < ((HomeScreenActivity) getActivity())
				.getUpKCommingArrayList().size(); i++) {
			// For one pass starting at 0 with five source items, indexes 0, 2 and 4 go to
			// firstNewsList and 1 and 3 go to secondNewsList.
			if (moveCount == 0) {
				firstNewsList
						.add(new UpComingBean(((HomeScreenActivity) getActivity())
								.getUpKCommingArrayList().get(i).id,
								((HomeScreenActivity) getActivity())
										.getUpKCommingArrayList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getUpKCommingArrayList().get(i).short_description,
								((HomeScreenActivity) getActivity())
										.getUpKCommingArrayList().get(i).full_description,
										((HomeScreenActivity) getActivity())
												.getUpKCommingArrayList().get(i).trailerlink,
										((HomeScreenActivity) getActivity())
												.getUpKCommingArrayList().get(i).image_url,
										((HomeScreenActivity) getActivity())
												.getUpKCommingArrayList().get(i).releasedate));
				moveCount++;
			} else {
				secondNewsList
				.add(new UpComingBean(((HomeScreenActivity) getActivity())
						.getUpKCommingArrayList().get(i).id,
						((HomeScreenActivity) getActivity())
								.getUpKCommingArrayList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getUpKCommingArrayList().get(i).short_description,
										((HomeScreenActivity) getActivity())
												.getUpKCommingArrayList().get(i).full_description,
												((HomeScreenActivity) getActivity())
														.getUpKCommingArrayList().get(i).trailerlink,
														((HomeScreenActivity) getActivity())
																.getUpKCommingArrayList().get(i).image_url,
																((HomeScreenActivity) getActivity())
																		.getUpKCommingArrayList().get(i).releasedate));
				moveCount = 0;
			}
		}

		// Built once here; onCreateView, the search listeners and LoadMoreDataTask all reattach or
		// refresh this same instance.
		mNewsAdapter = new UpComingAdapter(getActivity(), firstNewsList,
				secondNewsList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.news_list, container, false);
		// The screen is reported under the name KollyWoodNews only while an activity is attached.
		if (getActivity() != null)
			AnalyticsOperations.sendScreenData("KollyWoodNews", getActivity());
		mNewsListView = (ListView) mainView.findViewById(R.id.news_listView);
		mNewsListView.setAdapter(mNewsAdapter);
		mNewsListView.addFooterView(loadMoreView);
		mNewsListView.setTextFilterEnabled(true);
		
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// mSearchView is assigned before setupSearchView because that method reads the field.
		inflater.inflate(R.menu.n_menu, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_n_search);
		mSearchView = (SearchView) searchItem.getActionView();
		setupSearchView(searchItem);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void setupSearchView(MenuItem searchItem) {

		// Runs before the text listener is attached, so clearing the query here does not reach the
		// filtering below.
		mSearchView.setQuery("", true);
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			private NewsSearchAdapter searchAdapter;

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				searchList.clear();
				if (mNewsListView != null && mNewsAdapter != null) {
					// Queries of zero or one character restore the full list; longer ones filter
					// with the case-sensitive String.contains, so "star" misses "Star Wars".
					if (newText.equalsIgnoreCase("") || newText.length() <= 1) {
						isSearchingItem = false;
						mNewsListView.setAdapter(mNewsAdapter);
						mNewsAdapter.notifyDataSetChanged();
					} else {
						Log.v("===>>", "KollyWoodNewsFragment :: newText : "
								+ newText);
						for (UpCommingList titleBean : ((HomeScreenActivity) getActivity())
								.getUpKCommingArrayList()) {
							if (titleBean.title.contains(newText)) {
								Log.v("===>>",
										"BollyWoodNewsFragment :: title : "
												+ titleBean.title);
								searchList
										.add(new UpComingBean(titleBean.id,
												titleBean.title,
												titleBean.short_description,
												titleBean.full_description,
												titleBean.trailerlink,
												titleBean.image_url,
												titleBean.releasedate));
							}
						}
						// A new adapter is created on every qualifying change and replaces
						// whatever the list view was showing.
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
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						isSearchingItem = false;
						loadMoreView.setVisibility(View.GONE);
						mNewsListView.setAdapter(mNewsAdapter);
						mNewsAdapter.notifyDataSetChanged();
						// If the query was not already empty, clearing it also calls
						// onQueryTextChange with an empty string, which sets the main adapter
						// again.
						mSearchView.setQuery("", true);
						return true;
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
	 * Fetches one page for a request parameter and page number and merges it into the screen. It
	 * must be created while the fragment is attached, because the constructor reads a string
	 * resource. As an AsyncTask, only onPreExecute and onPostExecute touch views, and both run on
	 * the main thread.
	 */
	public class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
		private String url = null;
		private ProgressDialog waitProgress = null;
		private String revReqParams = null;
		private InputStream newsStream = null;
		private GetRemoteData datObj = new GetRemoteData();
		/**
		 * Parsed categories of the response; onPostExecute reads only the first one.
		 */
		private List<NewsSubCategories> newsMoreResult = new ArrayList<NewsSubCategories>();
		private ArrayList<NewsList> newsMoreList = new ArrayList<NewsList>();
		/**
		 * Split parity for this task, starting at 0 for every page, so each page's first item goes
		 * to firstNewsList whatever the lists' current lengths.
		 */
		private int loadCount = 0;
		private int pageCount = 0;

		/**
		 * With parameter p and page 2, the URL is the load_more string followed by p and then
		 * "&&page=2".
		 */
		public LoadMoreDataTask(String praram, int pCount) {
			this.revReqParams = praram;
			this.pageCount = pCount;
			this.url = getResources().getString(R.string.load_more)
					+ revReqParams + "&&page=" + pageCount;
		}

		@Override
		protected void onPreExecute() {
			newsMoreResult.clear();
			newsMoreList.clear();
			Log.v("MoviesHub", "MoviesHub::GetNews::Req url: " + url);
			// Page 0 is a fresh load: it shows a progress dialog and empties both bean lists and
			// the activity's Kollywood list before any data arrives, so the fetched page replaces
			// the old items.
			if (pageCount == 0) {
				waitProgress = ProgressDialog.show(getActivity(), "",
						"Loading...");
				firstNewsList.clear();
				secondNewsList.clear();
				((HomeScreenActivity) getActivity()).getKollywoodNewsList().clear();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and touches only this task's fields; a null stream skips
			// parsing and later takes the failure branch.
			newsStream = datObj.retrieveStream(url);
			if (newsStream != null) {
				try {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(newsStream);
					NewsResponse response = gson.fromJson(reader,
							NewsResponse.class);
					newsMoreResult = response.mMainResponse;
					Log.v("MoviesHub", "MoviesHub MAIN : size : "
							+ newsMoreResult.size());
				} catch (Throwable e) {
					// Any throwable lands here, including a NullPointerException from a null
					// response or a missing mMainResponse. Nulling newsStream sends onPostExecute
					// to the failure branch, so it never reads a null newsMoreResult.
					newsStream = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pageCount == 0) {
				// Cancels the dialog shown by onPreExecute; both run only for page 0, so
				// waitProgress is set whenever this line runs.
				waitProgress.cancel();
			}
			// Only the first category's list in the response is used; a response without one ends
			// loading like a failed one.
			if (newsStream != null && !newsMoreResult.isEmpty()) {
				Log.v("MoviesHub", "MoviesHub : size : "
						+ newsMoreResult.get(0).newsCatList.size());
				// a short page means there is nothing more to load
				if (newsMoreResult.get(0).newsCatList.size() < 10) {
					// A page of 7 items marks the activity completed and hides the footer, but
					// those 7 are still added below.
					if (getActivity() != null)
						((HomeScreenActivity) getActivity()).isKNLoadingCompleted = true;
					loadMoreView.setVisibility(View.GONE);

				}

				if (newsMoreResult.get(0).newsCatList.size() > 0) {
					// The category's list object is used as it is, and is later appended to the
					// activity's list.
					newsMoreList = newsMoreResult.get(0).newsCatList;

					// Each bean is read from the fetched page, which also refills the activity's
					// Kollywood news list below.
					for (int i = 0; i < newsMoreList.size(); i++) {
						UpCommingList fetched = UpCommingList.fromNews(newsMoreList.get(i));
						// A page of 5 items puts items 0, 2 and 4 into firstNewsList and items 1
						// and 3 into secondNewsList.
						if (loadCount == 0) {
							firstNewsList
									.add(new UpComingBean(fetched.id,
											fetched.title,
											fetched.short_description,
											fetched.full_description,
											fetched.trailerlink,
											fetched.image_url,
											fetched.releasedate));
							loadCount++;
						} else {
							secondNewsList
							.add(new UpComingBean(fetched.id,
									fetched.title,
									fetched.short_description,
									fetched.full_description,
									fetched.trailerlink,
									fetched.image_url,
									fetched.releasedate));
							loadCount = 0;
						}
					}

					((HomeScreenActivity) getActivity()).getKollywoodNewsList().addAll(newsMoreList);

					// The list is refreshed and scrolled after every page. After an odd-sized page
					// the first column is one longer, which the adapter shows as a last row with
					// one movie.
					if (getActivity() != null)
						mNewsListView.setAdapter(mNewsAdapter);
					mNewsAdapter.notifyDataSetChanged();
					Log.v("====>",
							"MoviesHub :: firstMovieList size: "
									+ firstNewsList.size());
					Log.v("====>", "MoviesHub :: reviewsResultList size: "
							+ firstNewsList.size());

					// Suppose the first page left 5 items in firstNewsList and a second page of 10
					// raises that to 10. The position is then 10 - 10/2 - 1 = 4, with a top offset
					// of 9 pixels.
					mNewsListView.setSelectionFromTop(firstNewsList.size()
							- (newsMoreList.size() / 2) - 1,
							((firstNewsList.size()) - 1));

					loadingMore = false;
				} else {
					// A first category with no items ends loading the same way as a failed
					// request.
					loadMoreView.setVisibility(View.GONE);
					if(getActivity()!= null)
					((HomeScreenActivity) getActivity()).isKNLoadingCompleted = true;
					loadingMore = true;
				}

			} else {
				loadMoreView.setVisibility(View.GONE);
				if(getActivity()!= null)
				((HomeScreenActivity) getActivity()).isKNLoadingCompleted = true;
				loadingMore = true;
			}

			super.onPostExecute(result);
		}

	}

}
