/*
 * Posts a movie review to the user's Facebook feed and returns the outcome to the caller as result
 * code 111 with a "MSG" text extra. onCreate reads the review from the intent. With a valid
 * session it posts at once; otherwise it starts authorization, whose onComplete builds the same
 * post bundle. Posting runs in the PostToWall task, which finishes the activity. The login flag is
 * set when posting follows authorization and tells that task to skip its progress dialog.
 */
package com.vl.teenmaar.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.vl.teenmaar.util.Utils;

public class ReviewShareOnFacebook extends Activity {

	private Facebook facebook = new Facebook(Utils.TeenMaar_API);
	private SharedPreferences sharedPreferences;
	private String descriptionMsg;
	private String movieName;
	private String movieRating;
	private String imageUrl;
	private String link;
	private Intent facebookInt;
	private boolean login = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hashtag line is always appended after the description text.
		descriptionMsg = getIntent().getStringExtra("desce") + "\n"+"#MoviesHubApp";
		movieName = getIntent().getStringExtra("moviename");
		movieRating = getIntent().getStringExtra("rating");
		String url = getIntent().getStringExtra("image");
		link= "https://play.google.com/store/apps/details?id=com.vl.teenmaar";
		// internal image host is replaced by the externally reachable one
		if (url.contains("172.20.52.129")) {
			imageUrl = url.replace("172.20.52.129", "203.0.113.47");
		} else {
			imageUrl = url;
		}

		  facebookInt = new Intent(); 
		sharedPreferences = getPreferences(MODE_PRIVATE);

		if (facebook.isSessionValid()) {
			if (facebook.getAccessToken() != null) {
				Bundle bundle = new Bundle();
				// A rating of "No Rating", in any case, drops the rating line and blanks the
				// caption. Any other value gives a message of name, blank line, "My Rating :" plus
				// the value, then the description.
				if (movieRating.equalsIgnoreCase("No Rating")) {
					bundle.putString("message", movieName + "\n" + descriptionMsg);
					bundle.putString("caption", "");
				} else {
					bundle.putString("message", movieName +"\n"+ "\n My Rating :"
							+ movieRating + "\n" + descriptionMsg);
					bundle.putString("caption", movieRating);
				}
				bundle.putString("picture", imageUrl);
				bundle.putString("link", link);
				bundle.putString("name", movieName);
				bundle.putString("access_token", facebook.getAccessToken());
				// false, so PostToWall both shows and later cancels its progress dialog.
				login = false;
				new PostToWall(bundle).execute();

			}
		} else {
			authorizeWithFacebook();
		}

	}

	protected void authorizeWithFacebook() {
		// Every failure callback below ends the activity with result 111 and a short message, so
		// the caller always gets a result.
		facebook.authorize(
				this,
				new String[] { "offline_access", "publish_stream",
						"user_photos","publish_checkins","photo_upload" },
				new Facebook.DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						// Stores the token and expiry under "access_token" and "access_expires" in
						// this activity's private preferences.
						saveFacebookAccess();

						if (facebook.getAccessToken() != null) {
							Bundle bundle = new Bundle();
							if (movieRating.equalsIgnoreCase("No Rating")) {
								bundle.putString("message", movieName + "\n" + descriptionMsg);
								bundle.putString("caption", "");
							} else {
								bundle.putString("message", movieName + "\n"+"\n My Rating :"
										+ movieRating + "\n" + descriptionMsg);
								bundle.putString("caption", movieRating);
							}
							bundle.putString("picture", imageUrl);
							bundle.putString("name", movieName);
							bundle.putString("link", link);
							bundle.putString("access_token",
									facebook.getAccessToken());
							// true makes PostToWall skip the dialog in both onPreExecute and
							// onPostExecute, so it never cancels a dialog it did not show.
							login = true;
							new PostToWall(bundle).execute();

						}
					}

					@Override
					public void onFacebookError(FacebookError e) {
						facebookInt.putExtra("MSG", "Facebook login error");
						setResult(111, facebookInt);
	        			finish();

					}

					@Override
					public void onError(DialogError e) {
						facebookInt.putExtra("MSG", "Login error");
						setResult(111, facebookInt);
	        			finish();
					}

					@Override
					public void onCancel() {
						facebookInt.putExtra("MSG", "Login canceled");
						setResult(111, facebookInt);
	        			finish();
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
		editor.putString("access_token", facebook.getAccessToken());
		editor.putLong("access_expires", facebook.getAccessExpires());
		editor.commit();
	}

	/*
	 * --------------------- login with existing facebook sessions
	 * -------------------- -- For login with existing sessions onActivityRun
	 * -- method should be call
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result of the authorization activity to the SDK, which then calls the
		// DialogListener given to authorize.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Sends the post bundle to the me/feed graph path off the UI thread, then reports through
	 * setResult and finish on the UI thread.
	 */
	private class PostToWall extends AsyncTask<Void, Void, Void> {
		private Bundle postBndl;
		private ProgressDialog fbDialog;
		private String response;

		public PostToWall(Bundle bundle) {
			this.postBndl = bundle;
		}

		@Override
		protected void onPreExecute() {
		if(!login)
			fbDialog = ProgressDialog.show(ReviewShareOnFacebook.this, "",
		        "Posting please wait...", true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception leaves response null, which onPostExecute treats as a failure.
				response = facebook.request("me/feed", postBndl, "POST");

			} catch (Exception e) {
				response = null;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(!login)
			fbDialog.cancel();
			
			// Success means a non-null reply with no "error" substring anywhere; a reply carrying
			// only the new post's id passes.
			if (response != null && !response.contains("error")) {
				facebookInt.putExtra("MSG", "Posted successfully...");
				setResult(111, facebookInt);
    			finish();
			} else {
				facebookInt.putExtra("MSG", "Facebook error...");
				setResult(111, facebookInt);
    			finish();
			}

			super.onPostExecute(result);
		}

	}

}
