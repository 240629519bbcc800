/*
 * Gson parses each entry's Comments array into a list of CommentsList objects.
 */
package com.vl.teenmaar.reviews;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentsResponse {
	
	@SerializedName("Comments")
	public ArrayList<CommentsList> commentsList;
}
