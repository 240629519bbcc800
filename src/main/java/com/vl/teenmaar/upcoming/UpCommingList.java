/*
 * A holder Gson fills from the "subCategories" array by the annotated names, plus a converter that
 * lets a news item stand in wherever upcoming items are expected. Both the reply fields and the
 * news fields it copies are kept as strings, with no parsing.
 */
package com.vl.teenmaar.upcoming;

import com.google.gson.annotations.SerializedName;
import com.vl.teenmaar.news.NewsList;

import java.io.Serializable;

/**
 * One upcoming movie as Gson reads it from "subCategories". Every field stays a string.
 */
public class UpCommingList implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable as long as the fields stay
	 * compatible.
	 */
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

	/**
	 * A fetched news item as an upcoming one: its link stands for the trailer link and its
	 * publication date for the release date.
	 */
	public static UpCommingList fromNews(NewsList news) {
		UpCommingList item = new UpCommingList();
		// A field-by-field copy; both objects then point to the same immutable strings.
		item.id = news.id;
		item.title = news.title;
		item.short_description = news.short_description;
		item.full_description = news.full_description;
		item.trailerlink = news.link;
		item.image_url = news.image_url;
		item.releasedate = news.pubdate;
		return item;
	}
}
