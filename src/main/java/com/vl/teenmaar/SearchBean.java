/*
 * Serializable id and title pair, set once in the constructor and exposed only through getters.
 */
package com.vl.teenmaar;

import java.io.Serializable;

public class SearchBean implements Serializable {

	private static final long serialVersionUID = 1;

	public SearchBean(String id, String title) {

		mId = id;
		mTitle = title;

	}

	private String mId = null;
	private String mTitle = null;

	public String getmId() {
		return mId;
	}

	public String getmTitle() {
		return mTitle;
	}

}
