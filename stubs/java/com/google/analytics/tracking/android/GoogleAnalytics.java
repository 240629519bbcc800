// Stand-in for Google Analytics' GoogleAnalytics: hands out one Tracker that only logs.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();
	private final Tracker tracker = new Tracker();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker getDefaultTracker() {
		return tracker;
	}
}
