/*
 * Gets the user's Facebook profile name and returns it to the calling activity. A saved access
 * token and expiry are read from this activity's private preferences. If they give a valid
 * session, a "me" request is sent straight away; otherwise the login dialog runs, and on success
 * it saves the new token and then sends the same request. The name is stored under "UserName" in
 * the "TeenMaar" preferences and sent back in an MSG extra with result code Utils.profileReqCode.
 * Login failures and cancels return their message the same way.
 */
package com.vl.teenmaar.getprofilename;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.vl.teenmaar.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs onActivityResult to pass results to the Facebook object, or a login started from here
 * never completes.
 */
public class GetFacebookName extends Activity {

	/**
	 * Runs Graph requests off the main thread, so IDRequestListener callbacks arrive
	 * asynchronously after onCreate or the login dialog returns.
	 */
	private AsyncFacebookRunner mAsyncRunner;
	private Facebook facebook;
	private String API_KEY;
	private SharedPreferences sharedPreferences;
	private String fbName;
	/**
	 * One result Intent shared by every outcome; each path puts MSG and then calls setResult and
	 * finish.
	 */
	private Intent fbIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		API_KEY = getIntent().getStringExtra("API_KEY");
		facebook = new Facebook(Utils.TeenMaar_API);
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		fbIntent = new Intent();

		// getPreferences is private to this activity, so the token keys are kept apart from the
		// "TeenMaar" file where the name goes.
		sharedPreferences = this.getPreferences(MODE_PRIVATE);
		String access_token = sharedPreferences
				.getString("access_token_2", null);
		// Zero means no expiry was saved, and the session is left as the SDK's default in that
		// case.
		long expires = sharedPreferences.getLong("access_expires_2", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (facebook.isSessionValid()) {

			if (facebook.getAccessToken() != null) {
				mAsyncRunner.request("me", new IDRequestListener());
			}

		} else {

			// Log in to Facebook
			authorizeWithFacebook();
		}
	}

	protected void authorizeWithFacebook() {
		facebook.authorize(this, new String[] { "offline_access",
				"publish_stream", "read_stream", "user_photos",
				"publish_checkins", "photo_upload" },

		new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// Saving before the request lets the next launch reuse the session and skip the
				// dialog, even if the "me" request fails.
				saveFacebookAccess();

				if (facebook.getAccessToken() != null) {
					mAsyncRunner.request("me", new IDRequestListener());
				}

			}

			@Override
			public void onFacebookError(FacebookError error) {
				fbIntent.putExtra("MSG", "Facebook login error");
				setResult(Utils.profileReqCode, fbIntent);
				finish();
			}

			@Override
			public void onError(DialogError e) {
				fbIntent.putExtra("MSG", "Login error");
				setResult(Utils.profileReqCode, fbIntent);
				finish();
			}

			@Override
			public void onCancel() {
				fbIntent.putExtra("MSG", "Login canceled");
				setResult(Utils.profileReqCode, fbIntent);
				finish();
			}
		});
	}

	protected void saveFacebookAccess() {
		Editor editor = sharedPreferences.edit();
		editor.putString("access_token_2", facebook.getAccessToken());
		editor.putLong("access_expires_2", facebook.getAccessExpires());
		// commit writes synchronously, so the token is on disk before the request starts.
		editor.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the login activity's result to the SDK, which then calls the DialogListener
		// above.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Every path sets a result and finishes: the name from onComplete, else the error.
	 */
	private class IDRequestListener implements RequestListener {
		private String fbId;

		@Override
		public void onComplete(String response, final Object state) {
			try {

				Log.d("", "IDRequestONComplete");
				Log.d("", "Response: " + response);
				// Util.parseJson throws FacebookError for error responses, which the second catch
				// turns into the "Facebook login error" message.
				JSONObject json = Util.parseJson(response);

				fbId = json.getString("id");
				// Stored in the outer field, so the name outlives this callback.
				fbName = json.getString("name");

				SharedPreferences sharedPref2 = getSharedPreferences(
						"TeenMaar", Context.MODE_PRIVATE);
				Editor editor = sharedPref2.edit();
				editor.putString("UserName", fbName);
				editor.commit();

				// The caller gets the text "Profile Name:" followed by the name, e.g. "Profile
				// Name:Asha".
				fbIntent.putExtra("MSG", "Profile Name:" + fbName);
				setResult(Utils.profileReqCode, fbIntent);
				finish();

			} catch (JSONException e) {
				Log.d("", "JSONException: " + e.getMessage());
				failed("Login error");
			} catch (FacebookError e) {
				Log.d("", "FacebookError: " + e.getMessage());
				failed("Facebook login error");
			}
		}

		@Override
		public void onIOException(IOException e, final Object state) {
			Log.d("", "IOException: " + e.getMessage());
			failed("Login error");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				final Object state) {
			Log.d("", "FileNotFoundException: " + e.getMessage());
			failed("Login error");
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				final Object state) {
			Log.d("", "MalformedURLException: " + e.getMessage());
			failed("Login error");
		}

		@Override
		public void onFacebookError(FacebookError e, final Object state) {
			Log.d("", "FacebookError: " + e.getMessage());
			failed("Facebook login error");
		}

		private void failed(String msg) {
			fbIntent.putExtra("MSG", msg);
			setResult(Utils.profileReqCode, fbIntent);
			finish();
		}
	}
}
