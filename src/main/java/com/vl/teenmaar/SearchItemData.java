/*
 * Gson target for one detailed search item; each field maps to the same-named JSON key, and rating
 * and user_rating arrive as strings. GetSearchDetails reads the first entry to fill the review
 * screen.
 */
package com.vl.teenmaar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("short_description")
	public String short_description;
	
	@SerializedName("full_description")
	public String full_description;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("thumb_nail_url")
	public String thumb_nail_url;
	
	@SerializedName("image_url")
	public String image_url;
	
	@SerializedName("link")
	public String link;
	
	@SerializedName("rating")
	public String rating;
	
	@SerializedName("user_rating")
	public String user_rating;
	
}
