/*
 * Top-level Gson shape of the hints feed: a main_response list of categories.
 */
package com.vl.teenmaar;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchMainResponse {
	@SerializedName("main_response")
	public List<SearchRespBean> mMainResponse;
}
