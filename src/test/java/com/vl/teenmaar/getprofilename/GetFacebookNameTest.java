/*
 * Runs GetFacebookName directly, with the bare intent the login dialog uses. After sign-in it must
 * finish with Utils.profileReqCode and "Profile Name:" plus the name, and store the name under
 * "UserName" in the "TeenMaar" preferences. With a refused token it must still finish with that
 * code and an error message, and store nothing.
 */
package com.vl.teenmaar.getprofilename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GetFacebookName, started as the details screen's login dialog starts it, signs in
 * through the Facebook stand-in, stores "UserName" in "TeenMaar" and returns Utils.profileReqCode
 * + "MSG".
 */
@RunWith(RobolectricTestRunner.class)
public class GetFacebookNameTest {

	@Test
	public void signsInStoresTheNameAndReturnsIt() {
		Context app = RuntimeEnvironment.getApplication();
		// The intent has no extras, matching how the login dialog starts it.
		GetFacebookName activity = Robolectric.buildActivity(GetFacebookName.class,
				new Intent(app, GetFacebookName.class)).setup().get();
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(Utils.profileReqCode, shadowOf(activity).getResultCode());
		// The message is the "Profile Name:" prefix followed by the stored name.
		assertEquals("Profile Name:Facebook User", shadowOf(activity).getResultIntent().getStringExtra("MSG"));
		assertEquals("Facebook User",
				app.getSharedPreferences("TeenMaar", Context.MODE_PRIVATE).getString("UserName", null));
	}

	/** A profile request Facebook refuses (a stored token it never issued) still answers the caller. */
	@Test
	public void refusedProfileRequestReturnsTheError() {
		Context app = RuntimeEnvironment.getApplication();
		// This activity keeps its token under its own file and key, separate from
		// ShareOnFacebook's.
		app.getSharedPreferences("getprofilename.GetFacebookName", Context.MODE_PRIVATE).edit()
				.putString("access_token_2", "revoked-token").commit();
		GetFacebookName activity = Robolectric.buildActivity(GetFacebookName.class,
				new Intent(app, GetFacebookName.class)).setup().get();
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(Utils.profileReqCode, shadowOf(activity).getResultCode());
		assertEquals("Facebook login error", shadowOf(activity).getResultIntent().getStringExtra("MSG"));
		// A failed request must leave "UserName" unset.
		assertNull(app.getSharedPreferences("TeenMaar", Context.MODE_PRIVATE).getString("UserName", null));
	}
}
