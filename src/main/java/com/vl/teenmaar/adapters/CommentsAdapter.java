/*
 * Adapts a list of comments to list rows showing user name, comment text and a star rating. Rows
 * are recycled through a view holder stored in each view's tag, so the three view lookups happen
 * only when a row is first inflated. Item and id are both the position itself.
 */
package com.vl.teenmaar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vl.teenmaar.R;
import com.vl.teenmaar.reviews.CommentsList;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CommentsList> mCommentsArray = null;
	private Context mContext;

	public CommentsAdapter(Context con, List<CommentsList> commentsArray) {

		mInflater = LayoutInflater.from(con);
		mCommentsArray = commentsArray;
		mContext = con;
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
		return mCommentsArray.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comments_item, null);
			holder = new ViewHolder();
			holder.ratingImage = (RatingBar) convertView
					.findViewById(R.id.userIndRatingImage);
			holder.userName = (TextView) convertView
					.findViewById(R.id.userNameText);
			holder.userComment = (TextView) convertView
					.findViewById(R.id.usersCommentText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(mCommentsArray.get(position).username);
		holder.userComment.setText(mCommentsArray.get(position).comment);
		// The rating string must parse as a float; a null or non-numeric value throws here and
		// fails the row.
		holder.ratingImage.setRating(Float.parseFloat(mCommentsArray.get(
				position).rating));

		return convertView;
	}

	private static class ViewHolder {
		RatingBar ratingImage;
		TextView userName;
		TextView userComment;
	}

}
