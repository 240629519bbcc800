/*
 * Takes a movie name and description from the launching intent, builds a short tweet text, and
 * either posts it or first runs the Twitter authorization flow. onCreate assembles the text and
 * calls custom_post, which starts PostTweetTask when an access token exists and calls authorize
 * otherwise. When login completes, the listener calls custom_post again. Outcomes go back to the
 * caller through setResult with code 101 and a "MSG" extra on the shared resultIntent, after which
 * the activity finishes.
 */
package com.vl.teenmaar.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

public class TwitterActivity extends Activity {
	private static final String TAG = "TwitterDemo";

	/**
	 * Twitter application's OAuth Consumer Key
	 */
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";

	/**
	 * Twitter application's OAuth Consumer Secret
	 */
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/**
	 * Twitter application's OAuth Callback URL
	 */
	private static final String CALLBACK_URL = "https://twitter.com/";

	/**
	 * Registered Callback URL's Scheme
	 */
	private static final String CALLBACK_SCHEME = "twitter-OAUTH-test-app";

	private TwitterApp mTwitter;
	private String data;
	private Intent resultIntent;
	/**
	 * Holds this activity so the anonymous Runnables in postAsToast can pass it to Toast.makeText.
	 */
	private TwitterActivity _activity;
	private enum FROM {
		TWITTER_POST, TWITTER_LOGIN
	}

	private String moviename = "", descreption = "";

	private enum MESSAGE {
		SUCCESS, DUPLICATE, FAILED, CANCELLED
	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		this._activity = this;
		// permitAll lifts StrictMode's thread checks for this thread, so calls made on the main
		// thread are not flagged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// getExtras() is dereferenced directly, so the launching intent must carry extras,
		// including "moviename" and "desce".
		moviename = getIntent().getExtras().getString("moviename");
		descreption = getIntent().getExtras().getString("desce");
		data = "#MoviesHubApp" + "\n" + moviename + "\n" + descreption;
		// Caps the text at the 140-character tweet limit; for example, a 150-character text keeps
		// its first 139 characters.
		if (data.length() > 140)
			data = data.substring(0, 139);

		/* Create new twitter application object */
		mTwitter = new TwitterApp(this, CONSUMER_KEY, CONSUMER_SECRET);
		// The listener must be set before custom_post, because with no token authorize() reports
		// its outcome through it.
		mTwitter.setListener(mTwLoginDialogListener);
		resultIntent = new Intent();
		custom_post();

	}

	/**
	 * Reports the outcome of a login or post; failures set the result and
	 * close the activity.
	 */
	private void postAsToast(final FROM twitterPost, final MESSAGE success) {
		// DUPLICATE and FAILED post results only, and login FAILED sets the result and closes the
		// activity; login SUCCESS only shows a toast.
		switch (twitterPost) {
		case TWITTER_POST:
			switch (success) {
			case SUCCESS:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
				break;
			case DUPLICATE:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						resultIntent.putExtra("MSG","Posting Failed because of duplicate message...");
						setResult(101,resultIntent);
						finish();
					}
				});
				break;
			case FAILED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resultIntent.putExtra("MSG","Posting Failed");
						setResult(101,resultIntent);
						finish();
					}
				});
				break;
			}
			break;
		case TWITTER_LOGIN:
			switch (success) {
			case SUCCESS:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(_activity, "Login Successful", Toast.LENGTH_LONG).show();
					}
				});

				break;
			case FAILED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resultIntent.putExtra("MSG","Login Failed");
						setResult(101,resultIntent);
						finish();
					}
				});
				break;
			}
			break;
		}
	}

	/*
	 * Posts the tweet once login completes, closes the activity otherwise
	 */
	private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onComplete(String value) {
			// Runs after authorization, so custom_post now finds a token and starts the post.
			custom_post();
		}

		@Override
		public void onError(String value) {
			postAsToast(FROM.TWITTER_LOGIN, MESSAGE.FAILED);
			Log.e("TWITTER", value);
			// Clears the stored token so the next attempt goes through authorize again.
			mTwitter.resetAccessToken();
			finish();
		}

		@Override
		public void onCancel(boolean isBackButtonEvent) {
			finish();
		}
	};

	class PostTweetTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progress;
		String postData;
		/**
		 * Stays 0 only when updateStatus returns without throwing; both a missing token and an
		 * exception set it to 1, which onPostExecute turns into the success or failure message.
		 */
		int flag = 0;
		public PostTweetTask(String postData) {
			this.postData = postData;
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(TwitterActivity.this, "",
					"Posting please wait", true);
			// Replaces the shared mTwitter before doInBackground runs, and no listener is set on
			// this new instance here.
			mTwitter = new TwitterApp(TwitterActivity.this, CONSUMER_KEY,
					CONSUMER_SECRET);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mTwitter.hasAccessToken()) {
				try {
					mTwitter.updateStatus(postData);
					
					postAsToast(FROM.TWITTER_POST, MESSAGE.SUCCESS);
				} catch (Exception e) {
					// A duplicate error also writes "MSG" on the same resultIntent that
					// onPostExecute writes, so whichever runs last sets the text.
					if(e.getMessage() != null && e.getMessage().contains("duplicate")){
					postAsToast(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
					}
					flag = 1;
					e.printStackTrace();
				}
			} else {
				flag = 1;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progress.dismiss();
			// Both branches return result code 101, so callers tell success from failure only by
			// the "MSG" text.
			if (flag == 0) {
				resultIntent.putExtra("MSG","Tweet posted successfully...");
				setResult(101,resultIntent);
				finish();
			}else{
				resultIntent.putExtra("MSG","Tweet not posted...");				
				setResult(101,resultIntent);
				finish();
			}
			finish();
		}

	}

	private void custom_post() {

		// Called from onCreate and again from the login listener's onComplete.
		if (mTwitter.hasAccessToken() == true) {
			new PostTweetTask(data).execute();
		}

		else {
			mTwitter.authorize();
		}

	}
}
