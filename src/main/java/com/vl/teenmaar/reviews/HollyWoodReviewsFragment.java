/*
 * Shows Hollywood reviews from the host activity in a two-column list, pages in more from the
 * network when the user scrolls to the end, and offers a search box whose suggestions come from a
 * local hints database. onCreate deals the activity's stored reviews alternately into two lists,
 * and ReviewsAdapter shows them side by side. The scroll listener advances the activity's page
 * counter and starts LoadMoreDataTask, which appends each fetched page to both columns and to the
 * activity's list. Paging state lives in HomeScreenActivity: the review list, the page number and
 * isHLoadingCompleted, which stops paging once set. The refresh menu item resets that state and
 * reloads page 0.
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

public class HollyWoodReviewsFragment extends Fragment {

	/**
	 * Left column: items at even positions in the order they were dealt.
	 */
	private ArrayList<MovieReviewsListBean> firstMovieList ;
	/**
	 * Right column: items at odd positions.
	 */
	private ArrayList<MovieReviewsListBean> secondMovieList;
	/**
	 * Toggles between 0 and 1 while onCreate deals items, and picks the column for the next one.
	 */
	private int moveCount=0;

	private ReviewsAdapter mReviewAdapter;
	private ListView mReviewsListView;

	private Menu mMenu;
	private SearchView mSearchView;

	protected boolean isExpanded;

	private HintsDbHelper db= null;

	/**
	 * Ids and names of the current search suggestions, in cursor order, so a suggestion's position
	 * indexes idArray directly.
	 */
	private ArrayList<String>idArray  = new ArrayList<String>();
	private ArrayList<String> movieArray = new ArrayList<String>();
	/**
	 * True while a LoadMoreDataTask started by scrolling is in flight.
	 */
	protected boolean loadingMore = false;

	private View loadMoreView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// Inflated once so the scroll listener, the refresh item and the task can all show or hide
		// the same footer.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(R.layout.loadmore, null, false);
        
		firstMovieList = new ArrayList<MovieReviewsListBean>();
		secondMovieList = new ArrayList<MovieReviewsListBean>();
		// Alternate the reviews between the two columns
		for (int i=0; i< ((HomeScreenActivity) getActivity()).getHollywoodReviewsList().size(); i++){
			
					// For five stored reviews, the first column gets items 0, 2 and 4 and the
					// second gets 1 and 3, so the first column is never shorter.
					if (moveCount==0){
						
							firstMovieList.add(new MovieReviewsListBean(
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).id,
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).title,
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).short_description,
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).full_description,
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).rating,
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).thumb_nail_url,
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).image_url,
								((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).user_rating)
							);
							
							moveCount++;
					}
					else{
						
							secondMovieList.add( new MovieReviewsListBean(
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).id,
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).title,
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).short_description,
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).full_description,
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).rating,
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).thumb_nail_url,
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).image_url,
									((HomeScreenActivity) getActivity()).getHollywoodReviewsList().get(i).user_rating)
							);
							
							moveCount = 0;
					}
			
		}
		
		// Built before any view exists; onCreateView attaches it to the list.
		mReviewAdapter = new ReviewsAdapter(getActivity(), firstMovieList, secondMovieList);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View hollywoodReviewView = inflater.inflate(R.layout.reviews_list, container, false);  	
		if(getActivity()!=null){   
			// Reported only while attached, since getActivity returns null otherwise.
			AnalyticsOperations.sendScreenData("HollyWoodReviews", getActivity());
		}
		
		mReviewsListView = (ListView)  hollywoodReviewView.findViewById(R.id.reviews_listview);
		
		
		mReviewsListView.setAdapter(mReviewAdapter);
        
        //--------------Loadmore footer view---------------
        mReviewsListView.addFooterView(loadMoreView);
        mReviewsListView.setTextFilterEnabled(true);
		
        mReviewsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // totalItemCount counts the footer row as well. With five rows plus the footer, the
            // total is 6, and scrolling so that item 2 is first with 4 items visible gives 2 + 4 =
            // 6, which triggers the next page.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	
            	Log.v("====>> ", "onScroll page::11111 "+((HomeScreenActivity) getActivity()).isHLoadingCompleted);
            	if(((HomeScreenActivity) getActivity()).isHLoadingCompleted==false){
	            	// Load the next page once the end of the list is reached
	            	if(firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount!=0){
	            		Log.v("====>> ", "onScroll page::22222 "+loadingMore);
	                    // loadingMore blocks further requests while a task is running.
	                    // onPostExecute clears it, including when the load fails; offline, no
	                    // task starts, so the flag and the page are put back at once.
	                    if(!loadingMore){
	                        loadingMore = true;
	                        
	                        ((HomeScreenActivity) getActivity()).sethPage(((HomeScreenActivity) getActivity()).gethPage()+1);
	                        Log.v("====>> ", "onScroll page::33333 "+((HomeScreenActivity) getActivity()).gethPage());
	                        if(Utils.checkInternetConnection(getActivity())){
	                        	// GINGERBREAD_MR1 is API 10, so API 11 and later run the task on
	                        	// the shared thread pool; older versions fall back to plain
	                        	// execute().
	                        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	                        		new LoadMoreDataTask("HR", ((HomeScreenActivity) getActivity()).gethPage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                        	} else {
	            		        	new LoadMoreDataTask("HR", ((HomeScreenActivity) getActivity()).gethPage()).execute();
	            		        }
	                        }else{
	            				Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
	            				loadingMore = false;
	            				((HomeScreenActivity) getActivity()).sethPage(((HomeScreenActivity) getActivity()).gethPage()-1);
	            			}
	                        }
	            	}
	        	}else{
	        		// Once the activity reports the last page, every later scroll keeps the footer
	        		// hidden.
	        		loadMoreView.setVisibility(View.GONE);
	        	}
            }
        });
		
		return hollywoodReviewView;
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.r_menu, menu);
		mMenu = menu;
		
		// The search view is bound to the activity's searchable configuration before its listeners
		// are set in setupSearchView.
		MenuItem searchItem = menu.findItem(R.id.action_r_search);
        mSearchView = (SearchView) searchItem.getActionView();
        
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        setupSearchView(searchItem);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Opens the hints database and wires query, suggestion and expand/collapse listeners; it runs
	 * each time the options menu is created.
	 */
	private void setupSearchView(MenuItem searchItem) {
		db = new HintsDbHelper(getActivity());
		
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				
				if(db!=null){
					// Each keystroke looks up hints in the "HR" category. The loop reads every row
					// into idArray and movieArray, leaving the cursor past its last row, and the
					// new SearchCursorAdapter receives both the cursor and the names.
					Cursor hollywcursor = db.getCategoryData("HR", newText);
					hollywcursor.requery();
					idArray.clear();
					movieArray.clear();
					while(hollywcursor.moveToNext()){
						idArray.add(hollywcursor.getString(hollywcursor.getColumnIndexOrThrow("movie_id")));
						movieArray.add(hollywcursor.getString(hollywcursor.getColumnIndexOrThrow("movie_name")));				
					}
					// Taken before the swap so the old adapter can release its cursor once the new
					// one is in place.
					CursorAdapter replaced = mSearchView.getSuggestionsAdapter();
					mSearchView.setSuggestionsAdapter(new SearchCursorAdapter(getActivity(), hollywcursor, movieArray));
					// the replaced suggestions' cursor is closed
					if(replaced!=null){
						replaced.changeCursor(null);
					}
					
				}
				
				// Returning false leaves SearchView's own handling of the text change in place.
				return false;
			}
		});
		mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			
			@Override
			public boolean onSuggestionSelect(int position) {
				// Returning true tells SearchView the selection was handled, so its default action
				// is skipped.
				return true;
			}
			
			@Override
			public boolean onSuggestionClick(int position) {
				 
				// Relies on idArray matching the rows of the suggestions adapter built by the
				// latest onQueryTextChange.
				Log.v("", "GetSearchDetails : position : "+position+"::"+idArray.get(position));
				
				if(Utils.checkInternetConnection(getActivity())){
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						new GetSearchDetails(getActivity(), idArray.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);                        	
		        	} else {
		        		new GetSearchDetails(getActivity(), idArray.get(position)).execute();
		        	}
				}else{
					Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
				}
				// Returning true stops SearchView from applying the suggestion itself; the details
				// are loaded by GetSearchDetails instead.
				return true;
			}
		});
		
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
              @Override
              public boolean onMenuItemActionExpand(MenuItem item){
            	  isExpanded = true;
            	  return true;
              }

              @Override
              public boolean onMenuItemActionCollapse(MenuItem item){
            	  isExpanded = false;
            	  // Clearing the text also fires onQueryTextChange with an empty string, which
            	  // rebuilds the suggestions for that empty query.
            	  mSearchView.setQuery("", true);
            	  return true;
              }
          });
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		// Refresh starts again from page 0: it clears the activity's stored reviews and re-enables
		// paging. The page-0 task then empties both columns and shows a progress dialog.
		case R.id.action_r_refresh:
			((HomeScreenActivity) getActivity()).sethPage(0);
			
			if(getActivity()!=null){
				((HomeScreenActivity) getActivity()).isHLoadingCompleted = false;
			}
			
			((HomeScreenActivity) getActivity()).getHollywoodReviewsList().clear();
			
			loadMoreView.setVisibility(View.VISIBLE);
			
			if(Utils.checkInternetConnection(getActivity())){
               	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            		new LoadMoreDataTask("HR", ((HomeScreenActivity) getActivity()).gethPage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);                        	
            	} else {
            		new LoadMoreDataTask("HR", ((HomeScreenActivity) getActivity()).gethPage()).execute();
            	}
			}else{
				Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
			}
			
			consumed = true;
			break;
		}

		// Any other item is left to the default handling.
		if(!consumed){consumed = super.onOptionsItemSelected(item);}
		return consumed;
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
	 * Fetches one page of reviews for a category code and page number. It parses the JSON with
	 * Gson on a background thread, then on the UI thread deals the page into the two columns and
	 * updates paging state.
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
		 * Starts at 0 in each task, so the first review of every page goes to the first column.
		 */
		private int loadCount=0;
		private int pageCount=0;
		
		
		public LoadMoreDataTask(String praram,int pCount) {
			this.revReqParams = praram;
			this.pageCount = pCount;
			// The request URL is the load_more string resource, the category code and the page,
			// such as the resource followed by "HR&&page=2". It is built in the constructor, on
			// the UI thread, because getResources needs the attached fragment.
			url = getResources().getString(R.string.load_more)+revReqParams+"&&page="+pageCount;
		}

		@Override
		protected void onPreExecute() {
			
			movieReviewsResult.clear();
			reviewsResultList.clear();
			
			// Page 0 is a full reload: the columns are emptied and a blocking dialog is shown,
			// while later pages append without one.
			if(pageCount == 0){
				firstMovieList.clear();
				secondMovieList.clear();
				
				waitProgress = ProgressDialog.show(HollyWoodReviewsFragment.this.getActivity(), "", "Loading...");
			}

			Log.v("MoviesHub", "MoviesHub::GetMovieReviews::Req url: "+url);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg1) {			 
			// A null stream means the fetch failed. Any error while parsing also nulls the stream,
			// so onPostExecute takes the failure branch for both.
			reviewsStream = datObj.retrieveStream(url);
			if (reviewsStream != null) {

				try {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(reviewsStream);
					MovieReviewsResponse response = gson.fromJson(reader, MovieReviewsResponse.class);
					movieReviewsResult = response.mMainResponse;

				} catch (Throwable tx) {
					reviewsStream = null;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void dummy) {
			// The dialog exists only for page 0, so it is dismissed only then.
			if(pageCount == 0)
				waitProgress.cancel();
			
			loadingMore = false;
			
			if (reviewsStream != null && movieReviewsResult != null && !movieReviewsResult.isEmpty()) {
				// Only the first subcategory of the response is read.
				Log.v("MoviesHub", "MoviesHub : size : "+movieReviewsResult.get(0).movieReviewsList.size());
				// A page with fewer than 10 reviews is the last one
				if(movieReviewsResult.get(0).movieReviewsList.size() < 10){
					if(getActivity()!=null){
						((HomeScreenActivity) getActivity()).isHLoadingCompleted = true;
					}
					loadMoreView.setVisibility(View.GONE);
				}
				// An empty page adds nothing. The size check above has already marked loading
				// complete, because 0 is below 10.
				if(movieReviewsResult.get(0).movieReviewsList.size()==0){
					
				}else{
					reviewsResultList = movieReviewsResult.get(0).movieReviewsList;
				
					for(int i=0; i<reviewsResultList.size(); i++){
						// Same alternation as in onCreate: for a page of 10, the first column gets
						// items 0, 2, 4, 6 and 8 and the second gets the rest.
						if (loadCount==0){
							firstMovieList.add(new MovieReviewsListBean(
									reviewsResultList.get(i).id,
									reviewsResultList.get(i).title,
									reviewsResultList.get(i).short_description,
									reviewsResultList.get(i).full_description,
									reviewsResultList.get(i).rating,
									reviewsResultList.get(i).thumb_nail_url,
									reviewsResultList.get(i).image_url,
									reviewsResultList.get(i).user_rating)
								);
								loadCount++;
						}
						else{		
							secondMovieList.add( new MovieReviewsListBean(
									reviewsResultList.get(i).id,
									reviewsResultList.get(i).title,
									reviewsResultList.get(i).short_description,
									reviewsResultList.get(i).full_description,
									reviewsResultList.get(i).rating,
									reviewsResultList.get(i).thumb_nail_url,
									reviewsResultList.get(i).image_url,
									reviewsResultList.get(i).user_rating)
							);
							
							loadCount = 0;
						}
					}
					
					// A fresh adapter over the same two lists is built only while a context is
					// available; when detached, the previous adapter is reused.
					if(getActivity()!=null)
						mReviewAdapter = new ReviewsAdapter(getActivity(), firstMovieList, secondMovieList);	
					
					mReviewsListView.setAdapter(mReviewAdapter);
					mReviewAdapter.notifyDataSetChanged();
					
					Log.v("====>","MoviesHub :: firstMovieList size: "+firstMovieList.size());
					Log.v("====>","MoviesHub :: reviewsResultList size: "+reviewsResultList.size());
					
					// If the first column held 5 reviews and a page of 10 adds 5 more, this
					// selects row 10 - 5 - 1 = 4 and places it 9 pixels below the top of the list.
					mReviewsListView.setSelectionFromTop(firstMovieList.size()-reviewsResultList.size()/2-1,firstMovieList.size()-1);
					// The raw page is also kept in the activity's list, so a recreated fragment
					// can rebuild both columns in onCreate.
					if(getActivity()!=null){
						((HomeScreenActivity) getActivity()).getHollywoodReviewsList().addAll(reviewsResultList);
					}
					
				}
			} else {
				// A missing or unparsable response, or one without subcategories, stops paging just
				// as a short page does.
				loadMoreView.setVisibility(View.GONE);
				// The task can finish after the fragment is detached, so the activity is checked
				// before it is used.
				if(getActivity()!=null){
					((HomeScreenActivity) getActivity()).isHLoadingCompleted = true;
				}
			}
			super.onPostExecute(dummy);
		}
	}
	
}
