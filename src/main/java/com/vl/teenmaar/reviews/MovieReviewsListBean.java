/*
 * Immutable holder for one review entry, built by the fragment from a MovieReviewsList and read
 * through the getters.
 */
package com.vl.teenmaar.reviews;

import java.io.Serializable;

public class MovieReviewsListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mTitle;
	private String mShortDescription;
	private String mFullDescription;
	private String mRating;
	private String mThumbNailUrl;
	private String mImageUrl;
	private String mUserRating;

	/**
	 * Every argument is a String, so arguments passed in the wrong order compile but store values
	 * in the wrong fields. The fragment passes id, title, short and full description, rating,
	 * thumbnail URL, image URL and user rating.
	 */
	public MovieReviewsListBean(String mId, String mTitle,
			String mShortDescription, String mFullDescription,
			String mRating, String mThumbNailUrl,
			String mImageUrl, String mUserRating) {
		this.mId = mId;
		this.mTitle = mTitle;
		this.mShortDescription = mShortDescription;
		this.mFullDescription = mFullDescription;
		this.mRating = mRating;
		this.mThumbNailUrl = mThumbNailUrl;
		this.mImageUrl = mImageUrl;
		this.mUserRating = mUserRating;
	}

	public String getmId() {
		return mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmShortDescription() {
		return mShortDescription;
	}

	public String getmFullDescription() {
		return mFullDescription;
	}

	public String getmRating() {
		return mRating;
	}

	public String getmThumbNailUrl() {
		return mThumbNailUrl;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public String getmUserRating() {
		return mUserRating;
	}

	
}
