/*
 * Sign-in runs two network steps on plain threads, first the request token and then, after the
 * user approves, the access token. Each step hands its result back to the main thread through one
 * Handler. showDialog runs on the main thread between the two steps and watches the WebView for
 * the callback URL. setListener must be called before authorize, since every outcome goes to
 * mListener. updateStatus reads the stored token on each call, so it uses whatever the last
 * sign-in left.
 */
package com.vl.teenmaar.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vl.teenmaar.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter with OAuth 1.0a in a dialog holding a WebView and posts status updates
 * through twitter4j. The access token, its secret and the screen name are kept in shared
 * preferences, so a sign-in survives a restart. Listener calls run on the main thread.
 */
public class TwitterApp {

	/**
	 * The custom scheme is never actually loaded: the WebView client catches any URL that begins
	 * with it.
	 */
	public static final String CALLBACK_URL = "teenmaar-twitter://callback";

	/**
	 * These keys live in a preferences file of their own, which is why resetAccessToken can clear
	 * the whole file.
	 */
	private static final String PREFS_NAME = "TeenMaarTwitter";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_SECRET = "access_token_secret";
	private static final String KEY_USERNAME = "user_name";

	private Activity mActivity;
	private TwitterFactory mFactory;
	private SharedPreferences mPrefs;
	private TwDialogListener mListener;
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread even though the work runs
	 * on plain threads.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);

		void onCancel(boolean isBackButtonEvent);
	}

	public TwitterApp(Activity activity, String consumerKey, String consumerSecret) {
		mActivity = activity;
		mPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ConfigurationBuilder builder = new ConfigurationBuilder()
				.setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret)
				.setOAuthRequestTokenURL(activity.getString(R.string.twitter_oauth_request_token_url))
				.setOAuthAccessTokenURL(activity.getString(R.string.twitter_oauth_access_token_url))
				.setRestBaseURL(activity.getString(R.string.twitter_rest_base_url));
		mFactory = new TwitterFactory(builder.build());
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Only checks that a token is stored, not that Twitter still accepts it.
	 */
	public boolean hasAccessToken() {
		return mPrefs.getString(KEY_TOKEN, null) != null;
	}

	/**
	 * Gives "" when nobody has signed in.
	 */
	public String getUsername() {
		return mPrefs.getString(KEY_USERNAME, "");
	}

	public void resetAccessToken() {
		// commit writes synchronously, so hasAccessToken is false as soon as this returns.
		mPrefs.edit().clear().commit();
	}

	/** Posts synchronously in the caller's thread; a failure is thrown. */
	public void updateStatus(String status) throws TwitterException {
		// With no stored token, both parts are empty strings. This is a network call, so Android
		// rejects it on the main thread.
		AccessToken token = new AccessToken(mPrefs.getString(KEY_TOKEN, ""),
				mPrefs.getString(KEY_SECRET, ""));
		mFactory.getInstance(token).updateStatus(status);
	}

	/** Fetches a request token off the main thread, then shows the sign-in dialog. */
	public void authorize() {
		// This one unauthenticated instance carries the whole sign-in. The request token it
		// returns is passed along and later exchanged for the access token.
		final Twitter twitter = mFactory.getInstance();
		new Thread() {
			@Override
			public void run() {
				try {
					final RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(twitter, requestToken);
						}
					});
				} catch (TwitterException e) {
					// On failure, no dialog is shown and the message reaches onError on the main
					// thread.
					postError(e.getMessage());
				}
			}
		}.start();
	}

	private void showDialog(final Twitter twitter, final RequestToken requestToken) {
		final Dialog dialog = new Dialog(mActivity);
		WebView webView = new WebView(mActivity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every other URL, including Twitter's own sign-in pages, loads in the WebView as
				// usual.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// This is dismiss, not cancel, so the cancel listener below does not also fire for
				// a callback.
				dialog.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// Twitter calls back without a verifier when the user denies access.
				if (verifier == null) {
					mListener.onCancel(false);
				} else {
					getAccessToken(twitter, requestToken, verifier);
				}
				return true;
			}
		});
		// Fires when the dialog is cancelled, for example by the back key. The true argument tells
		// this case apart from a denial at the callback, which passes false.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				mListener.onCancel(true);
			}
		});
		dialog.setContentView(webView);
		// twitter4j builds the authorization URL from its default host, not from the configuration.
		webView.loadUrl(mActivity.getString(R.string.twitter_oauth_authorize_url) + "?oauth_token=" + requestToken.getToken());
		dialog.show();
	}

	private void getAccessToken(final Twitter twitter, final RequestToken requestToken,
			final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					final AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
					// The token is stored before onComplete is posted, so the listener can call
					// hasAccessToken or updateStatus right away.
					mPrefs.edit().putString(KEY_TOKEN, token.getToken())
							.putString(KEY_SECRET, token.getTokenSecret())
							.putString(KEY_USERNAME, token.getScreenName()).commit();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onComplete(token.getScreenName());
						}
					});
				} catch (TwitterException e) {
					postError(e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Only the exception's message is passed on, and that message may be null.
	 */
	private void postError(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(message);
			}
		});
	}
}
