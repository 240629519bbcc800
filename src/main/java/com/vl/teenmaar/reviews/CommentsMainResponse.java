/*
 * Gson target whose main_response array becomes a list of CommentsResponse entries.
 */
package com.vl.teenmaar.reviews;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsMainResponse {
	
	@SerializedName("main_response")
	public List<CommentsResponse> mMainResponse;
}
