package com.vl.teenmaar.analytics;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * J15: screens report to the analytics stand-in, which logs each hit under its own tag.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsOperationsTest {

	@Test
	public void homeReportsItsStartAndFirstScreen() {
		TestSupport.startServer();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		assertTrue(logged("EasyTracker", "activityStart " + home));
		TestSupport.waitUntil(() -> logged("Tracker", "view HollyWoodReviews"));
	}

	/** Events (no screen sends one yet) carry their values; null arguments never throw. */
	@Test
	public void eventsReachTheTrackerAndNullsDoNotThrow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AnalyticsOperations.sendAnalyticsEvent("Share", "Tweet", "Some Movie", 5, activity);
		assertTrue(logged("Tracker", "event Share/Tweet/Some Movie/5"));
		AnalyticsOperations.sendAnalyticsEvent(null, null, null, 0, null);
		AnalyticsOperations.sendScreenData(null, null);
	}

	private static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
	}
}
