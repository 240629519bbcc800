/*
 * Holds one news item's eight text values, set once through the constructor and read back through
 * getters. It has no setters, and it carries no rating field, unlike the JSON mapping class
 * NewsList. It is Serializable, so it can be passed whole wherever serialized objects are
 * accepted.
 */
package com.vl.teenmaar.news;

import java.io.Serializable;

public class NewsListBean implements Serializable {

	private static final long	serialVersionUID	= 1L;

	//Here we have used normal Java Class to set and get data.

	private String				mId;
	private String				mTitle;
	private String				mShortDescription;
	private String				mFullDescription;
	private String				mLink;
	private String				mPubDate;
	private String				mThumbNailUrl;
	private String				mImageUrl;

	/**
	 * Arguments are stored in the order given, so the caller must pass link before pubdate and
	 * thumbnail before image.
	 */
	public NewsListBean(String id, String title,
			String short_description, String full_description, String link,
			String pubdate, String thumb_nail_url, String image_url) {
		mId = id;
		mTitle = title;
		mShortDescription = short_description;
		mFullDescription = full_description;
		mLink = link;
		mPubDate = pubdate;
		mThumbNailUrl = thumb_nail_url;
		mImageUrl = image_url;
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

	public String getmLink() {
		return mLink;
	}

	public String getmPubDate() {
		return mPubDate;
	}

	public String getmThumbNailUrl() {
		return mThumbNailUrl;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

}
