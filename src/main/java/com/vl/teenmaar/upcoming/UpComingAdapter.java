/*
 * Feeds a list view of upcoming movies in which each row pairs two movies: the one at the row's
 * index in the first list and the one at the same index in the second list. getView reuses row
 * views through a holder. It loads both posters through the shared image loader and fills in
 * titles and reformatted release dates. It also makes each poster open the details screen, passing
 * that movie's fields as intent extras.
 */
package com.vl.teenmaar.upcoming;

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
import com.vl.teenmaar.util.AnimateFirstDisplayListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpComingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<UpComingBean> mUpComingOneMovie, mUpComingTwoMovie;

    private DisplayImageOptions options;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * A process-wide singleton; the details screen uses the same instance and calls init on it as
     * well.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public UpComingAdapter(Context _context, List<UpComingBean> upComingOneMovies, List<UpComingBean> upComingTwoMovies) {
        this.mInflater = LayoutInflater.from(_context);
        mContext = _context;

        this.mUpComingOneMovie = upComingOneMovies;
        this.mUpComingTwoMovie = upComingTwoMovies;
        // Configures the singleton with default settings; any error thrown by init is discarded so
        // the adapter is still constructed.
        try {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        } catch (Throwable e) {
        }
        // The loading drawable appears while an image loads, for an empty URI and when a load
        // fails. Bitmaps are cached in memory and on disk and decoded as RGB_565, which takes two
        // bytes per pixel instead of the four ARGB_8888 needs.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_loading)
                .showImageForEmptyUri(R.drawable.ic_loading).showImageOnFail(R.drawable.ic_loading)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        // Each row shows two movies, one from each list at the same index, so the count follows
        // the first list. An odd total leaves the second list one short, and the last row shows
        // its first movie alone.
        return mUpComingOneMovie.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a movie; code that needs the movie must index the two
        // lists.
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
            // With a null parent, the layout_ attributes on the row's root element are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.upcoming_row, null);
            holder = new ViewHolder();
            holder.upComingImage1 = (ImageView) convertView.findViewById(R.id.upcomingthumb1);
            holder.upComingImage2 = (ImageView) convertView.findViewById(R.id.upcomingthumb2);

            holder.title1 = (TextView) convertView.findViewById(R.id.upcomingtitle1);
            holder.title2 = (TextView) convertView.findViewById(R.id.upcomingtitle2);

            holder.date1 = (TextView) convertView.findViewById(R.id.upcomingdate1);
            holder.date2 = (TextView) convertView.findViewById(R.id.upcomingdate2);

            // The holder is stored as the tag so that a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled row may have been hidden for an
        // earlier, shorter position. INVISIBLE rather than GONE keeps the space of the missing
        // half. With 5 and 4 movies, position 4 gives hasSecond false and only the first movie
        // shows.
        boolean hasSecond = position < mUpComingTwoMovie.size();
        ((View) holder.upComingImage2.getParent()).setVisibility(hasSecond ? View.VISIBLE : View.INVISIBLE);
        imageLoader.displayImage(mUpComingOneMovie.get(position).getImage_url(), holder.upComingImage1, options,
                animateFirstListener);

        if (hasSecond)
            imageLoader.displayImage(mUpComingTwoMovie.get(position).getImage_url(), holder.upComingImage2, options,
                    animateFirstListener);

        holder.title1.setText(mUpComingOneMovie.get(position).getTitle());
        if (hasSecond)
            holder.title2.setText(mUpComingTwoMovie.get(position).getTitle());

        holder.date1.setText(changeDateDormate(mUpComingOneMovie.get(position).getRelease_date()));
        if (hasSecond)
            holder.date2.setText(changeDateDormate(mUpComingTwoMovie.get(position).getRelease_date()));

        // Listeners are replaced on each bind, so a recycled row opens the movie at its current
        // position, captured through the final parameter. The extras keys match the ones the
        // details screen reads. ScreenName "reviews" is not "push", so the details screen's up and
        // back actions simply finish.
        holder.upComingImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.img_click));
                Intent upcomingIntent = new Intent(mContext, UpCommingDetails.class);
                upcomingIntent.putExtra("Image", mUpComingOneMovie.get(position).getImage_url());
                upcomingIntent.putExtra("Date", mUpComingOneMovie.get(position).getRelease_date());
                upcomingIntent.putExtra("Title", mUpComingOneMovie.get(position).getTitle());
                upcomingIntent.putExtra("Description", mUpComingOneMovie.get(position).getFull_description());
                upcomingIntent.putExtra("Link", mUpComingOneMovie.get(position).getTrailerlink());
                upcomingIntent.putExtra("ScreenName", "reviews");
                mContext.startActivity(upcomingIntent);
            }
        });
        holder.upComingImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.img_click));
                Intent upcomingIntent = new Intent(mContext, UpCommingDetails.class);
                upcomingIntent.putExtra("Image", mUpComingTwoMovie.get(position).getImage_url());
                upcomingIntent.putExtra("Date", mUpComingTwoMovie.get(position).getRelease_date());
                upcomingIntent.putExtra("Title", mUpComingTwoMovie.get(position).getTitle());
                upcomingIntent.putExtra("Description", mUpComingTwoMovie.get(position).getFull_description());
                upcomingIntent.putExtra("Link", mUpComingTwoMovie.get(position).getTrailerlink());
                upcomingIntent.putExtra("ScreenName", "reviews");
                mContext.startActivity(upcomingIntent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView upComingImage1, upComingImage2;
        TextView date1, date2;
        TextView title1, title2;

    }

    /**
     * Turns a yyyy-MM-dd string into dd MMM, yyyy, with the month abbreviated in the default
     * locale. A null or unparsable input gives an empty string. Parsing reads only a leading
     * match, so text after the date is ignored. Parsing is lenient, so a month of 13 rolls into
     * January of the following year.
     */
    private String changeDateDormate(String upcomingDate) {

        DateFormat parser;
        String output = "";
        try {
            parser = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
            Date converted = parser.parse(upcomingDate);
            output = formatter.format(converted);
        } catch (Exception e) {
        }

        return output;
    }
}
