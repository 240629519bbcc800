package com.vl.teenmaar.news;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Filled from the "subCategories" array; Gson leaves the list null when absent.
 */
public class NewsSubCategories {

	//GSON will parse data upon this Serialized name

	@SerializedName("subCategories")
	public ArrayList<NewsList>	newsCatList;
}
