/*
 * Checks two analytics log entries. The start of home is logged under "EasyTracker" during setup
 * itself, so it is asserted at once. The first screen view is logged under "Tracker" only after
 * background work, so it is polled. Requires the stub server.
 */
package com.vl.teenmaar.analytics;

import static org.junit.Assert.assertTrue;

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Screens report to the analytics stand-in, which logs each hit under its own tag.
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

	private static boolean logged(String tag, String message) {
		// The message must match exactly; the start entry includes the activity's toString, so an
		// entry from another activity does not count.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
	}
}
