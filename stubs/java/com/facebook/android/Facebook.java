// Stand-in for the Facebook Android SDK's Facebook class. authorize signs a fixed stand-in user in
// without any UI (onComplete is posted to the main looper), and request answers locally: "me" with
// the user's id and name, a POST to "me/feed" with the new post's id, anything else, any request
// without a valid session or with a token this process never issued with an error JSON.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Facebook {
	static final String USER_ID = "100000000000001";
	static final String USER_NAME = "Facebook User";
	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static final Set<String> ISSUED = Collections.synchronizedSet(new HashSet<String>());

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		accessToken = "standin-" + UUID.randomUUID();
		ISSUED.add(accessToken);
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		final Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** authorize starts no activity, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) {
		if (!isSessionValid()) {
			return error("OAuthException", "An active access token must be used");
		}
		if (!ISSUED.contains(accessToken)) {
			return error("OAuthException", "Invalid OAuth access token.");
		}
		if ("me".equals(graphPath) && "GET".equals(httpMethod)) {
			return "{\"id\":\"" + USER_ID + "\",\"name\":\"" + USER_NAME + "\"}";
		}
		if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
			return "{\"id\":\"" + USER_ID + "_" + System.currentTimeMillis() + "\"}";
		}
		return error("GraphMethodException", "Unsupported request");
	}

	private static String error(String type, String message) {
		return "{\"error\":{\"type\":\"" + type + "\",\"message\":\"" + message + "\"}}";
	}
}
