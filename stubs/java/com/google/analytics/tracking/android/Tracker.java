// Stand-in for Google Analytics' Tracker: logs each hit with android.util.Log and never throws.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private static final String TAG = "Tracker";

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendView(String screenName) {
		Log.i(TAG, "view " + screenName);
	}
}
