/*
 * Shows Bollywood movie reviews in a ListView whose ReviewsAdapter is built from two lists, filled
 * alternately one review at a time. On creation the lists are rebuilt from the review cache kept
 * on the host HomeScreenActivity, so the fragment must be attached to that activity. Scrolling to
 * the footer fetches the next page with LoadMoreDataTask, which parses JSON with Gson on a worker
 * thread, then on the main thread appends to both lists and to that cache. The page number and the
 * isBLoadingCompleted flag live on the activity rather than the fragment, while loadingMore keeps
 * requests from overlapping. The refresh action resets all of this to page 0, and the search
 * action view offers suggestions from HintsDbHelper and opens a clicked one through
 * GetSearchDetails.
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

public class BollywoodReviewsFragment extends Fragment {

	/**
	 * Reviews at even positions of each batch go here and odd positions go to secondMovieList;
	 * both are handed to ReviewsAdapter, and LoadMoreDataTask clears them on a page 0 load.
	 */
	private ArrayList<MovieReviewsListBean> firstMovieList;
	private ArrayList<MovieReviewsListBean> secondMovieList;
	private View loadMoreView;
	private Menu mMenu;
	private SearchView mSearchView;
	private int moveCount = 0;
	private HintsDbHelper db = null;
	/**
	 * Filled in parallel from the suggestion cursor, so index i of idArray is the movie id of
	 * suggestion row i and onSuggestionClick can look it up by position.
	 */
	private ArrayList<String> idArray = new ArrayList<String>();
	protected boolean isExpanded;
	private ArrayList<String> movieArray = new ArrayList<String>();
	private boolean isUpComing;
	private ReviewsAdapter mReviewAdapter;
	private ListView mReviewsListView;
	protected boolean loadingMore = false;
	private int page = 0;

    public BollywoodReviewsFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setHasOptionsMenu(true);
    	// Inflated once per fragment and attached as the list footer in onCreateView; it is hidden
    	// once the activity reports that loading is complete.
    	LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = layoutInflater.inflate(R.layout.loadmore, null, false);
		firstMovieList = new ArrayList<MovieReviewsListBean>();
		secondMovieList = new ArrayList<MovieReviewsListBean>();
		// Distribute the cached reviews alternately between the two columns
		for(int i=0;i<((HomeScreenActivity) getActivity()).getBollywoodReviewsList().size();i++) {
			// moveCount flips between 0 and 1, so a cache of 5 reviews puts indices 0, 2 and 4 in
			// the first list and 1 and 3 in the second.
			if(moveCount == 0) {
				firstMovieList.add(new MovieReviewsListBean(((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).id,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).title,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).short_description,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).full_description,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).rating,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).thumb_nail_url,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).image_url,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).user_rating));
						moveCount++;
			} else {
				secondMovieList.add(new MovieReviewsListBean(((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).id,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).title,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).short_description,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).full_description,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).rating,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).thumb_nail_url,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).image_url,((HomeScreenActivity)getActivity()).getBollywoodReviewsList().get(i).user_rating));
				moveCount = 0;
			}
		}
		// Built before any view exists, so onCreateView only has to attach it; an empty cache
		// gives an adapter over two empty lists.
		mReviewAdapter = new ReviewsAdapter(getActivity(), firstMovieList, secondMovieList);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View bollywoodReviewView = inflater.inflate(R.layout.reviews_list, container, false);
		if(getActivity() != null) {
			AnalyticsOperations.sendScreenData("BollyWoodReviews", getActivity());
		}
		mReviewsListView = (ListView) bollywoodReviewView.findViewById(R.id.reviews_listview);
		mReviewsListView.setAdapter(mReviewAdapter);
		mReviewsListView.addFooterView(loadMoreView);
		mReviewsListView.setTextFilterEnabled(true);
		mReviewsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// isBLoadingCompleted is set by LoadMoreDataTask after a short or empty page, and
				// from then on no scroll starts a request until refresh clears it.
				if(!((HomeScreenActivity)getActivity()).isBLoadingCompleted) {
					// Load the next page once the end of the list is reached
					if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!= 0)
					{
						// loadingMore stays true until onPostExecute clears it, so repeated
						// onScroll calls at the bottom start only one request. Offline no
						// request starts, and the flag and the page are put back at once.
						if (loadingMore) { 
						      
						    } else{
						        
						        // The shared page number is raised before the task is created, so
						        // the task requests the new page: after page 0 has loaded, the
						        // first scroll to the bottom asks for page 1.
						        loadingMore = true;
						        ((HomeScreenActivity)getActivity()).setbPage(((HomeScreenActivity)getActivity()).getbPage() + 1);
								Log.v("====>> ", "MoviesHub onScroll page::"+((HomeScreenActivity)getActivity()).getbPage());
								if(Utils.checkInternetConnection(getActivity())) {
									// Above API 10 the task runs on the thread pool executor,
									// because plain execute() is serial from Honeycomb on;
									// executeOnExecutor does not exist before API 11, so older
									// devices use execute().
									if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
										new LoadMoreDataTask("BR", ((HomeScreenActivity)getActivity()).getbPage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									} else {
										new LoadMoreDataTask("BR", ((HomeScreenActivity)getActivity()).getbPage()).execute();
									}
								} else {
									Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
									loadingMore = false;
									((HomeScreenActivity)getActivity()).setbPage(((HomeScreenActivity)getActivity()).getbPage() - 1);
								}
						    }
					}
				} else {
					// Runs on every scroll event once loading is complete, keeping the footer
					// hidden.
					loadMoreView.setVisibility(View.GONE);
				}
			}
		});	
		return bollywoodReviewView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.r_menu, menu);
        mMenu = menu;
        // Get the search menu item.
        MenuItem searchItem = menu.findItem(R.id.action_r_search);

        // Get SearchView object.
        mSearchView = (SearchView) searchItem.getActionView();
        
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
	    // Search suggestions and intents are configured from the searchable info of the host
	    // activity's component.
	    mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

	    // Setup search view.
        setupSearchView(searchItem);
        
        super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.v("====>> ", "BollyWoodReviewsFragment onPrepareOptionsMenu :: "+ isUpComing);
	    super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		switch (item.getItemId()) {
		case R.id.action_r_refresh:
			((HomeScreenActivity)getActivity()).setbPage(0);
			if(getActivity() != null) {
				((HomeScreenActivity)getActivity()).isBLoadingCompleted = false;
			}
			((HomeScreenActivity)getActivity()).getBollywoodReviewsList().clear();
			loadMoreView.setVisibility(View.VISIBLE);
			if(Utils.checkInternetConnection(getActivity())) {
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
					new LoadMoreDataTask("BR", ((HomeScreenActivity)getActivity()).getbPage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new LoadMoreDataTask("BR", ((HomeScreenActivity)getActivity()).getbPage()).execute();
				}
			} else {
				Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
			}
			retVal = true;
			break;
		
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		
		return retVal;
	}
	
	
	private void setupSearchView(MenuItem searchItem) {

        // A new helper is created each time the options menu is built; onQueryTextChange skips all
        // work while it is null.
        db = new HintsDbHelper(getActivity());

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
            	
            	if(null != db) {
	            	// The category code "BR" matches the one LoadMoreDataTask sends; the cursor
	            	// must have movie_id and movie_name columns or getColumnIndexOrThrow throws.
	            	final Cursor bollywoodCursor = db.getCategoryData("BR",newText);
	                
	            	bollywoodCursor.requery();
	            	// Both arrays are cleared and refilled on every keystroke so their indices
	            	// match the rows of the cursor given to the new adapter.
	            	idArray.clear();
	            	movieArray.clear();
	        		while (bollywoodCursor.moveToNext()) {
	        			idArray.add(bollywoodCursor.getString(bollywoodCursor.getColumnIndexOrThrow("movie_id")));
	        			movieArray.add(bollywoodCursor.getString(bollywoodCursor
	        							.getColumnIndexOrThrow("movie_name")));
	        		}

	                // The new adapter is installed before the old one's cursor is released, so the
	                // SearchView never holds an adapter whose cursor has been dropped.
	                CursorAdapter replaced = mSearchView.getSuggestionsAdapter();
	                mSearchView.setSuggestionsAdapter(new SearchCursorAdapter(getActivity(), bollywoodCursor, movieArray));
	                // the replaced suggestions' cursor is closed
	                if(null != replaced) {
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
                // Returning true marks the selection as handled, so SearchView does not rewrite
                // the query text for it.
                return true;
            }

			@Override
			public boolean onSuggestionClick(int position) {
				// position counts rows of the current suggestions cursor, which idArray mirrors
				// from the latest onQueryTextChange.
				Log.v("","GetSearchDetails : position : "+position+"::"+idArray.get(position));
				if(Utils.checkInternetConnection(getActivity())) {
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						new GetSearchDetails(getActivity(), idArray.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new GetSearchDetails(getActivity(), idArray.get(position)).execute();
					}
				} else {
					Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
				}
				// Returning true tells SearchView the click is handled, so it does not launch its
				// own suggestion intent.
				return true;
			}
        });


        // Handle expansion event.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
            	isExpanded = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
            	isExpanded = false;
				// Setting the text to an empty string also runs onQueryTextChange with "", which
				// rebuilds the suggestion arrays for an empty query.
				mSearchView.setQuery("", true);
				return true;
            }
        });

    }
	
	
    /**
     * An inner class, so it reads and writes the fragment's lists, adapter, list view, footer and
     * loadingMore flag directly, and onPostExecute runs on the main thread.
     */
    public class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
		
		private String url=null;
		private ProgressDialog waitProgress=null;
		private String revReqParams = null;
		private InputStream reviewsStream = null;
		private GetRemoteData datObj = new GetRemoteData();
		private List<ReviewsSubCategories> movieReviewsResult = new ArrayList<ReviewsSubCategories>();
		private ArrayList<MovieReviewsList> reviewsResultList = new ArrayList<MovieReviewsList>();
		/**
		 * Starts at 0 in each task, so every page begins by adding to firstMovieList whatever the
		 * previous page ended with.
		 */
		private int loadCount = 0;
		private int pageCount = 0;
		
		 public LoadMoreDataTask(String praram, int pCount) {
			 revReqParams = praram;
			 pageCount = pCount;
			 // The URL is the load_more string resource followed by the parameter and page, e.g.
			 // "BR" and 2 give the resource text then "BR&&page=2".
			 url = getResources().getString(R.string.load_more)+revReqParams+"&&page="+pageCount;
		 }
		@Override
        protected void onPreExecute() {
			movieReviewsResult.clear();
			reviewsResultList.clear();
 			// Only a page 0 load clears the lists and shows the blocking dialog, so waitProgress
 			// is non-null only when pageCount is 0, which is the only case onPostExecute cancels
 			// it.
 			if(pageCount == 0) {
 				firstMovieList.clear();
 				secondMovieList.clear();
 				waitProgress = ProgressDialog.show(getActivity(),"","Loading...");
 			}
            Log.v("MoviesHub", "MoviesHub::GetMovieReviews::Req url: "+url);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// A null stream and a parse failure both leave reviewsStream null, which onPostExecute
			// treats as the end of the data, as it does a response without subcategories.
			reviewsStream = datObj.retrieveStream(url);
			if(reviewsStream != null) {
				try {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(reviewsStream);
					MovieReviewsResponse response = gson.fromJson(reader, MovieReviewsResponse.class);
					// If Gson returns null the dereference throws, and the catch below turns that
					// into a null stream as well.
					movieReviewsResult = response.mMainResponse;
				} catch(Throwable t) {
					reviewsStream = null;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the dialog that onPreExecute showed for a page 0 load.
			if(pageCount == 0)
				waitProgress.cancel();
			// Cleared before the result is checked, so success, failure and an empty page alike
			// let the next scroll to the bottom start a request.
			loadingMore = false;
			// Only the first element of main_response is read; its review list is the page.
			if(reviewsStream != null && movieReviewsResult != null && !movieReviewsResult.isEmpty()) {
				Log.v("MoviesHub", "MoviesHub : size : "+movieReviewsResult.get(0).movieReviewsList.size());
				// A short page means there is nothing more to load
				if((movieReviewsResult.get(0).movieReviewsList.size()) < 10) {
					if(getActivity() != null) {
						((HomeScreenActivity)getActivity()).isBLoadingCompleted = true;
					}
					loadMoreView.setVisibility(View.GONE);
				}
				// A short page is still added: 7 reviews set the completion flag above and are
				// split 4 to the first list and 3 to the second.
				if(movieReviewsResult.get(0).movieReviewsList.size() != 0) {
					reviewsResultList = movieReviewsResult.get(0).movieReviewsList;
					for(int i=0;i<reviewsResultList.size();i++) {
						if(loadCount == 0) {
							firstMovieList.add(new MovieReviewsListBean(reviewsResultList.get(i).id, reviewsResultList.get(i).title, reviewsResultList.get(i).short_description, reviewsResultList.get(i).full_description, reviewsResultList.get(i).rating, reviewsResultList.get(i).thumb_nail_url, reviewsResultList.get(i).image_url, reviewsResultList.get(i).user_rating));
							loadCount++;
						} else {
							secondMovieList.add(new MovieReviewsListBean(reviewsResultList.get(i).id, reviewsResultList.get(i).title, reviewsResultList.get(i).short_description, reviewsResultList.get(i).full_description, reviewsResultList.get(i).rating, reviewsResultList.get(i).thumb_nail_url, reviewsResultList.get(i).image_url, reviewsResultList.get(i).user_rating));
							loadCount = 0;
						}
					}
					if(getActivity() != null)
					mReviewAdapter = new ReviewsAdapter(getActivity(), firstMovieList, secondMovieList);
					// Setting an adapter resets the scroll, so the selection below puts the view
					// back near the new rows: after two pages of 10 the first list has 10 items,
					// giving row 10 − 5 − 1 = 4 with a top offset of 9 pixels.
					mReviewsListView.setAdapter(mReviewAdapter);
					mReviewAdapter.notifyDataSetChanged();
					Log.v("====>", "MoviesHub :: firstMovieList size: "+firstMovieList.size());
					Log.v("====>", "MoviesHub :: reviewsResultList size: "+reviewsResultList.size());
					mReviewsListView.setSelectionFromTop(firstMovieList.size()-(reviewsResultList.size()/2)-1, firstMovieList.size()-1);
					// The raw page is appended to the activity cache, which onCreate uses to
					// rebuild both lists for a new fragment instance without fetching again.
					if(getActivity() != null)
					((HomeScreenActivity)getActivity()).getBollywoodReviewsList().addAll(reviewsResultList);
				}
			} else {
				// A failed fetch, a parse error or a response without subcategories all count as
				// the end of the data, so scrolling stops requesting until refresh.
				if(getActivity() != null) {
					((HomeScreenActivity)getActivity()).isBLoadingCompleted = true;
				}
				loadMoreView.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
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
}
