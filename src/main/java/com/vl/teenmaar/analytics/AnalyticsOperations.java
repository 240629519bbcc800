/*
 * Sends events and screen views to the default Google Analytics tracker of the given activity;
 * every Throwable is caught and dropped, so an analytics failure never reaches the caller.
 */
package com.vl.teenmaar.analytics;

import android.app.Activity;

import com.google.analytics.tracking.android.GoogleAnalytics;

public class AnalyticsOperations {

	public static void sendAnalyticsEvent(String cateGoryCode, String actionCode, String label, long value, Activity act) {
		try{
			GoogleAnalytics.getInstance(act).getDefaultTracker().sendEvent(cateGoryCode, actionCode, label, value);
		}
		catch(Throwable e) {}
	}

	public static void sendScreenData(String screenName, Activity act) {
		try{
			GoogleAnalytics.getInstance(act).getDefaultTracker().sendView(screenName);
		}
		catch(Throwable e) {}
	}
}
