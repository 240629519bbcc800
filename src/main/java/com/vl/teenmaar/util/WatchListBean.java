/*
 * A plain holder for one watch-list row, with only getters and setters. Every value except the
 * integer id is kept as a string, the two ratings included.
 */
package com.vl.teenmaar.util;

/**
 * One row of the MyWatchList table.
 */
public class WatchListBean {

	private int _id;
	private String _name;
	private String user_rating;
	private String movieDesc;
	private String detailImage;
	private String users_avg_rating;

	/**
	 * Leaves _id at 0 and every string null, to be filled through the setters.
	 */
	public WatchListBean() {
	}

	/**
	 * Arguments come in the order the fields are declared: id, name, user rating, description,
	 * image, average rating.
	 */
	public WatchListBean(int _id, String _name, String user_rating, String movieDesc, String detailImage,
			String users_avg_rating) {
		this._id = _id;
		this._name = _name;
		this.user_rating = user_rating;
		this.movieDesc = movieDesc;
		this.detailImage = detailImage;
		this.users_avg_rating = users_avg_rating;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String getUser_rating() {
		return user_rating;
	}

	public void setUser_rating(String user_rating) {
		this.user_rating = user_rating;
	}

	public String getMovieDesc() {
		return movieDesc;
	}

	public void setMovieDesc(String movieDesc) {
		this.movieDesc = movieDesc;
	}

	public String getDetailImage() {
		return detailImage;
	}

	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}

	public String getUsers_avg_rating() {
		return users_avg_rating;
	}

	public void setUsers_avg_rating(String users_avg_rating) {
		this.users_avg_rating = users_avg_rating;
	}
}
