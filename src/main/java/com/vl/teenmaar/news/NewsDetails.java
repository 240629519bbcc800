/*
 * Shows one news item handed over in intent extras. The title and description are set at once, and
 * the image URL goes to the shared Universal Image Loader, which shows the loading drawable until
 * the image arrives and in its place on an empty URI or a failure. The up button just finishes the
 * activity.
 */
package com.vl.teenmaar.news;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vl.teenmaar.R;
import com.vl.teenmaar.util.AnimateFirstDisplayListener;

/**
 * Shows one news item: its image ("thumnail"), title ("moviename") and description ("desce").
 */
public class NewsDetails extends ActionBarActivity {

	/**
	 * The listener's set of seen URIs is static, so an image fades in only the first time its URI
	 * is shown anywhere in the app.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		ImageView newsImage = (ImageView) findViewById(R.id.newsDetailsImage);
		TextView titleText = (TextView) findViewById(R.id.newsDetailsTitle);
		TextView descriptionText = (TextView) findViewById(R.id.newsDetailsDescription);

		titleText.setText(getIntent().getStringExtra("moviename"));
		descriptionText.setText(getIntent().getStringExtra("desce"));

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disc, so reopening the same item need not fetch the
		// image again.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading).showImageOnFail(R.drawable.ic_loading)
				.cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader.displayImage(getIntent().getStringExtra("thumnail"), newsImage, options, animateFirstListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this screen instead of opening a parent, so the user returns to whichever
		// screen started it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
