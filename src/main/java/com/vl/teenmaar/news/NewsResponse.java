package com.vl.teenmaar.news;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * Creating three classes for main part of Json ie "main_response"
*/

public class NewsResponse {

	//GSON will parse data upon this Serialized name

	@SerializedName("main_response")
	public List<NewsSubCategories>	mMainResponse;

}
