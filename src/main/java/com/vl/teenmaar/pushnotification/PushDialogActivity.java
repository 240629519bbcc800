/*
 * Shows a pushed item as a popup with its title, image and description, and at the same time posts
 * a status-bar notification for it. onCreate reads the extras that MHPushNotificationReceiver
 * forwards and fills the views. It then calls one of three display methods, chosen by
 * categoryCode: one for review codes, one for upcoming codes, and one for anything else. Each
 * display method builds a back stack to a target screen, posts under a fixed ID and stores the
 * NotificationManager in a field. The close button and the image tap later cancel by that ID, and
 * the tap first opens the same screen the notification would.
 */
package com.vl.teenmaar.pushnotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.reviews.MovieReviewDetails;
import com.vl.teenmaar.upcoming.UpCommingDetails;

public class PushDialogActivity extends Activity {
	private ImageView pushImageView;
	private ImageView cancelBtn;
	private TextView titleTextView;
	private TextView descriptionTextView;
	private TextView mdlTextView;
	/**
	 * Set in onCreate from the intent and read again by both click listeners to choose where to go
	 * and what to cancel.
	 */
	private String categoryCode;

	/**
	 * Holds the fixed ID that onCreate posted under, so the click handlers cancel that same
	 * notification.
	 */
	protected int notificationID;
	/**
	 * Assigned only inside the display methods. Every branch of onCreate calls one of them before
	 * the listeners are attached, so the listeners always find it set.
	 */
	private NotificationManager mNotificationManager;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * A per-instance counter starting at 0. A fresh dialog calls exactly one display method once,
	 * so the posted badge number is 1.
	 */
	private int numMessages = 0;
	/**
	 * Each kind has a fixed ID, so a newer push of the same kind replaces the older notification.
	 * For example, two review pushes both post under 101 and only the second stays.
	 */
	private int notificationReviewsID = 101;
	private int notificationUpComingID = 102;
	private int notificationSNID = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.push_alert);

		cancelBtn = (ImageView) findViewById(R.id.cancelBtn);
		titleTextView = (TextView) findViewById(R.id.titleText);
		descriptionTextView = (TextView) findViewById(R.id.respText);
		mdlTextView = (TextView) findViewById(R.id.respTextmiddle);

		pushImageView = (ImageView) findViewById(R.id.pushImageView);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disk, and drawn by RoundedBitmapDisplayer with a
		// corner radius of 2.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(2)).build();

		if (getIntent().getStringExtra("categoryCode") != null)
			categoryCode = getIntent().getStringExtra("categoryCode");

		// These locals are captured by the image click listener below when it builds the review
		// target.
		String movieid = getIntent().getStringExtra("movieid");
		String title = getIntent().getStringExtra("title");
		String short_description = getIntent().getStringExtra("short_description");
		String full_description = getIntent().getStringExtra("full_description");
		String image_url = getIntent().getStringExtra("image_url");
		String aggregaterating = getIntent().getStringExtra("aggregaterating");
		String userRating = getIntent().getStringExtra("userRating");
		Log.v("PushDialogActivity", "Push_Notification categoryCode 22222 :" + categoryCode);
		titleTextView.setText(title);
		Log.v("PushDialogActivity", "Push_Notification image_url :" + image_url);
		imageLoader.displayImage(image_url, pushImageView, options);
		// A movieid of "0" shows the full description in the middle view. Any other id, or none,
		// shows the short description.
		if ("0".equalsIgnoreCase(movieid)) {
			mdlTextView.setVisibility(View.VISIBLE);
			mdlTextView.setText(full_description);
			descriptionTextView.setVisibility(View.GONE);
		} else {
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(short_description);
			mdlTextView.setVisibility(View.GONE);
		}
		// SN and any code outside both lists fall to the last branch, which posts under 103 and
		// targets the home screen.
		if (categoryCode.equalsIgnoreCase("HR") || categoryCode.equalsIgnoreCase("BR") || categoryCode.equalsIgnoreCase("TR")
				|| categoryCode.equalsIgnoreCase("KR")) {
			// In all three branches the notification text is the short description, even when the
			// popup shows the full one.
			displayReviewsNotification(title, short_description, categoryCode);
			notificationID = notificationReviewsID; // for cancelling current notification
		} else if (categoryCode.equalsIgnoreCase("UHR") || categoryCode.equalsIgnoreCase("UBR") || categoryCode.equalsIgnoreCase("UTR")
				|| categoryCode.equalsIgnoreCase("UKR")) {
			displayUpcomingNotification(title, short_description, categoryCode);
			notificationID = notificationUpComingID; // for cancelling current notification
		} else {
			displaySimpleNotification(title, short_description, categoryCode);
			notificationID = notificationSNID; // for cancelling current notification
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the status-bar entry posted in onCreate before the dialog closes.
				mNotificationManager.cancel(notificationID);
				PushDialogActivity.this.finish();
			}
		});
		pushImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Log.v("PushDialogActivity", "Push_Notification categoryCode 33333 :" + categoryCode);
				// Uses the same code lists as onCreate, so a tap opens the screen that matches the
				// notification posted for this push.
				if (categoryCode.equalsIgnoreCase("HR") || categoryCode.equalsIgnoreCase("BR") || categoryCode.equalsIgnoreCase("TR")
						|| categoryCode.equalsIgnoreCase("KR")) {

					// The extras match displayReviewsNotification's result intent key for key
					// ("id", "moviename", "desce", "image"), so a change to one should be made to
					// the other.
					Intent intent = new Intent(PushDialogActivity.this, MovieReviewDetails.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("categoryCode", categoryCode);
					intent.putExtra("thumnail", "");
					intent.putExtra("id", movieid);
					intent.putExtra("moviename", title);
					intent.putExtra("screen", "push");
					intent.putExtra("desce", full_description);
					intent.putExtra("image", image_url);
					intent.putExtra("aggregaterating", aggregaterating);
					intent.putExtra("userRating", userRating);
					startActivity(intent);
					PushDialogActivity.this.finish();

				} else if (categoryCode.equalsIgnoreCase("UHR") || categoryCode.equalsIgnoreCase("UBR") || categoryCode.equalsIgnoreCase("UTR")
						|| categoryCode.equalsIgnoreCase("UKR")) {
					Intent intent = new Intent(PushDialogActivity.this, UpCommingDetails.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("categoryCode", categoryCode);
					// This branch re-reads the launch intent instead of using locals. releasedate
					// and trailerlink are read only here and in displayUpcomingNotification.
					intent.putExtra("Image", getIntent().getStringExtra("image_url"));
					intent.putExtra("Date", getIntent().getStringExtra("releasedate"));
					intent.putExtra("Title", getIntent().getStringExtra("title"));
					intent.putExtra("Description", getIntent().getStringExtra("full_description"));
					intent.putExtra("Link", getIntent().getStringExtra("trailerlink"));
					intent.putExtra("ScreenName", "push");

					startActivity(intent);
					PushDialogActivity.this.finish();
				} else {
					Intent intent = new Intent(PushDialogActivity.this, HomeScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ScreenName", "push");
					intent.putExtra("categoryCode", categoryCode);
					startActivity(intent);
					PushDialogActivity.this.finish();

				}
				// Runs after finish(), which only schedules the activity's end. The field is still
				// usable, so the notification is removed along with the dialog.
				mNotificationManager.cancel(notificationID);

			}
		});

	}

	@SuppressWarnings("deprecation")
	private void displayReviewsNotification(String title, String message, String categoryCode) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setSmallIcon(R.drawable.launchicon);
		// Pre-increment, so the first notification from this instance shows 1 rather than 0.
		mBuilder.setNumber(++numMessages);
		mBuilder.setAutoCancel(true);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		String movieid = getIntent().getStringExtra("movieid");
		String title_data = getIntent().getStringExtra("title");
		String full_description = getIntent().getStringExtra("full_description");
		String image_url = getIntent().getStringExtra("image_url");
		String aggregaterating = getIntent().getStringExtra("aggregaterating");
		String userRating = getIntent().getStringExtra("userRating");

		Intent resultIntent = new Intent(this, MovieReviewDetails.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.putExtra("categoryCode", categoryCode);
		resultIntent.putExtra("thumnail", "");
		resultIntent.putExtra("id", movieid);
		resultIntent.putExtra("moviename", title_data);
		resultIntent.putExtra("screen", "push");
		resultIntent.putExtra("desce", full_description);
		resultIntent.putExtra("image", image_url);
		resultIntent.putExtra("aggregaterating", aggregaterating);
		resultIntent.putExtra("userRating", userRating);

		// Puts the parents declared for MovieReviewDetails in the manifest ahead of it. Back from
		// the opened screen then goes to its parent instead of leaving the app.
		stackBuilder.addParentStack(MovieReviewDetails.class);
		stackBuilder.addNextIntent(resultIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent but replaces
		// its extras, so the notification opens the newest push's movie rather than an earlier
		// one.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		// The handle stored here is the one both click listeners use to cancel.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationReviewsID, mBuilder.build());
	}

	@SuppressWarnings("deprecation")
	private void displayUpcomingNotification(String title, String message, String categoryCode) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setSmallIcon(R.drawable.launchicon);
		mBuilder.setNumber(++numMessages);
		mBuilder.setAutoCancel(true);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		Intent resultIntent = new Intent(this, UpCommingDetails.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.putExtra("categoryCode", categoryCode);
		resultIntent.putExtra("Image", getIntent().getStringExtra("image_url"));
		resultIntent.putExtra("Date", getIntent().getStringExtra("releasedate"));
		resultIntent.putExtra("Title", getIntent().getStringExtra("title"));
		resultIntent.putExtra("Description", getIntent().getStringExtra("full_description"));
		resultIntent.putExtra("Link", getIntent().getStringExtra("trailerlink"));
		resultIntent.putExtra("ScreenName", "push");

		stackBuilder.addParentStack(UpCommingDetails.class);
		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Posting under 102 replaces only an earlier upcoming notification, because review and
		// simple notifications keep their own IDs.
		mNotificationManager.notify(notificationUpComingID, mBuilder.build());
	}

	@SuppressWarnings("deprecation")
	private void displaySimpleNotification(String title, String message, String categoryCode) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setSmallIcon(R.drawable.launchicon);
		mBuilder.setNumber(++numMessages);
		mBuilder.setAutoCancel(true);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		Intent resultIntent = new Intent(this, HomeScreenActivity.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.putExtra("categoryCode", categoryCode);
		resultIntent.putExtra("ScreenName", "push");
		// Any parents declared for HomeScreenActivity are placed before it on the back stack.
		stackBuilder.addParentStack(HomeScreenActivity.class);
		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationSNID, mBuilder.build());
	}

}
