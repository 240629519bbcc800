/*
 * Tests the sign-in path of MovieReviewDetails when no user name is stored yet. rateAndSubmit
 * opens the screen, rates, comments and taps submit, which leaves the sign-in choice dialog
 * showing. A test then taps Google or Facebook, runs the activity that button started, and hands
 * its result back with receiveResult, because Robolectric does not deliver results between
 * separately built activities. Success is judged in three places: the submit button turning into
 * "edit", the UserName stored in the "TeenMaar" preferences, and the raw comments JSON the local
 * server returns.
 */
package com.vl.teenmaar.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.gms.common.StandInAccountPicker;
import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.getprofilename.GetFacebookName;
import com.vl.teenmaar.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sign-in: rating a movie with no stored user name opens the sign-in choice; Google+ (through
 * the Play services stand-in) or Facebook (GetFacebookName) stores the name and the rating then goes
 * out under it; a failed sign-in sends nothing. Movies: reviews ids 40, 39 and 37 (KR); no other test
 * rates them.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieReviewDetailsSignInTest {

	@Test
	public void googlePlusSignInStoresTheNameAndSubmits() throws Exception {
		// Returns the controller rather than the activity so that this test can replay the
		// lifecycle afterwards.
		ActivityController<MovieReviewDetails> controller = rateAndSubmit("40", "Nilgiri Night Mail",
				"t4 rated after Google+ sign-in");
		MovieReviewDetails screen = controller.get();
		// The Google button starts the account picker for a result rather than with a plain start.
		signInDialog().findViewById(R.id.btn_gsign_in).performClick();
		IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(StandInAccountPicker.class.getName(), picker.intent.getComponent().getClassName());
		// Running the picker lets it do its own work, but its result reaches the screen only
		// through the receiveResult call below, here RESULT_OK with no data.
		Robolectric.buildActivity(StandInAccountPicker.class, picker.intent).setup();
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null);

		// The submit button reads "edit" only after the server has taken the rating, so this waits
		// out the whole sign-in and submit round trip.
		TestSupport.waitUntil(() -> "edit".equals(((Button) screen.findViewById(R.id.submit)).getText().toString()));
		assertEquals(StandInAccountPicker.ACCOUNT_NAME, userName());
		// A substring match on the server's JSON, which relies on the field order username,
		// rating, comment.
		assertTrue(comments("40").contains("\"username\":\"" + StandInAccountPicker.ACCOUNT_NAME
				+ "\",\"rating\":\"4.0\",\"comment\":\"t4 rated after Google+ sign-in\""));

		// left and opened again, the screen reconnects but sends nothing (no wait dialog)
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Pausing, stopping, starting and resuming again is how leaving the screen and returning
		// is replayed.
		controller.pause().stop().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// An unchanged count of shown dialogs means no wait dialog was opened, so no second submit
		// went out.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void facebookSignInResultSubmitsUnderTheStoredName() throws Exception {
		MovieReviewDetails screen = rateAndSubmit("39", "Kolam Code", "t4 rated after Facebook sign-in").get();
		Dialog choice = signInDialog();
		choice.findViewById(R.id.btn_fsign_in).performClick();
		IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(GetFacebookName.class.getName(), login.intent.getComponent().getClassName());
		// The result is handed back below with this same intent, so the request code the screen
		// sees is Utils.profileReqCode.
		assertEquals(Utils.profileReqCode, login.requestCode);
		GetFacebookName facebook = Robolectric.buildActivity(GetFacebookName.class, login.intent).setup().get();
		// GetFacebookName finishes itself once its lookup ends; only then are its result code and
		// result intent final.
		TestSupport.waitUntil(facebook::isFinishing);
		shadowOf(screen).receiveResult(login.intent, shadowOf(facebook).getResultCode(),
				shadowOf(facebook).getResultIntent());

		TestSupport.waitUntil(() -> "edit".equals(((Button) screen.findViewById(R.id.submit)).getText().toString()));
		// A successful Facebook result also closes the sign-in choice dialog.
		assertFalse(choice.isShowing());
		// The toast shows the name the lookup returned, which is also the name the comment goes
		// out under.
		assertTrue(ShadowToast.showedToast("Profile Name:Facebook User"));
		assertTrue(comments("39").contains("\"username\":\"Facebook User\",\"rating\":\"4.0\","
				+ "\"comment\":\"t4 rated after Facebook sign-in\""));
	}

	/** A Facebook sign-in that fails (its stored token is refused) stores no name and sends nothing. */
	@Test
	public void failedFacebookSignInSendsNothing() {
		MovieReviewDetails screen = rateAndSubmit("37", "Madurai Mechanic", "t4 never sent").get();
		// Stores a token under access_token_2 in GetFacebookName's preferences before the button
		// is tapped, so the lookup runs with the refused token.
		RuntimeEnvironment.getApplication().getSharedPreferences("getprofilename.GetFacebookName", Context.MODE_PRIVATE)
				.edit().putString("access_token_2", "revoked-token").commit();
		signInDialog().findViewById(R.id.btn_fsign_in).performClick();
		IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		GetFacebookName facebook = Robolectric.buildActivity(GetFacebookName.class, login.intent).setup().get();
		TestSupport.waitUntil(facebook::isFinishing);
		shadowOf(screen).receiveResult(login.intent, shadowOf(facebook).getResultCode(),
				shadowOf(facebook).getResultIntent());
		assertTrue(ShadowToast.showedToast("Facebook login error"));
		// After the failure, submit stays enabled so the user can try again, and UserName stays
		// unset.
		assertTrue(screen.findViewById(R.id.submit).isEnabled());
		assertNull(userName());
	}

	/** Opens the details as a list tap does, gives four stars and a comment, and taps submit. */
	private static ActivityController<MovieReviewDetails> rateAndSubmit(String id, String title, String comment) {
		// The server holds the comments that this class reads back by id.
		TestSupport.startServer();
		// a device always has one; Robolectric leaves it unset
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "t4signintest");
		// The same extras a list tap sends; a userRating of "0" makes the screen treat the movie
		// as not yet rated.
		Intent details = new Intent(RuntimeEnvironment.getApplication(), MovieReviewDetails.class)
				.putExtra("screen", "review").putExtra("id", id).putExtra("moviename", title)
				.putExtra("desce", "description").putExtra("image", "http://127.0.0.1:18080/img/poster_" + id + ".png")
				.putExtra("aggregaterating", "4.0").putExtra("userRating", "0");
		ActivityController<MovieReviewDetails> controller = Robolectric.buildActivity(MovieReviewDetails.class, details)
				.setup();
		MovieReviewDetails screen = controller.get();
		((RatingBar) screen.findViewById(R.id.star_rating)).setRating(4);
		((EditText) screen.findViewById(R.id.comment_box)).setText(comment);
		// Robolectric gives each test fresh preferences, so no UserName is stored and this click
		// opens the sign-in choice instead of sending.
		screen.findViewById(R.id.submit).performClick();
		return controller;
	}

	private static Dialog signInDialog() {
		// The newest dialog must be the sign-in choice: it has to be showing and contain the
		// Google button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.btn_gsign_in) != null);
		return dialog;
	}

	/**
	 * Returns null while no sign-in has stored a name.
	 */
	private static String userName() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TeenMaar", Context.MODE_PRIVATE)
				.getString("UserName", null);
	}

	/**
	 * Reads the comments straight from the server, bypassing the app, as one UTF-8 string.
	 */
	private static String comments(String id) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:18080/comments?id=" + id).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
