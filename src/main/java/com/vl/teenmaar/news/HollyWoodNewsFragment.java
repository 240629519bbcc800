/*
 * Shows the Hollywood upcoming-movie items held by HomeScreenActivity in a ListView and lets the
 * user narrow them by title from a search action in the options menu. onCreate copies the
 * activity's list into two alternating bean lists that back one UpComingAdapter, and onCreateView
 * attaches that adapter to the list view with a hidden load-more footer. A query of two or more
 * characters swaps in a NewsSearchAdapter over searchList, rebuilt from the activity's list on
 * each change. A shorter query or collapsing the search item puts the main adapter back. The host
 * must be HomeScreenActivity, since every access casts getActivity() to it.
 */
package com.vl.teenmaar.news;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.adapters.NewsSearchAdapter;
import com.vl.teenmaar.analytics.AnalyticsOperations;
import com.vl.teenmaar.upcoming.UpComingAdapter;
import com.vl.teenmaar.upcoming.UpComingBean;
import com.vl.teenmaar.upcoming.UpCommingList;

import java.util.ArrayList;

public class HollyWoodNewsFragment extends Fragment {
	private ListView mNewsListView;
	private UpComingAdapter mNewsAdapter;
	private SearchView mSearchView;
	private View loadMoreView;
	/**
	 * Parity flag for the split in onCreate: 0 sends the next item to firstNewsList and 1 sends it
	 * to secondNewsList.
	 */
	private int moveCount = 0;
	/**
	 * Receives the even-indexed items of the activity's list (0, 2, 4, ...), and secondNewsList
	 * receives the odd ones; both are given to the main adapter.
	 */
	private ArrayList<UpComingBean> firstNewsList;
	private ArrayList<UpComingBean> secondNewsList;
	/**
	 * Results for the current query; cleared on every text change and handed to each new
	 * NewsSearchAdapter, so the same list object backs every search adapter.
	 */
	private ArrayList<UpComingBean> searchList = new ArrayList<UpComingBean>();

	protected boolean loadingMore = false;
	/**
	 * True while the search item is expanded or a query of two or more characters is active, and
	 * false after collapse or a shorter query.
	 */
	private boolean isSearchingItem = false;

	/**
	 * Needs the host activity already attached, because it reads the inflater service and the
	 * Hollywood list through getActivity(). The footer is inflated without a parent so it can be
	 * added to the list view later, and it starts hidden.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = inflater.inflate(R.layout.loadmore, null, false);
		loadMoreView.setVisibility(View.GONE);

		firstNewsList = new ArrayList<UpComingBean>();
		secondNewsList = new ArrayList<UpComingBean>();
		// items alternate between the first and the second list
		for (int i = 0; i < ((HomeScreenActivity) getActivity())
				.getUpHCommingArrayList().size(); i++) {
			// For one pass starting at 0 with five source items, indexes 0, 2 and 4 go to
			// firstNewsList and 1 and 3 go to secondNewsList, so the first list ends equal to the
			// second or one longer.
			if (moveCount == 0) {
				firstNewsList
						.add(new UpComingBean(((HomeScreenActivity) getActivity())
								.getUpHCommingArrayList().get(i).id,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).short_description,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).full_description,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).trailerlink,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).image_url,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).releasedate));
				moveCount++;
			} else {
				secondNewsList
						.add(new UpComingBean(((HomeScreenActivity) getActivity())
								.getUpHCommingArrayList().get(i).id,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).title,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).short_description,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).full_description,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).trailerlink,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).image_url,
								((HomeScreenActivity) getActivity())
										.getUpHCommingArrayList().get(i).releasedate));
				moveCount = 0;
			}

		}
		// Built once here; onCreateView and both search listeners reattach this same instance to
		// the list view.
		mNewsAdapter = new UpComingAdapter(getActivity(), firstNewsList,
				secondNewsList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.news_list, container, false);
		// The screen is reported under the name HollyWoodNews only while an activity is attached.
		if (getActivity() != null)
			AnalyticsOperations.sendScreenData("HollyWoodNews", getActivity());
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
		// mSearchView is assigned before setupSearchView because that method reads the field, not
		// the menu item.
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
				// Cleared before the null checks, so the previous query's results are dropped even
				// if the list view does not exist yet.
				searchList.clear();
				if (mNewsListView != null && mNewsAdapter != null) {
					// Queries of zero or one character restore the full list: typing "S" shows
					// everything, and "St" starts filtering.
					if (newText.equalsIgnoreCase("") || newText.length() <= 1) {
						isSearchingItem = false;
						mNewsListView.setAdapter(mNewsAdapter);
						mNewsAdapter.notifyDataSetChanged();
					} else {
						isSearchingItem = true;
						Log.v("===>>", "HollyWoodNewsFragment :: newText : "
								+ newText);
						for (UpCommingList titleBean : ((HomeScreenActivity) getActivity())
								.getUpHCommingArrayList()) {
							// String.contains is case-sensitive, so "star" does not match a title
							// "Star Wars".
							if (titleBean.title.contains(newText)) {
								Log.v("===>>",
										"HollyWoodNewsFragment :: title : "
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
						// Returning true lets the item expand, and the footer stays hidden while
						// searching.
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

}
