/*
 * Shows the movie watch list stored in the local database as a list of rows. A tap opens a review
 * details screen, and a long press offers to delete the row. onCreateView builds the list with an
 * empty adapter, and onResume fills movieWatchList from the database and installs a fresh adapter.
 * A confirmed delete removes the stored row and reloads the list the same way. The click handlers
 * and the adapter all read the same movieWatchList, so a clicked position indexes it directly.
 */
package com.vl.teenmaar.watchlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vl.teenmaar.R;
import com.vl.teenmaar.database.HintsDbHelper;
import com.vl.teenmaar.reviews.MovieReviewDetails;
import com.vl.teenmaar.util.AnimateFirstDisplayListener;
import com.vl.teenmaar.util.WatchListBean;

import java.util.ArrayList;
import java.util.List;

public class MyWatchListFragment extends Fragment {

	private ListView watchListView;
	private List<WatchListBean> movieWatchList = new ArrayList<WatchListBean>();
	private MyWatchResultsAdapter listAdapter;
	private List<WatchListBean> collapse_movieWatchList = new ArrayList<WatchListBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.mywatch_list2, container, false);
		watchListView = (ListView) view.findViewById(R.id.mywatchListView);
		// The adapter starts over a still-empty list; rows appear only once onResume runs
		// getDataFromDB.
		listAdapter = new MyWatchResultsAdapter(getActivity(), movieWatchList);
		watchListView.setAdapter(listAdapter);
		watchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is looked up by position in movieWatchList, the list the adapter draws
				// from, so the extras match the row that was tapped.
				Intent details = new Intent(MyWatchListFragment.this.getActivity(), MovieReviewDetails.class);
				details.putExtra("thumnail", "0");
				details.putExtra("moviename", movieWatchList.get(position).get_name());
				details.putExtra("desce", movieWatchList.get(position).getMovieDesc());
				details.putExtra("screen", "watchlistscreen");
				details.putExtra("image", "v");
				details.putExtra("id", movieWatchList.get(position).get_id()+"");
				details.putExtra("mywatchimage", movieWatchList.get(position).getDetailImage());
				details.putExtra("aggregaterating", movieWatchList.get(position).getUser_rating());
				details.putExtra("userRating", movieWatchList.get(position).getUsers_avg_rating());
				startActivity(details);

			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This listener is attached in onActivityCreated, which runs after onCreateView, so
		// watchListView is already set here.
		watchListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						deleteAlertDialog(movieWatchList.get(position).get_id());
						// Returning true consumes the long press, so it is not also handled as a
						// normal click.
						return true;
					}
				});
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * itemId is the bean's database id, not its list position.
	 */
	private void deleteAlertDialog(final int itemId) {
		final HintsDbHelper dbHadler = new HintsDbHelper(getActivity());

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setTitle("Alert !");
		// With setCancelable(false), the back key and outside touches do not dismiss the dialog;
		// only Yes or No close it.
		alertDialogBuilder.setMessage("Are you sure want to delete?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Deletes the stored row, then reloads everything from the database rather
						// than editing the list in place, so the list matches what is stored.
						dbHadler.deleteWatch(itemId);
						getDataFromDB();
						listAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onResume() {
		// Reloads on every resume, so a change made on another screen shows when the user comes
		// back.
		getDataFromDB();
		super.onResume();
	}

	private void getDataFromDB() {
		HintsDbHelper db = new HintsDbHelper(getActivity());
		List<WatchListBean> getFavlist = db.getAllFavWatch();

		// The list is cleared first so a reload replaces its rows instead of adding to them. Each
		// stored bean is then copied field by field into a new object.
		movieWatchList.clear();
		for (WatchListBean cn : getFavlist) {
			WatchListBean movieDetailsPojo = new WatchListBean();
			movieDetailsPojo.set_id(cn.get_id());
			movieDetailsPojo.set_name(cn.get_name());
			movieDetailsPojo.setUser_rating(cn.getUser_rating());
			movieDetailsPojo.setMovieDesc(cn.getMovieDesc());
			movieDetailsPojo.setDetailImage(cn.getDetailImage());
			movieDetailsPojo.setUsers_avg_rating(cn.getUsers_avg_rating());
			movieWatchList.add(movieDetailsPojo);
			collapse_movieWatchList.add(movieDetailsPojo);
		}
		// Each reload installs a new adapter over the refilled list, which resets the list view.
		listAdapter = new MyWatchResultsAdapter(getActivity(), movieWatchList);
		watchListView.setAdapter(listAdapter);
	}

	private class MyWatchResultsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<WatchListBean> resultslist= null;
		private ArrayList<WatchListBean> arraylist;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyWatchResultsAdapter(Activity context, List<WatchListBean> resultslist) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// Loading, empty-URI and failed images all show ic_loading. Images are cached in
			// memory and on disk and drawn with corners rounded to radius 5.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_loading)
					.showImageForEmptyUri(R.drawable.ic_loading)
					.showImageOnFail(R.drawable.ic_loading)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
			this.inflater = LayoutInflater.from(context);
			// resultslist is the fragment's own list object, so getCount follows later clears and
			// adds. arraylist is a copy taken at construction.
			this.resultslist = resultslist;
			this.arraylist = new ArrayList<WatchListBean>();
			this.arraylist.addAll(resultslist);
		}

		public int getCount() {
			return resultslist.size();
		}

		/**
		 * getItem returns null and getItemId returns 0; the click handlers read movieWatchList by
		 * position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		class ResultsHolder {
			TextView movieName;
			ImageView movieImage;

		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A row is inflated and given a holder only when no recycled view is passed in; a
			// reused row already carries its holder in its tag.
			if (row == null) {
				row = inflater.inflate(R.layout.mywatch_row, null);
				ResultsHolder holder = new ResultsHolder();
				holder.movieImage = (ImageView) row.findViewById(R.id.mobile);				
				holder.movieName = (TextView) row.findViewById(R.id.modelname);
				row.setTag(holder);
			}
			ResultsHolder holder = (ResultsHolder) row.getTag();

			// The image URL comes from the bean's detail image and is loaded with the shared
			// options and first-display listener.
			imageLoader.displayImage(resultslist.get(position).getDetailImage(),
					holder.movieImage, options, animateFirstListener);
			holder.movieName.setText(resultslist.get(position).get_name());
			// The image view is tagged with the movie name of the row it now shows.
			holder.movieImage.setTag(resultslist.get(position).get_name());

			return row;
		}

	}
}
