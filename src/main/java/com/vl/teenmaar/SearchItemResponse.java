/*
 * Gson wrapper whose main_response array becomes the list of detailed items.
 */
package com.vl.teenmaar;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchItemResponse {

	@SerializedName("main_response")
	 public List<SearchItemData> mMainResponse;
	
	
	
}
