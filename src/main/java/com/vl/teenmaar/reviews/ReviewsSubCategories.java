/*
 * One main_response element; its subCategories array holds the page's review entries.
 */
package com.vl.teenmaar.reviews;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewsSubCategories {

	@SerializedName("subCategories")
	public ArrayList<MovieReviewsList> movieReviewsList;

}
