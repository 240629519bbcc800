/*
 * Turns an incoming C2DM push broadcast into a launch of PushDialogActivity, copying the push's
 * extras onto the dialog intent. The category extra decides which keys are copied: the review set
 * for HR, BR, TR, KR and SN, and the upcoming set for UHR, UBR, UTR and UKR. Only the RECEIVE
 * action is handled, and other actions do nothing.
 */
package com.vl.teenmaar.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MHPushNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Putting the literal first means an intent with no action just fails the test instead of
		// throwing.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Log.v("C2DM", "Push_Notification Received message ");
			String categoryCode = intent.getStringExtra("category");
			// create intent for dialog popup
			Intent dialogIntent = new Intent(context, PushDialogActivity.class);
			// CLEAR_TOP closes whatever sits above an already running dialog in its task, so a new
			// push does not pile another popup on top.
			dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is needed because a receiver's Context is not an Activity, and starting an
			// activity from it without this flag is rejected.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// SN travels with the review fields, but the dialog handles it as a simple
			// notification. Unlisted codes still open the dialog with only their code.
			dialogIntent.putExtra("categoryCode", categoryCode);
			// Codes are compared case-insensitively, so "hr" also takes this branch. The dialog
			// repeats these same lists to choose its notification and its tap target.
			if (categoryCode.equalsIgnoreCase("HR") || categoryCode.equalsIgnoreCase("BR") || categoryCode.equalsIgnoreCase("TR")
					|| categoryCode.equalsIgnoreCase("KR") || categoryCode.equalsIgnoreCase("SN")) {
				Log.v("MHPushNotificationReceiver", "Push_Notification categoryCode 11111 : " + categoryCode);
				String movieid = intent.getStringExtra("movieid");
				String title = intent.getStringExtra("title");
				String short_description = intent.getStringExtra("short_description");
				String full_description = intent.getStringExtra("full_description");
				String image_url = intent.getStringExtra("image_url");
				String packagename = intent.getStringExtra("packagename");
				String aggregaterating = intent.getStringExtra("aggregaterating");
				String userRating = intent.getStringExtra("userRating");
				Log.v("MHPushNotificationReceiver", "Push_Notification userRating : " + userRating);

				dialogIntent.putExtra("categoryCode", categoryCode);
				dialogIntent.putExtra("movieid", movieid);
				dialogIntent.putExtra("title", title);
				dialogIntent.putExtra("short_description", short_description);
				dialogIntent.putExtra("full_description", full_description);
				dialogIntent.putExtra("image_url", image_url);
				dialogIntent.putExtra("packagename", packagename);
				dialogIntent.putExtra("aggregaterating", aggregaterating);
				dialogIntent.putExtra("userRating", userRating);

			} else if (categoryCode.equalsIgnoreCase("UHR") || categoryCode.equalsIgnoreCase("UBR") || categoryCode.equalsIgnoreCase("UTR")
					|| categoryCode.equalsIgnoreCase("UKR")) {

				String movieid = intent.getStringExtra("movieid");
				String title = intent.getStringExtra("title");
				String short_description = intent.getStringExtra("short_description");
				String full_description = intent.getStringExtra("full_description");
				String image_url = intent.getStringExtra("image_url");
				String releasedate = intent.getStringExtra("releasedate");
				// The trailer arrives as movieTrailer but is forwarded as trailerlink, which is
				// the key PushDialogActivity reads when it opens UpCommingDetails.
				String trailerlink = intent.getStringExtra("movieTrailer");

				dialogIntent.putExtra("categoryCode", categoryCode);
				dialogIntent.putExtra("movieid", movieid);
				dialogIntent.putExtra("title", title);
				dialogIntent.putExtra("short_description", short_description);
				dialogIntent.putExtra("full_description", full_description);
				dialogIntent.putExtra("image_url", image_url);
				dialogIntent.putExtra("releasedate", releasedate);
				dialogIntent.putExtra("trailerlink", trailerlink);

			}
			// This receiver posts no status-bar notification itself. The dialog does that in its
			// onCreate, so nothing appears for a push until this activity starts.
			context.startActivity(dialogIntent);

		}

	}

}
