/*
 * Gson model for one review entry. Each String field is filled from the JSON key named in its
 * annotation, and the fragment copies these fields into a MovieReviewsListBean.
 */
package com.vl.teenmaar.reviews;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieReviewsList implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	public String id;
	
	@SerializedName("title")
	public String title;

	@SerializedName("short_description")
	public String short_description;

	@SerializedName("full_description")
	public String full_description;

	@SerializedName("rating")
	public String rating;

	@SerializedName("thumb_nail_url")
	public String thumb_nail_url;

	@SerializedName("image_url")
	public String image_url;

	@SerializedName("user_rating")
	public String user_rating;

}
