/*
 * Lays out news items two per row, pairing entry n of the first list with entry n of the second.
 * The row count comes from the first list alone, so the second must have at least as many entries
 * or getView fails on the last rows. Each row fills titles, short descriptions and thumbnails for
 * both sides, loading images through the shared image loader. Tapping an image opens NewsDetails
 * with that item's full image URL, title and short description.
 */
package com.vl.teenmaar.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vl.teenmaar.R;
import com.vl.teenmaar.news.NewsDetails;
import com.vl.teenmaar.news.NewsListBean;
import com.vl.teenmaar.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * <p>
 * Adapter class to process the News items
 * </p>
 */
public class NewsAdapter extends BaseAdapter {
	/**
	 * Shared loader singleton; the constructor initialises it with default settings for this
	 * context.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	private LayoutInflater mInflater;

	private ArrayList<NewsListBean> mFirstNewsList;
	private ArrayList<NewsListBean> mSecondNewsList;

	private Context mContext;
	

	public NewsAdapter(Context context,
			ArrayList<NewsListBean> firstMovieList,
			ArrayList<NewsListBean> secondMovieList) {
		mFirstNewsList = firstMovieList;
		mSecondNewsList = secondMovieList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;

		// Any Throwable from initialising the shared loader is swallowed, so a failed init never
		// stops the adapter from being built.
		try {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		} catch (Throwable e) {
			
		}

		// Placeholders show while loading or for an empty URI, no failure image is given, and
		// decoded bitmaps use RGB_565 with memory and disc caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(null).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Five first-list entries give five rows, which read indices 0 to 4 of both lists.
		return mFirstNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and its six views looked up once; recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.buz_row_new, null);
			holder = new ViewHolder();
			holder.movieTitleOne = (TextView) convertView
					.findViewById(R.id.buzz_text_head_one);
			holder.movieTitleTwo = (TextView) convertView
					.findViewById(R.id.buzz_text_head_two);
			holder.movieShortDescOne = (TextView) convertView
					.findViewById(R.id.buzz_text_descrp_one);
			holder.movieShortDescTwo = (TextView) convertView
					.findViewById(R.id.buzz_text_descrp_two);
			holder.movieImageOne = (ImageView) convertView
					.findViewById(R.id.buzz_moviethumbone);
			holder.movieImageTwo = (ImageView) convertView
					.findViewById(R.id.buzz_moviethumbtwo);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.movieTitleOne.setText(mFirstNewsList.get(position).getmTitle());
		holder.movieTitleTwo.setText(mSecondNewsList.get(position).getmTitle());
		holder.movieShortDescOne.setText(mFirstNewsList.get(position)
				.getmShortDescription());
		holder.movieShortDescTwo.setText(mSecondNewsList.get(position)
				.getmShortDescription());

		// Both images go through the same options and listener, so each shows the loading
		// placeholder until its thumbnail arrives.
		imageLoader.displayImage(mFirstNewsList.get(position).getmThumbNailUrl(),
				holder.movieImageOne, options, animateFirstListener);

		imageLoader.displayImage(mSecondNewsList.get(position).getmThumbNailUrl(),
				holder.movieImageTwo, options, animateFirstListener);

		// Listeners are set on every bind, replacing a recycled row's earlier ones, and capture
		// this call's position so a tap opens the item now shown.
		holder.movieImageOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				arg0.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.img_click));
				Intent newsIntent = new Intent(mContext, NewsDetails.class);
				// The full image URL goes in the thumnail extra, not the thumbnail URL shown in
				// the row.
				newsIntent.putExtra("thumnail", mFirstNewsList.get(position)
						.getmImageUrl());
				newsIntent.putExtra("moviename", mFirstNewsList.get(position)
						.getmTitle());
				newsIntent.putExtra("desce", mFirstNewsList.get(position)
						.getmShortDescription());
				mContext.startActivity(newsIntent);
				
			}
		});
		holder.movieImageTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				arg0.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.img_click));
				Intent newsIntent = new Intent(mContext, NewsDetails.class);
				newsIntent.putExtra("thumnail", mSecondNewsList.get(position)
						.getmImageUrl());
				newsIntent.putExtra("moviename", mSecondNewsList.get(position)
						.getmTitle());
				newsIntent.putExtra("desce", mSecondNewsList.get(position)
						.getmShortDescription());
				mContext.startActivity(newsIntent);
				
			}
		});

		return convertView;
	}

	private static class ViewHolder {

		ImageView movieImageOne;
		ImageView movieImageTwo;
		TextView movieTitleOne;
		TextView movieTitleTwo;
		TextView movieShortDescOne;
		TextView movieShortDescTwo;

	}
}
