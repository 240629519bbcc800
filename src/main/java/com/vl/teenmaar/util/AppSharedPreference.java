/*
 * A static holder for one preferences file that maps each movie title to the rating string the
 * user gave.
 */
package com.vl.teenmaar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own rating of each movie, keyed by title. initializeContext must run before the
 * other methods.
 */
public class AppSharedPreference {

	private static SharedPreferences prefs;

	public static void initializeContext(Context context) {
		// Until this runs, prefs is null and both methods below throw NullPointerException.
		prefs = context.getSharedPreferences("User_rating", Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored rating, or "0" when the title has none
	 */
	public static String getRating(String title) {
		return prefs.getString(title, "0");
	}

	public static void setRating(String title, String value) {
		// The title is the whole key, so two movies with the same title share one rating.
		prefs.edit().putString(title, value).commit();
	}
}
