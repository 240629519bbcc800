/*
 * Drives the splash screen on Robolectric's paused main looper, so time passes only when the test
 * idles it. The first test idles to just before and then just past the two-second mark, and checks
 * that the home intent appears only after it. It then builds home from that intent and polls until
 * its action bar has its tabs. The second test presses Back right after setup and idles well past
 * the delay to show that nothing starts. The stub server is started first because home loads its
 * lists from it.
 */
package com.vl.teenmaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start: the launcher opens the home screen after 2 s, unless Back was pressed first.
 * Also the start command of the README: it runs through to the home screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenNewActivityTest {

	@Test
	public void opensHomeAfterTwoSeconds() {
		TestSupport.startServer();
		// This is read before setup because setup itself moves the clock on. Idling for created +
		// 1900 minus now therefore lands at 1.9 s after creation, however long setup took: if
		// setup used 400 ms, the idle is 1500 ms.
		long created = SystemClock.uptimeMillis();
		SplashScreenNewActivity splash = Robolectric.buildActivity(SplashScreenNewActivity.class).setup().get();
		// the hands' animations run the clock on during setup
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1900 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// 200 ms more brings the clock to 2.1 s, past the delay, so the start of home has now
		// happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("splash", home.getStringExtra("ScreenName"));

		final ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class, home).setup();
		// The tabs may appear only after background loading, so the count is polled rather than
		// asserted at once.
		TestSupport.waitUntil(() -> controller.get().getSupportActionBar().getTabCount() == 9);
		ActionBar bar = controller.get().getSupportActionBar();
		// These lines only print what home shows; nothing here is asserted.
		for (int i = 0; i < bar.getTabCount(); i++)
			System.out.println("home tab " + i + ": " + bar.getTabAt(i).getText());
		System.out.println("home shows " + controller.get().getFragmentManager().findFragmentById(R.id.home_container));
	}

	@Test
	public void backBeforeTwoSecondsOpensNothing() {
		ActivityController<SplashScreenNewActivity> controller = Robolectric.buildActivity(SplashScreenNewActivity.class).setup();
		controller.get().onBackPressed();
		// 3000 ms is well past the 2 s point, so any start that Back failed to cancel would be
		// recorded by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
