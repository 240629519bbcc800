/*
 * Gets the user's Twitter username and returns it to the calling activity. If TwitterApp already
 * holds an access token, the name is stored under "UserName" in the "TeenMaar" preferences and
 * sent back at once as an MSG extra with code Utils.profileReqCode. Otherwise authorize() starts a
 * login, and the listener's onComplete does the same store and return.
 */
package com.vl.teenmaar.getprofilename;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.vl.teenmaar.twitter.TwitterApp;
import com.vl.teenmaar.twitter.TwitterApp.TwDialogListener;
import com.vl.teenmaar.util.Utils;

public class GetTwitterName extends Activity {

	private TwitterApp mTwitter;
	private Intent twIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts StrictMode's main-thread checks on API 9 and later, so blocking work
		// started from onCreate or the listener is not penalized.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		twIntent = new Intent();
		mTwitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY",
				"YOUR_TWITTER_CONSUMER_SECRET");
		// The listener field is set when the object is constructed, before onCreate, so it is
		// non-null here and is registered before authorize() can report back.
		mTwitter.setListener(mTwLoginDialogListener);

		if (mTwitter.hasAccessToken()) {

			SharedPreferences sharedPref2 = getSharedPreferences("TeenMaar",
					Context.MODE_PRIVATE);
			Editor editor = sharedPref2.edit();
			editor.putString("UserName", mTwitter.getUsername());
			editor.commit();
			twIntent.putExtra("MSG", "Profile Name:" + mTwitter.getUsername());
			setResult(Utils.profileReqCode, twIntent);
			finish();
		} else {
			mTwitter.authorize();

		}

	}

	private TwDialogListener mTwLoginDialogListener = new TwDialogListener() {
		@Override
		public void onError(String value) {
			// Unlike onComplete, this path and onCancel finish without putting MSG or calling
			// setResult.
			mTwitter.resetAccessToken();

			finish();
		}

		@Override
		public void onComplete(String value) {

			SharedPreferences sharedPref2 = getSharedPreferences("TeenMaar",
					Context.MODE_PRIVATE);
			Editor editor = sharedPref2.edit();
			editor.putString("UserName", mTwitter.getUsername());
			editor.commit();

			twIntent.putExtra("MSG", "Profile Name:" + mTwitter.getUsername());
			setResult(Utils.profileReqCode, twIntent);
			finish();

		}

		@Override
		public void onCancel(boolean isCancelled) {

			finish();
		}

	};

}
