/*
 * Shares a text, picture and link to the user's Facebook feed using an app key passed in the
 * intent. It reports the result in an alert whose OK button finishes the activity. It first
 * restores a saved token and expiry from private preferences, so a still-valid session posts at
 * once with no authorization. Otherwise authorizeWithFacebook runs and, on success, saves the new
 * token before posting. The PostToWall task does the network post and shows its progress dialog on
 * every post.
 */
package com.vl.teenmaar.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

public class ShareOnFacebook extends Activity {

	private Facebook facebook;
	private SharedPreferences sharedPreferences;
	private String descriptionMsg;
	private String appName;
	private String urlFromSrvr;
	private String appUrl;
	private String API_KEY;
	private Intent facebookInt;
	private boolean login = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All four extras come straight from the caller and none is checked for null here.
		descriptionMsg = getIntent().getStringExtra("Description");
		appName = getIntent().getStringExtra("AppName");
		appUrl = getIntent().getStringExtra("AppUrl");
		urlFromSrvr = getIntent().getStringExtra("ImgUrl");
		
		API_KEY = getIntent().getStringExtra("API_KEY");
		
		// The client is built on each launch from the API_KEY extra, so the caller decides which
		// app key is used.
		facebook= new Facebook(API_KEY);
		facebookInt = new Intent();
		sharedPreferences = getPreferences(MODE_PRIVATE);
		// These keys must match the ones in saveFacebookAccess. A missing expiry reads as 0 and is
		// then not applied.
		String access_token = sharedPreferences.getString("access_token_1",null);
		long expires = sharedPreferences.getLong("access_expires_1",0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}    

		// Set expires..

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		// A restored, unexpired token posts right away; otherwise the user goes through
		// authorization.
		if (facebook.isSessionValid()) {
			if (facebook.getAccessToken() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("message", descriptionMsg);
				bundle.putString("picture", urlFromSrvr);
				bundle.putString("name", appName);
				bundle.putString("link", appUrl);
				bundle.putString("access_token", facebook.getAccessToken());
				login = false;
				new PostToWall(bundle).execute();

			}
		} else {
			authorizeWithFacebook();
		}

	}

	protected void authorizeWithFacebook() {
		// Each failure path shows its message in an alert and ends the activity only when the user
		// presses OK.
		facebook.authorize(
				this,
				new String[] { "offline_access", "publish_stream","read_stream",
						"user_photos","publish_checkins","photo_upload" },
				new Facebook.DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						saveFacebookAccess();

						if (facebook.getAccessToken() != null) {
							Bundle bundle = new Bundle();
							bundle.putString("message", descriptionMsg);
							bundle.putString("picture", urlFromSrvr);
							bundle.putString("name", appName);
							bundle.putString("link", appUrl);
							bundle.putString("access_token",
									facebook.getAccessToken());
							login = true;
							new PostToWall(bundle).execute();

						}
					}

					@Override
					public void onFacebookError(FacebookError e) {
						alertDialogMessage("Facebook login error");

					}

					@Override
					public void onError(DialogError e) {
						alertDialogMessage("Login error");
					}

					@Override
					public void onCancel() {
						alertDialogMessage("Login canceled");
					}
				});
	}

	/*
	 * Save the access token. This method should be called in onComplete method
	 * of AuthorizeListener class right after receiving the access token from
	 * Facebook, and before fetching user name, uid, friend list etc.
	 */
	protected void saveFacebookAccess() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("access_token_1", facebook.getAccessToken());
		editor.putLong("access_expires_1", facebook.getAccessExpires());
		editor.commit();
	}

	/**
	 * Shows msg in an alert; pressing OK closes it and finishes the activity, so every outcome
	 * waits for the user's acknowledgment.
	 */
	private void alertDialogMessage(String msg) {

		new AlertDialog.Builder(ShareOnFacebook.this)
				.setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the authorization activity's result to the SDK so it can call the DialogListener
		// given to authorize.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	private class PostToWall extends AsyncTask<Void, Void, Void> {
		private Bundle postBndl;
		private ProgressDialog fbDialog;
		private String response;

		public PostToWall(Bundle bundle) {
			this.postBndl = bundle;
		}

		@Override
		protected void onPreExecute() {
			// Shown for every post, including one that follows authorization, and always cancelled
			// in onPostExecute.
			fbDialog = ProgressDialog.show(ShareOnFacebook.this, "",
	        "Posting please wait...", true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The raw reply is logged at verbose level before it is parsed.
				response = facebook.request("me/feed", postBndl, "POST");
				Log.v("launchPost", "RESPONSE :: " + response);
				// An error reply throws here; a reply without the new post's id is no post either.
				if (!Util.parseJson(response).has("id")) {
					response = null;
				}

			} catch (Exception e) {
				response = null;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			fbDialog.cancel();
			// Only a reply that parsed and named the new post's id is left non-null.
			if (response != null && response.contains("id")) {
				
				alertDialogMessage("Posted successfully...");
			} else {
				alertDialogMessage("Unexpected error from facebook server");
			}
			super.onPostExecute(result);
		}

	}

}
