/*
 * Drives a two-column review list. getView fills both halves of a row from the two lists at the
 * same index, showing a title, thumbnail and star rating for each, and wires each thumbnail to
 * open MovieReviewDetails for its movie. Setup matches the search adapter: the shared image loader
 * is initialised on each construction with failures ignored, and rows are recycled through a
 * ViewHolder tag. Both lists are kept by reference and read again at click time.
 */
package com.vl.teenmaar.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vl.teenmaar.R;
import com.vl.teenmaar.reviews.MovieReviewDetails;
import com.vl.teenmaar.reviews.MovieReviewsListBean;
import com.vl.teenmaar.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * Each row shows two movies: row i pairs item i of the first list with item i of the second list,
 * which may be one short.
 */
public class ReviewsAdapter extends BaseAdapter{
	private LayoutInflater mInflater ;
	/**
	 * Supplies the left movie of each row and sets the row count.
	 */
	private ArrayList<MovieReviewsListBean> mFirstMovieList;
	/**
	 * Supplies the right movie. It may hold one fewer item, and an index past its end leaves the
	 * row's right half hidden.
	 */
	private ArrayList<MovieReviewsListBean> mSecondMovieList;
	private Context mContext;
	private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
	public ReviewsAdapter(Context context, ArrayList<MovieReviewsListBean> firstMovieList, ArrayList<MovieReviewsListBean> secondMovieList) {
		mFirstMovieList = firstMovieList;
		mSecondMovieList = secondMovieList;
		mInflater = LayoutInflater.from(context);
		mContext = context;

        try {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }catch(Throwable e){

        }

        // Uses the same options as the search list: a placeholder while loading and for an empty
        // URI, no drawable on failure, memory and disk caching, and 2-byte RGB_565 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading)
                .showImageForEmptyUri(R.drawable.ic_loading)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}


	


	@Override
	public int getCount() {
		
		               // The row count follows only the first list. An odd total leaves the second
		               // list one short, and the last row shows its first movie alone.
		               // For example, 5 items in each list give 5 rows showing 10 movies.
		               return mFirstMovieList.size();
    
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the boxed row index; a row holds two movies, so there is no single bean to
		// return.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// With a null parent, the root's layout_ attributes are dropped.
			convertView = mInflater.inflate(R.layout.review_row_new, null);
			holder = new ViewHolder();
			holder.movieTitleOne = (TextView) convertView.findViewById(R.id.movie_title1);
			holder.movieTitleTwo = (TextView) convertView.findViewById(R.id.movie_title2);
			holder.movieRatingOne = (RatingBar) convertView.findViewById(R.id.rating_image1);
			holder.movieRatingTwo = (RatingBar) convertView.findViewById(R.id.rating_image2);
			holder.movieImageOne = (ImageView) convertView.findViewById(R.id.moviethumbone);
			holder.movieImageTwo = (ImageView) convertView.findViewById(R.id.moviethumbtwo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// With 3 movies in the first list and 2 in the second, row 2 gets hasSecond false.
		// INVISIBLE, unlike GONE, keeps the right half's space so the lone movie stays in its
		// column. A recycled row is set VISIBLE again when its next item has a second movie.
		boolean hasSecond = position < mSecondMovieList.size();
		((View) holder.movieImageTwo.getParent()).setVisibility(hasSecond ? View.VISIBLE : View.INVISIBLE);
		holder.movieTitleOne.setText(mFirstMovieList.get(position).getmTitle());
		if (hasSecond)
			holder.movieTitleTwo.setText(mSecondMovieList.get(position).getmTitle()); 
		imageLoader.displayImage(mFirstMovieList.get(position).getmThumbNailUrl(), holder.movieImageOne, options, animateFirstListener);
		if (hasSecond)
			imageLoader.displayImage(mSecondMovieList.get(position).getmThumbNailUrl(), holder.movieImageTwo, options, animateFirstListener);
		// A movie not rated yet (empty or missing rating) shows no stars; any other rating must
		// parse as a float.
		holder.movieRatingOne.setRating(TextUtils.isEmpty(mFirstMovieList.get(position).getmRating()) ? 0 : Float.parseFloat(mFirstMovieList.get(position).getmRating()));
		if (hasSecond)
			holder.movieRatingTwo.setRating(TextUtils.isEmpty(mSecondMovieList.get(position).getmRating()) ? 0 : Float.parseFloat(mSecondMovieList.get(position).getmRating()));
		
		// Each listener captures the final position and reads its list again when tapped. Setting
		// the listeners on every bind keeps a recycled row pointing at its current movies.
		holder.movieImageOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.img_click));
				Intent reviewIntent = new Intent(mContext, MovieReviewDetails.class);
				reviewIntent.putExtra("thumnail", mFirstMovieList.get(position).getmThumbNailUrl());
				reviewIntent.putExtra("moviename", mFirstMovieList.get(position).getmTitle());
				reviewIntent.putExtra("desce", mFirstMovieList.get(position).getmFullDescription());
				// screen is the same for every movie, and the aggregaterating extra carries the
				// raw rating string, empty or not.
				reviewIntent.putExtra("screen", "review");
				reviewIntent.putExtra("image", mFirstMovieList.get(position).getmImageUrl());
				reviewIntent.putExtra("id", mFirstMovieList.get(position).getmId());
				reviewIntent.putExtra("aggregaterating", mFirstMovieList.get(position).getmRating());
				reviewIntent.putExtra("userRating", mFirstMovieList.get(position).getmUserRating());
				mContext.startActivity(reviewIntent);
			
			}
		});
		// Mirrors the left listener extra for extra, reading the second list at the same index.
		holder.movieImageTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.img_click));
				Intent reviewIntent = new Intent(mContext, MovieReviewDetails.class);
				reviewIntent.putExtra("thumnail", mSecondMovieList.get(position).getmThumbNailUrl());
				reviewIntent.putExtra("moviename", mSecondMovieList.get(position).getmTitle());
				reviewIntent.putExtra("desce", mSecondMovieList.get(position).getmFullDescription());
				reviewIntent.putExtra("screen", "review");
				reviewIntent.putExtra("image", mSecondMovieList.get(position).getmImageUrl());
				reviewIntent.putExtra("id", mSecondMovieList.get(position).getmId());
				reviewIntent.putExtra("aggregaterating", mSecondMovieList.get(position).getmRating());
				reviewIntent.putExtra("userRating", mSecondMovieList.get(position).getmUserRating());
				mContext.startActivity(reviewIntent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the six views of a row, found once at inflation and reused when the row is recycled.
	 */
	private static class ViewHolder{
		TextView movieTitleOne,movieTitleTwo;
		ImageView movieImageOne,movieImageTwo;
		RatingBar movieRatingOne, movieRatingTwo;
		
		}
}
