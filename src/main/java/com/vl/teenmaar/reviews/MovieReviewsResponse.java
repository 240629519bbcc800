/*
 * Gson root of a reviews page, holding the main_response array; the fragment reads only its first
 * element.
 */
package com.vl.teenmaar.reviews;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovieReviewsResponse {

	@SerializedName("main_response")
	public List<ReviewsSubCategories> mMainResponse;
}
