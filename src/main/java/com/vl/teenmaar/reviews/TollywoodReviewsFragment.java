/*
 * Shows Tollywood reviews in a two-column list and loads more pages as the user scrolls to the
 * end. onCreate deals the host HomeScreenActivity's stored reviews alternately into two bean lists
 * that feed ReviewsAdapter. The page number and the isTLoadingCompleted flag live on the activity
 * and are shared by the scroll listener, the refresh menu action and LoadMoreDataTask. Each task
 * downloads one page, parses it with Gson, appends it to both columns and to the activity's list,
 * then rebuilds the adapter. The action-bar SearchView pulls suggestions from HintsDbHelper, and a
 * clicked suggestion starts GetSearchDetails with its id.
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

public class TollywoodReviewsFragment extends Fragment {

	/**
	 * Replaced by a new instance after every successful page load, so code must not keep its own
	 * reference to an older adapter.
	 */
	private ReviewsAdapter mReviewAdapter;
	private ListView mUpComingListView, mReviewsListView;
	private boolean isUpComing;
	private View loadMoreView;
	private Menu mMenu;
	/**
	 * Toggles between 0 and 1 to pick the column for the next item in onCreate: 0 sends the item
	 * to firstMovieList and becomes 1, and 1 sends it to secondMovieList and resets to 0.
	 */
	private int moveCount = 0;
	private SearchView mSearchView;
	
	private HintsDbHelper db = null;
	/**
	 * Parallel to movieArray and rebuilt on every query change in cursor row order, so a
	 * suggestion's position is also its index here.
	 */
	private ArrayList<String> idArray = new ArrayList<String>();
	private ArrayList<String> movieArray = new ArrayList<String>();
	
	/**
	 * Even-indexed items go to the first list and odd-indexed items to the second. For example,
	 * five stored reviews give indices 0, 2 and 4 to the first list and 1 and 3 to the second.
	 */
	private ArrayList<MovieReviewsListBean> firstMovieList, secondMovieList;
	protected boolean isExpanded;
	/**
	 * Guards against starting a second page request while one is running. It is cleared in
	 * onPostExecute, or right away when there is no connection.
	 */
	protected boolean loadingMore = false;
	
	private int page = 0;

	/**
	 * Must run while attached to a HomeScreenActivity, because it casts getActivity() and reads
	 * the reviews that activity has already collected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because onCreateView adds it as the list footer. It is hidden
		// once no more pages remain.
		loadMoreView = inflator.inflate(R.layout.loadmore, null, false);
		firstMovieList = new ArrayList<MovieReviewsListBean>();
		secondMovieList = new ArrayList<MovieReviewsListBean>();
		// Items alternate between the two columns
		for (int i = 0; i < ((HomeScreenActivity) getActivity()).getTollywoodReviewsList().size(); i++) {
			if (moveCount == 0) {
				firstMovieList.add(new MovieReviewsListBean(((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).id,
						((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).title,
						((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).short_description,
						((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).full_description,
						((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).rating,
						((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).thumb_nail_url,
						((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).image_url,
						((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).user_rating));
			moveCount++;
			}
			else {
				secondMovieList.add(new MovieReviewsListBean(((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).id,
							((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).title,
							((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).short_description,
							((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).full_description,
							((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).rating,
							((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).thumb_nail_url,
							((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).image_url,
							((HomeScreenActivity) getActivity()).getTollywoodReviewsList().get(i).user_rating));
					moveCount = 0;
			}
		}
		// Built here so that onCreateView can attach an adapter that is already filled.
		mReviewAdapter = new ReviewsAdapter(getActivity(), firstMovieList, secondMovieList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View tollywoodReviewView = inflater.inflate(R.layout.reviews_list, container, false);
		
		if (getActivity() != null) {
			AnalyticsOperations.sendScreenData("TollyWoodReviews",getActivity());
		}
		
		mUpComingListView = (ListView) tollywoodReviewView.findViewById(R.id.upcoming_listview);
		mUpComingListView.setVisibility(View.GONE);
		
		mReviewsListView = (ListView) tollywoodReviewView.findViewById(R.id.reviews_listview);
		mReviewsListView.setAdapter(mReviewAdapter);
		mReviewsListView.addFooterView(loadMoreView);
		mReviewsListView.setTextFilterEnabled(true);
		// Infinite scrolling: reaching the last row, including the footer, requests the page after
		// the activity's current one.
		mReviewsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// Once the activity marks loading as completed, scrolling only hides the footer
				// and starts no task.
				if(!((HomeScreenActivity) getActivity()).isTLoadingCompleted){
					// Load the next page once the end of the list is reached
					if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !loadingMore) {
						loadingMore = true;
						((HomeScreenActivity) getActivity()).settPage(((HomeScreenActivity) getActivity()).gettPage()+1);
						Log.v("====>> ","MoviesHub onScroll page::"+((HomeScreenActivity) getActivity()).gettPage());
						if (Utils.checkInternetConnection(getActivity())) {
							// Above API 10, executeOnExecutor runs the task on the thread pool.
							// Older versions fall back to plain execute().
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								new LoadMoreDataTask("TR",((HomeScreenActivity) getActivity()).gettPage())
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new LoadMoreDataTask("TR",((HomeScreenActivity) getActivity()).gettPage()).execute();
							}
						}
						else {
							Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
							// No task started: the page is asked for again at the next end.
							loadingMore = false;
							((HomeScreenActivity) getActivity()).settPage(((HomeScreenActivity) getActivity()).gettPage()-1);
						}
					}
				}
				else{
					loadMoreView.setVisibility(View.GONE);
				}
				
			}
		});

		return tollywoodReviewView;
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search view gets the host activity's searchable info before its listeners are
        // installed.
        inflater.inflate(R.menu.r_menu, menu);
        mMenu = menu;
        
        MenuItem  searchMenu = menu.findItem(R.id.action_r_search);
        mSearchView = (SearchView) searchMenu.getActionView();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        
        setupSearchView(searchMenu);
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Creates the hint database helper and wires text-change suggestions, suggestion clicks and
	 * expand/collapse tracking onto mSearchView.
	 */
	private void setupSearchView(MenuItem searchMenu) {
		db = new HintsDbHelper(getActivity());
		 mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
			 {
				 @Override
				 public boolean onQueryTextSubmit(String query) {
					 // Returning false leaves submission to the SearchView's default handling.
					 return false;
				 }
				 
				 @Override
				 public boolean onQueryTextChange(String newText) 
				 {
					 if(db!=null)
					 {
						 // Looks up "TR" hints that match the typed text. The new cursor then
						 // backs the suggestions adapter, while its rows are copied into idArray
						 // and movieArray.
						 Cursor tempCursor = db.getCategoryData("TR",newText);
						 tempCursor.requery();
						 idArray.clear();
						 movieArray.clear();
						 while(tempCursor.moveToNext())
						 {        
							 idArray.add(tempCursor.getString(tempCursor.getColumnIndexOrThrow("movie_id")));
							 movieArray.add(tempCursor.getString(tempCursor.getColumnIndexOrThrow("movie_name")));
						 }
						 CursorAdapter replaced = mSearchView.getSuggestionsAdapter();
						 mSearchView.setSuggestionsAdapter(new SearchCursorAdapter(getActivity(), tempCursor,movieArray));
						 // the replaced suggestions' cursor is closed
						 if(replaced!=null)
						 {
							 replaced.changeCursor(null);
						 }
					 }
					 // Returning false lets the SearchView keep its own handling of the text
					 // change.
					 return false;
				 }
			 });
			 mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
				 
				 @Override
				 public boolean onSuggestionSelect(int position) {
					 // Returning true stops the SearchView from rewriting the query text when a
					 // suggestion is highlighted.
					 return true;
				 }
				 
				 @Override
				 public boolean onSuggestionClick(int position) {
					 // The position indexes idArray, which holds ids in the same row order as the
					 // suggestions built from that cursor.
					 Log.v("", "GetSearchDetails : position : "+position+"::"+idArray.get(position));
					 if(Utils.checkInternetConnection(getActivity())){
						 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							 new GetSearchDetails(getActivity(),idArray.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						 } else {
							 new GetSearchDetails(getActivity(),idArray.get(position)).execute();
						 }
					 }else{
						 Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
					 }				 
					 // Returning true marks the click as handled, so the SearchView does not run
					 // its default suggestion action.
					 return true;
				 }
			 });
		 
		 // Tracks whether the search view is open. Collapsing submits an empty query, which also
		 // fires onQueryTextChange with empty text and rebuilds the suggestion arrays.
		 MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {

				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					Log.v("===>>","OnActionExpandListener :: REVIEWS : onMenuItemActionExpand ");
					isExpanded = true;
					return true;
				}

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					Log.v("===>>","OnActionExpandListener :: REVIEWS : onMenuItemActionCollapse ");
					isExpanded = false;
					mSearchView.setQuery("", true);
					return true;
				}
			});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
        switch (item.getItemId()) {
        
        // Refresh restarts from page 0. It clears the completion flag and the activity's stored
        // list, and shows the footer again. The page-0 task then clears both columns and shows a
        // progress dialog.
        case R.id.action_r_refresh:
        	((HomeScreenActivity) getActivity()).settPage(0);
        	if(getActivity() != null){
        		((HomeScreenActivity) getActivity()).isTLoadingCompleted=false;
        	}
        	((HomeScreenActivity) getActivity()).getTollywoodReviewsList().clear();
			loadMoreView.setVisibility(View.VISIBLE);
			if (Utils.checkInternetConnection(getActivity())) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					new LoadMoreDataTask("TR",((HomeScreenActivity) getActivity()).gettPage())
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new LoadMoreDataTask("TR",((HomeScreenActivity) getActivity()).gettPage()).execute();
				}
			}
			else 
				Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
            return true;
        // Menu items other than refresh are passed to the superclass.
        default:
            break;
        }
		
		return super.onOptionsItemSelected(item);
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
	 * Fetches one page of reviews for a category parameter. As a non-static inner class, it reads
	 * and writes the fragment's lists, adapter, footer and loadingMore flag.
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
		 * Starts at 0 in each task, so the first item of every page lands in the first column. A
		 * page of 9 items puts 5 in the first column and 4 in the second.
		 */
		private int loadCount = 0, pageCount = 0;

		public LoadMoreDataTask(String praram, int pCount) {
			revReqParams = praram;
			pageCount = pCount;
			// The request URL is the load_more string, then the parameter, then "&&page=" and the
			// page number. For "TR" and page 3 it ends in "TR&&page=3".
			url = getResources().getString(R.string.load_more)+revReqParams+"&&page="+pageCount;
		}

		@Override
		protected void onPreExecute() {
			movieReviewsResult.clear();
			reviewsResultList.clear();
			// Only a page-0 load (the refresh case) clears the columns and shows the blocking
			// dialog. For this reason, onPostExecute cancels the dialog only for page 0.
			if(pageCount == 0){
				firstMovieList.clear();
				secondMovieList.clear();
				waitProgress = ProgressDialog.show(getActivity(), "","Loading...");
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread. A null stream, or any Throwable while parsing (which sets
			// the stream back to null), is treated as a failure in onPostExecute.
			reviewsStream = datObj.retrieveStream(url);
			
			if (reviewsStream != null) {
				try {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(reviewsStream);
					MovieReviewsResponse response = gson.fromJson(reader,MovieReviewsResponse.class);
					movieReviewsResult = response.mMainResponse;
				} catch (Throwable t) {
					reviewsStream = null;
				}
			}			
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			// waitProgress is only created for page 0 in onPreExecute, so this check keeps later
			// pages from calling cancel on null.
			if(pageCount == 0)
				waitProgress.cancel();
			// Cleared before the result is checked, so the scroll listener can ask again even
			// after a failure, unless the completion flag gets set below.
			loadingMore = false;
			// A response without subcategories ends the data like a failed one.
			if (reviewsStream != null && movieReviewsResult != null && !movieReviewsResult.isEmpty()) {
				// A page with fewer than 10 items is the last one
				if(movieReviewsResult.get(0).movieReviewsList.size()<10){
					if(getActivity() != null){
						((HomeScreenActivity) getActivity()).isTLoadingCompleted=true;
					}
					loadMoreView.setVisibility(View.GONE);
				}
				// A page with 0 items has already set the completion flag above (0 < 10) and
				// leaves both columns unchanged.
				if(movieReviewsResult.get(0).movieReviewsList.size()!=0){
					reviewsResultList = movieReviewsResult.get(0).movieReviewsList;
							for (int i = 0; i < reviewsResultList.size(); i++) {
								if (loadCount == 0) {
									firstMovieList.add(new MovieReviewsListBean(reviewsResultList.get(i).id,
											reviewsResultList.get(i).title,
											reviewsResultList.get(i).short_description,
											reviewsResultList.get(i).full_description,
											reviewsResultList.get(i).rating,
											reviewsResultList.get(i).thumb_nail_url,
											reviewsResultList.get(i).image_url, 
											reviewsResultList.get(i).user_rating));
									loadCount++;
								} else {
									secondMovieList.add(new MovieReviewsListBean(reviewsResultList.get(i).id,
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
							// A new adapter over the same two lists replaces the old one whenever
							// the activity is still attached.
							if (getActivity()!=null) {								
								mReviewAdapter = new ReviewsAdapter(getActivity(), firstMovieList,secondMovieList);
							}
							mReviewsListView.setAdapter(mReviewAdapter);
							mReviewAdapter.notifyDataSetChanged();
							// setAdapter resets the scroll position, so this line moves back near
							// the new rows. With 10 items in the first column after a 10-item
							// page, it selects position 10 - 5 - 1 = 4 with a top offset of 9
							// pixels.
							mReviewsListView.setSelectionFromTop(firstMovieList.size()-(reviewsResultList.size()/2)-1, (firstMovieList.size()-1));
							// The raw items are also stored on the activity, so a recreated
							// fragment's onCreate rebuilds the same columns.
							if(getActivity() != null){
								((HomeScreenActivity) getActivity()).getTollywoodReviewsList().addAll(reviewsResultList);
							}
						}								
				
			} else {
				// A failed request or an empty response marks loading as completed and hides the
				// footer. Scrolling then requests nothing more until a refresh clears the flag.
				if(getActivity() != null){
					((HomeScreenActivity) getActivity()).isTLoadingCompleted=true;
				}
				loadMoreView.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}

}
