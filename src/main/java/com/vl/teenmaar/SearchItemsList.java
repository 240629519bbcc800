/*
 * Gson target for one hint entry, an id and title that the background service stores.
 */
package com.vl.teenmaar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchItemsList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("title")
	public String title;
	
	
}
