/*
 * Checks home's Share menu item and the share activity. The first test asserts the extras the item
 * passes, then runs ShareOnFacebook until its outcome dialog shows, taps OK and waits for the
 * activity to finish. The second test seeds a token the server refuses and expects the error text.
 * Because home's lists may show their own progress dialogs at the same time, the outcome dialog is
 * found by filtering rather than by taking the latest one.
 */
package com.vl.teenmaar.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's Share item starts ShareOnFacebook, which signs in, posts the app and shows the outcome
 * in a dialog whose OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareOnFacebookTest {

	@Test
	public void homeShareItemPostsTheApp() {
		TestSupport.startServer();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// The menu click starts the activity synchronously, so no wait is needed before reading
		// the intent.
		shadowOf(home).clickMenuItem(R.id.action_share);
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareOnFacebook.class.getName(), share.getComponent().getClassName());
		assertEquals(home.getString(R.string.share_description), share.getStringExtra("Description"));
		assertEquals("TeenMaar", share.getStringExtra("AppName"));
		assertEquals(home.getString(R.string.share_app_url), share.getStringExtra("AppUrl"));
		// The image URL points at the local server's address and port.
		assertEquals("http://127.0.0.1:18080/img/launchicon.png", share.getStringExtra("ImgUrl"));
		assertEquals(Utils.TeenMaar_API, share.getStringExtra("API_KEY"));

		ShareOnFacebook activity = Robolectric.buildActivity(ShareOnFacebook.class, share).setup().get();
		// The post runs in the background, so the dialog only appears after polling.
		TestSupport.waitUntil(() -> outcome() != null);
		assertEquals("Posted successfully...", shadowOf(outcome()).getMessage());
		// OK on the outcome dialog is what finishes the activity.
		outcome().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(activity::isFinishing);
	}

	/** A post Facebook refuses, here for a stored token it never issued, is reported as an error. */
	@Test
	public void refusedPostIsReportedAsError() {
		Context app = RuntimeEnvironment.getApplication();
		// The share activity keeps its token under this file and key; with one stored, it skips
		// sign-in and posts with it.
		app.getSharedPreferences("facebook.ShareOnFacebook", Context.MODE_PRIVATE).edit()
				.putString("access_token_1", "revoked-token").commit();
		// No AppUrl or ImgUrl extras are given, so the test also shows the activity reaches an
		// outcome without them.
		Intent share = new Intent(app, ShareOnFacebook.class).putExtra("Description", "An app")
				.putExtra("AppName", "TeenMaar").putExtra("API_KEY", Utils.TeenMaar_API);
		Robolectric.buildActivity(ShareOnFacebook.class, share).setup();
		TestSupport.waitUntil(() -> outcome() != null);
		assertEquals("Unexpected error from facebook server", shadowOf(outcome()).getMessage());
	}

	/**
	 * The showing message dialog, or null. Home's lists may show progress dialogs (alert dialogs too)
	 * meanwhile, so the latest dialog is not necessarily it.
	 */
	private static AlertDialog outcome() {
		// getShownDialogs also returns dialogs that have since been dismissed, so isShowing
		// filters them out. ProgressDialog extends AlertDialog, so it is excluded explicitly.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
				return (AlertDialog) dialog;
		return null;
	}
}
