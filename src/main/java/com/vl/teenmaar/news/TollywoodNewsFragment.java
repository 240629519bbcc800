/*
 * Shows the activity's upcoming-movie list as two columns and lets the user search or page through
 * it. onCreate deals the activity's shared list alternately into firstNewsList and secondNewsList
 * and wraps both in one UpComingAdapter, which onCreateView attaches to the ListView. The search
 * listener swaps in a NewsSearchAdapter over matching titles, and swaps the column adapter back
 * when the query is short or the search closes. LoadMoreDataTask fetches a page of JSON, appends
 * each item to the activity's list and to both columns, and sets the activity's
 * isTNLoadingCompleted flag once a page comes back short, empty or failed.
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

public class TollywoodNewsFragment extends Fragment {
	/**
	 * Footer row created once in onCreate and added under the list in onCreateView; every
	 * visibility call in this class sets it GONE.
	 */
	private View								loadMoreView						= null;
	private ListView							mNewsListView						= null;
	private UpComingAdapter						mNewsAdapter						= null;
	/**
	 * Alternation switch used by onCreate: 0 sends the next item to the first column, 1 to the
	 * second.
	 */
	private int									moveCount							= 0;
	private SearchView							mSearchView							= null;
	/**
	 * Reused on every query change; it is cleared first, then refilled with the matching titles.
	 */
	private ArrayList<UpComingBean>				searchList							= new ArrayList<UpComingBean>();
	private ArrayList<UpComingBean>				firstNewsList						= null;
	private ArrayList<UpComingBean>				secondNewsList						= null;
	/**
	 * Written by LoadMoreDataTask.onPostExecute: false after a batch is added, true once a page
	 * comes back short of items, empty or failed.
	 */
	protected boolean							loadingMore							= false;
	private boolean								isSearchingItem						= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Inflated without a parent so it can later be attached as the list footer.
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = li.inflate(R.layout.loadmore, null, false);

		loadMoreView.setVisibility(View.GONE);

		Log.v("ReviewsFragment", "MoviesHub TollyWoodNewsFragment size :: "
				+ ((HomeScreenActivity) getActivity()).getUpTCommingArrayList()
						.size());
		firstNewsList = new ArrayList<UpComingBean>();
		secondNewsList = new ArrayList<UpComingBean>();

		// Items are split alternately between the two columns
		for (int i = 0; i < ((HomeScreenActivity) getActivity())
				.getUpTCommingArrayList().size(); i++) {

			// With five items, indexes 0, 2 and 4 go to the first column and 1 and 3 to the
			// second, giving three rows with one movie in the last.
			if (moveCount == 0) {
				firstNewsList.add(new UpComingBean(
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).id,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).title,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).short_description,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).full_description,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).trailerlink,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).image_url,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).releasedate));
				moveCount++;
			} else {
				secondNewsList.add(new UpComingBean(
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).id,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).title,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).short_description,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).full_description,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).trailerlink,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).image_url,
						((HomeScreenActivity) getActivity())
								.getUpTCommingArrayList().get(i).releasedate));
				moveCount = 0;
			}
		}
		// Built here because onCreateView, which runs after onCreate, attaches it;
		// LoadMoreDataTask replaces it after each batch.
		mNewsAdapter = new UpComingAdapter(getActivity(), firstNewsList,
				secondNewsList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View tollywoodNewsView = inflater.inflate(R.layout.news_list,
				container, false);

		// Analytics needs the activity, so it is sent only while attached.
		if (getActivity() != null) {
			AnalyticsOperations.sendScreenData("TollyWoodNews", getActivity());
		}

		mNewsListView = (ListView) tollywoodNewsView
				.findViewById(R.id.news_listView);
		mNewsListView.setAdapter(mNewsAdapter);
		mNewsListView.addFooterView(loadMoreView);
		mNewsListView.setTextFilterEnabled(true);

		return tollywoodNewsView;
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

		// Runs before the listener is set, so this empty query reaches no listener.
		mSearchView.setQuery("", true);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			private NewsSearchAdapter	searchAdapter	= null;

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				searchList.clear();
				if (mNewsListView != null && mNewsAdapter != null) {

					// Queries of zero or one character restore the full two-column adapter: "B"
					// shows everything, "Ba" starts filtering.
					if (newText.equalsIgnoreCase("") || newText.length() <= 1) {
						isSearchingItem = false;
						mNewsListView.setAdapter(mNewsAdapter);
						mNewsAdapter.notifyDataSetChanged();
					} else {
						Log.v("===>>", "TollyWoodNewsFragment :: newText : "
								+ newText);
						// Matches against the activity's full list rather than the column lists,
						// so items added by LoadMoreDataTask are searchable as well.
						for (UpCommingList titleBean : ((HomeScreenActivity)getActivity()).getUpTCommingArrayList()) {

							// contains is case-sensitive: "Ba" finds "Baahubali", but "ba" does
							// not.
							if (titleBean.title.contains(newText)) {
								Log.v("===>>",
										"HollyWoodNewsFragment :: title : "
												+ titleBean.title);

								searchList.add(new UpComingBean(
										titleBean.id,
										titleBean.title,
										titleBean.short_description,
										titleBean.full_description,
										titleBean.trailerlink,
										titleBean.image_url,
										titleBean.releasedate));

							}
						}

						 // A new adapter is built on every change, over the shared searchList.
						 searchAdapter = new NewsSearchAdapter(getActivity(),
								searchList);
						 mNewsListView.setAdapter(searchAdapter);
						 searchAdapter.notifyDataSetChanged();
					}
				}

				return false;
			}

		});

		// Expanding marks searching. Collapsing restores the two-column adapter and clears the
		// query, whose change event then falls into the short-query branch.
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				Log.v("===>>",
						"OnActionExpandListener :: NEWS : onMenuItemActionExpand ");
				isSearchingItem = true;
				loadMoreView.setVisibility(View.GONE);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				Log.v("===>>",
						"OnActionExpandListener :: NEWS : onMenuItemActionCollapse ");
				isSearchingItem = false;
				loadMoreView.setVisibility(View.GONE);
				mNewsListView.setAdapter(mNewsAdapter);
				mNewsAdapter.notifyDataSetChanged();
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

	/**
	 * Only doInBackground runs off the UI thread, and it only fetches and parses; onPreExecute and
	 * onPostExecute touch the views and lists. The constructor calls getResources(), so the task
	 * must be created while the fragment is attached.
	 */
	public class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
		private String						url				= null;
		private ProgressDialog				waitProgress	= null;
		private String						revReqParams	= null;
		private InputStream					newsStream		= null;
		private GetRemoteData				datObj			= new GetRemoteData();
		private List<NewsSubCategories>	newsMoreResult = new ArrayList<NewsSubCategories>();
		private ArrayList<NewsList>	newsMoreList = new ArrayList<NewsList>();
		/**
		 * A fresh field on each task, so every batch starts dealing into the first column whatever
		 * the earlier totals were.
		 */
		private int							loadCount		= 0;
		private int							pageCount		= 0;

		/**
		 * With revReqParams "abc" and pCount 3, the url is the load_more string followed by
		 * "abc&&page=3".
		 */
		public LoadMoreDataTask(String praram, int pCount) {
			this.revReqParams = praram;
			this.pageCount = pCount;
			url = getResources().getString(R.string.load_more)
					+ this.revReqParams + "&&page=" + this.pageCount;

		}

		@Override
		protected void onPreExecute() {

			newsMoreResult.clear();
			newsMoreList.clear();
			Log.v("MoviesHub", "MoviesHub::GetNews::Req url: "
					+ url);
			// Page 0 is a reload: it shows a blocking dialog and empties both columns and the
			// activity's list, so the first page replaces the data rather than appending to it.
			if (pageCount == 0) {
				waitProgress = ProgressDialog.show(getActivity(), "",
						"Loading...");
				firstNewsList.clear();
				secondNewsList.clear();
				((HomeScreenActivity) getActivity())
						.getUpTCommingArrayList().clear();

			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A null stream skips parsing and leaves newsStream null, which onPostExecute treats
			// as a failure.
			newsStream = datObj.retrieveStream(url);
			if (newsStream != null) {
				try {
					Gson gson = new Gson();
					Reader r = new InputStreamReader(newsStream);
					NewsResponse response = gson.fromJson(r,NewsResponse.class);
					newsMoreResult = response.mMainResponse;
					Log.v("MoviesHub", "MoviesHub MAIN : size : "
							+ newsMoreResult.size());

				} catch (Throwable e) {
					// Any parse error, including a null response or a missing main_response (the
					// size log then throws), nulls newsStream so the failure branch runs.
					newsStream = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pageCount == 0) {
				// The dialog exists only for page 0, where onPreExecute shows it.
				waitProgress.cancel();
			}
			// A response without a category ends loading like a failed one.
			if (newsStream != null && !newsMoreResult.isEmpty()) {
				Log.v("MoviesHub",
						"MoviesHub : size : "
								+ newsMoreResult.get(0).newsCatList.size());
				// Only the first category is read. Fewer than 10 items, for example 7, is taken as
				// the last page: the activity flag is set and the footer hidden, but the 7 items
				// are still added below.
				if (newsMoreResult.get(0).newsCatList
						.size() < 10) {

					if (getActivity() != null) {
						((HomeScreenActivity) getActivity()).isTNLoadingCompleted = true;
					}

					loadMoreView.setVisibility(View.GONE);
				}
				if (newsMoreResult.get(0).newsCatList
						.size() > 0) {

					int i = 0;

					newsMoreList = newsMoreResult.get(0).newsCatList;
					for (i = 0; i < newsMoreList.size(); i++) {

						// Each fetched item also goes to the activity's list, which page 0
						// emptied and the title search reads.
						UpCommingList fetched = UpCommingList.fromNews(newsMoreList.get(i));
						((HomeScreenActivity) getActivity()).getUpTCommingArrayList().add(fetched);

						if (loadCount == 0) {
							firstNewsList.add(new UpComingBean(
									fetched.id,
									fetched.title,
									fetched.short_description,
									fetched.full_description,
									fetched.trailerlink,
									fetched.image_url,
									fetched.releasedate));
							loadCount++;
						} else {
							secondNewsList.add(new UpComingBean(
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
					// The adapter is rebuilt after every batch; an odd total leaves the second
					// column one short, which the adapter shows as a last row with one movie.
					if (getActivity() != null) {

						// The new adapter is made only while attached; otherwise the previous
						// adapter is set again below.
						mNewsAdapter = new UpComingAdapter(getActivity(),
								firstNewsList, secondNewsList);
					}
					mNewsListView.setAdapter(mNewsAdapter);
					mNewsAdapter.notifyDataSetChanged();
					Log.v("====>", "MoviesHub :: firstMovieList size: "
							+ firstNewsList.size());
					Log.v("====>", "MoviesHub :: reviewsResultList size: "
							+ firstNewsList.size());
					// Scrolls to the last row that existed before this batch. With 5 rows and a
					// 10-item batch, firstNewsList grows to 10, so the position is 10 - 10/2 - 1 =
					// 4 and the top offset is 9 pixels.
					mNewsListView.setSelectionFromTop(
							firstNewsList.size() - (newsMoreList.size() / 2) - 1,
							firstNewsList.size() - 1);

					loadingMore = false;
				} else {
					// An empty first category ends loading like a short page, but nothing is added
					// and the adapter is left as it was.
					loadMoreView.setVisibility(View.GONE);
					if (getActivity() != null) {
						((HomeScreenActivity) getActivity()).isTNLoadingCompleted = true;
					}
					loadingMore = true;
				}

			} else {
				// A failed fetch, a parse error or an empty main_response lands here, and no list
				// or adapter is changed.
				loadMoreView.setVisibility(View.GONE);
				if (getActivity() != null) {
					((HomeScreenActivity) getActivity()).isTNLoadingCompleted = true;
				}
				loadingMore = true;
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
