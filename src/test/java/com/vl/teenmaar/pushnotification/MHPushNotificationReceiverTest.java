/*
 * Tests the app's push handling from broadcast to screen under Robolectric. Each push goes through
 * receive. That helper sends the broadcast, drains the main looper so the receiver runs, then
 * builds the PushDialogActivity the receiver asked to start. The tests then check three things:
 * the dialog's text views, the notification count kept by the shadow NotificationManager, and the
 * intent that a click on the image or the cancel button starts. Within one test, later
 * notification counts assume each earlier image click cancelled its own notification, so the order
 * of the pushes matters.
 */
package com.vl.teenmaar.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.reviews.MovieReviewDetails;
import com.vl.teenmaar.upcoming.UpCommingDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A push broadcast opens PushDialogActivity, which shows the message and posts a
 * notification; the image opens the screen of the push's category, the cancel button closes both.
 */
@RunWith(RobolectricTestRunner.class)
public class MHPushNotificationReceiverTest {

	/**
	 * One Application instance serves both the notification shadow below and every broadcast and
	 * started-activity lookup in receive.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reads the same NotificationManager the dialog posts to and cancels from, so size() can be
	 * compared before and after a click.
	 */
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void reviewPushOpensDialogNotificationAndDetails() {
		TestSupport.startServer();
		// Category "HR" with movie id "7": the image click below must open MovieReviewDetails
		// carrying these same values.
		PushDialogActivity dialog = receive("HR", "7");
		assertEquals("Push Title", text(dialog, R.id.titleText));
		assertEquals("Short text", text(dialog, R.id.respText));
		// Only one notification exists, and its android.title extra is the push title, so the
		// dialog posted it from the push's fields.
		assertEquals(1, notifications.size());
		assertEquals("Push Title", notifications.getAllNotifications().get(0).extras.getString("android.title"));

		// One click both starts the details screen and closes the dialog with its notification;
		// the asserts below check all three effects.
		dialog.findViewById(R.id.pushImageView).performClick();
		Intent details = shadowOf(dialog).getNextStartedActivity();
		assertEquals(MovieReviewDetails.class.getName(), details.getComponent().getClassName());
		// The push's movieid becomes the details' "id" extra, and its title becomes "moviename".
		assertEquals("7", details.getStringExtra("id"));
		assertEquals("Push Title", details.getStringExtra("moviename"));
		assertEquals("push", details.getStringExtra("screen"));
		assertEquals("HR", details.getStringExtra("categoryCode"));
		// Both the dialog's finish and the cancelled notification count as part of the image
		// click's effect.
		assertTrue(dialog.isFinishing());
		assertEquals(0, notifications.size());
	}

	/** The other categories: upcoming opens its details, any other code home; cancel closes all. */
	@Test
	public void otherCategoriesAndCancel() {
		TestSupport.startServer();
		// "UKR" routes to UpCommingDetails, which gets different extras: the push's movieTrailer
		// arrives as "Link" and its releasedate as "Date". With id "8", receive builds a trailer
		// link ending in "push8".
		PushDialogActivity upcoming = receive("UKR", "8");
		upcoming.findViewById(R.id.pushImageView).performClick();
		Intent details = shadowOf(upcoming).getNextStartedActivity();
		assertEquals(UpCommingDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("https://www.youtube.com/watch?v=push8", details.getStringExtra("Link"));
		assertEquals("2027-05-01", details.getStringExtra("Date"));
		assertEquals("push", details.getStringExtra("ScreenName"));
		assertEquals("UKR", details.getStringExtra("categoryCode"));

		// a simple notification with movie id 0 shows the full text
		PushDialogActivity simple = receive("SN", "0");
		// With movie id "0", the full description fills respTextmiddle while the short-text view
		// is hidden.
		assertEquals("Full text", text(simple, R.id.respTextmiddle));
		assertEquals(View.GONE, simple.findViewById(R.id.respText).getVisibility());
		simple.findViewById(R.id.pushImageView).performClick();
		Intent home = shadowOf(simple).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("push", home.getStringExtra("ScreenName"));
		assertEquals("SN", home.getStringExtra("categoryCode"));

		// a code neither group names comes without its fields and shows as a simple notification
		PushDialogActivity unlisted = receive("NEWS", "12");
		// Still exactly one, because the image clicks on the earlier pushes cancelled their
		// notifications.
		assertEquals(1, notifications.size());
		unlisted.findViewById(R.id.pushImageView).performClick();
		home = shadowOf(unlisted).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("NEWS", home.getStringExtra("categoryCode"));

		// A review-style code ("BR"), used here only to check the cancel button.
		PushDialogActivity cancelled = receive("BR", "9");
		assertEquals(1, notifications.size());
		cancelled.findViewById(R.id.cancelBtn).performClick();
		assertTrue(cancelled.isFinishing());
		// Cancel finishes the dialog without starting any screen, and still removes the
		// notification.
		assertNull(shadowOf(cancelled).getNextStartedActivity());
		assertEquals(0, notifications.size());
	}

	/** Sends the push host's broadcast and opens the dialog the receiver starts. */
	private PushDialogActivity receive(String category, String movieId) {
		// The C2DM receive action plus a category equal to the app's package is the broadcast
		// shape a push delivery uses.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		push.putExtra("category", category);
		// movieid also varies the image and trailer addresses below, so every push in a test is
		// distinct.
		push.putExtra("movieid", movieId);
		push.putExtra("title", "Push Title");
		push.putExtra("short_description", "Short text");
		push.putExtra("full_description", "Full text");
		push.putExtra("image_url", "http://127.0.0.1:18080/img/push_" + movieId + ".png");
		push.putExtra("aggregaterating", "3.5");
		push.putExtra("userRating", "4.0");
		push.putExtra("releasedate", "2027-05-01");
		push.putExtra("movieTrailer", "https://www.youtube.com/watch?v=push" + movieId);
		// sendBroadcast only queues delivery; nothing runs until the main looper is idled.
		app.sendBroadcast(push);
		// Idling runs the receiver's onReceive, which starts PushDialogActivity from the
		// application context.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records that start on the application's shadow instead of launching the
		// activity, so the intent is read back here.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PushDialogActivity.class.getName(), opened.getComponent().getClassName());
		// The test builds the dialog from the recorded intent itself, and setup brings it to
		// resumed so its views can be clicked.
		return Robolectric.buildActivity(PushDialogActivity.class, opened).setup().get();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(PushDialogActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
