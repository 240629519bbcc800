package com.vl.teenmaar.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsList implements Serializable {

	/**
	 * Fixed so stored copies survive field changes.
	 */
	private static final long	serialVersionUID	= 1L;

	//Here we have used GSON to parse JSON data. The Response has to be parsed directly
	//This is done by initializing the Java Elements with the same name as the json elements.

	@SerializedName("id")
	public String				id;

	@SerializedName("title")
	public String				title;

	@SerializedName("short_description")
	public String				short_description;

	@SerializedName("full_description")
	public String				full_description;

	@SerializedName("user_rating")
	public String				user_rating;

	@SerializedName("link")
	public String				link;

	@SerializedName("pubdate")
	public String				pubdate;

	@SerializedName("thumb_nail_url")
	public String				thumb_nail_url;

	@SerializedName("image_url")
	public String				image_url;
}
