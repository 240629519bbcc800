/*
 * Backs a list of movie search results: each row shows a result's title, short description and
 * image, and tapping the row opens UpCommingDetails for that result. The constructor keeps the
 * caller's list by reference and sets up the shared image loader and its display options. getView
 * then recycles row views through a ViewHolder tag and hands image fetching to the loader, which
 * fills the ImageView later. The row count, every bind and every click read the list by position,
 * so the list must not shrink while rows are shown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vl.teenmaar.R;
import com.vl.teenmaar.upcoming.UpComingBean;
import com.vl.teenmaar.upcoming.UpCommingDetails;
import com.vl.teenmaar.util.AnimateFirstDisplayListener;

import java.util.ArrayList;

public class NewsSearchAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<UpComingBean> mSearchList;
    private Context mContext;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * ImageLoader is a process-wide singleton, so every adapter that calls init here touches the
     * same instance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public NewsSearchAdapter(Context con,ArrayList<UpComingBean> searchList) {
        mContext = con;
        mSearchList = searchList;
        mInflater = LayoutInflater.from(con);
        try {

            // Any Throwable from init is caught and dropped, so building the adapter never fails
            // at this step.
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        } catch (Throwable e) {

        }

        // The loading drawable shows while a fetch runs and also for an empty URI, and a failed
        // fetch shows no drawable. Images are cached in memory and on disk, and RGB_565 stores 2
        // bytes per pixel instead of 4, with no alpha.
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
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean, so callers must look the item up in the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root's layout_ attributes have no parent to resolve against
            // and are dropped.
            convertView = mInflater.inflate(R.layout.news_search_item, null);
            holder = new ViewHolder();
            holder.movieTitle = (TextView) convertView
                    .findViewById(R.id.searchItemTitle);
            holder.movieShortDesc = (TextView) convertView
                    .findViewById(R.id.searchItemDescription);
            holder.movieImage = (ImageView) convertView
                    .findViewById(R.id.searchItemImage);
            holder.rootLayout= (RelativeLayout) convertView.findViewById(R.id.rootLayout);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows its old item until every field below is set again for the
            // new position.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.movieTitle.setText(mSearchList.get(position).getTitle());
        holder.movieShortDesc.setText(mSearchList.get(position).getShort_description());
        imageLoader
                .displayImage(mSearchList.get(position).getImage_url(),
                        holder.movieImage, options, animateFirstListener);




        // The listener is set on every bind, so a recycled row opens the item it now shows. The
        // final position is captured, and the list is read again at click time.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.img_click));
                // mContext must be able to start an activity without a new-task flag, since no
                // flags are added. ScreenName is the same for every result.
                Intent upcomingIntent = new Intent(mContext, UpCommingDetails.class);
                upcomingIntent.putExtra("Image", mSearchList.get(position).getImage_url());
                upcomingIntent.putExtra("Date", mSearchList.get(position).getRelease_date());
                upcomingIntent.putExtra("Title", mSearchList.get(position).getTitle());
                upcomingIntent.putExtra("Description", mSearchList.get(position).getFull_description());
                upcomingIntent.putExtra("Link", mSearchList.get(position).getTrailerlink());
                upcomingIntent.putExtra("ScreenName", "reviews");
                mContext.startActivity(upcomingIntent);
            }
        });


        return convertView;
    }

    private static class ViewHolder {
        TextView movieTitle, movieShortDesc;
        ImageView movieImage;
        RelativeLayout rootLayout;
    }
}
