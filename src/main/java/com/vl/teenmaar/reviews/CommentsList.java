/*
 * Gson maps each comment's id, username, rating and comment keys onto these public string fields;
 * the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.vl.teenmaar.reviews;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentsList implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
    public String id;
	@SerializedName("username")
    public String username;
	@SerializedName("rating")
    public String rating;
	@SerializedName("comment")
    public String comment;
}
