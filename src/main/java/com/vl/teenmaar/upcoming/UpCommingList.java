package com.vl.teenmaar.upcoming;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One upcoming movie as Gson reads it from "subCategories". Every field stays a string.
 */
public class UpCommingList implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	public String id;

	@SerializedName("title")
	public String title;

	@SerializedName("short_description")
	public String short_description;

	@SerializedName("full_description")
	public String full_description;

	@SerializedName("trailerlink")
	public String trailerlink;

	@SerializedName("image_url")
	public String image_url;

	@SerializedName("releasedate")
	public String releasedate;

}
