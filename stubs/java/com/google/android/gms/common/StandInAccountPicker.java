// Stand-in for Google Play services' account picker: no UI; it signs in the stand-in account
// (remembered in its own SharedPreferences), returns RESULT_OK and finishes.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StandInAccountPicker extends Activity {
	public static final String ACCOUNT_NAME = "Google Plus User";
	private static final String PREFS = "gms_standin";
	private static final String SIGNED_IN = "signed_in";

	public static boolean isSignedIn(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SIGNED_IN, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(SIGNED_IN, true).commit();
		setResult(RESULT_OK);
		finish();
	}
}
