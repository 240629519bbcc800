/*
 * Static helpers for a network check and the device id, plus two constants shared by several
 * screens.
 */
package com.vl.teenmaar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class Utils {

	/** Result code of both sign-in screens (GetFacebookName, GetTwitterName). */
	public static final int profileReqCode = 202;

	/** Facebook app id. */
	public static final String TeenMaar_API = "YOUR_FACEBOOK_APP_ID";

	/**
	 * @return true when a network is connected
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no network, which counts as offline; the
		// tests set it to null to take the app offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return the device's ANDROID_ID, sent with comments and ratings
	 */
	public static String getDeviceID(Context context) {
		// Read fresh from Settings.Secure on each call, with no caching here.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
