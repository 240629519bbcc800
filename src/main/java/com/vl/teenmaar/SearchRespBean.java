/*
 * One category from the hints feed: its code plus the subCategories entries stored under it.
 */
package com.vl.teenmaar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchRespBean {

	@SerializedName("subCategories")
	public ArrayList<SearchItemsList> searchItemsList;

	@SerializedName("categoryCode")
	public String categoryCode;
	
}
