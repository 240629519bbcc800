/*
 * Runs GetTwitterName twice in one test, because the second run depends on state the first leaves
 * behind. The first run shows TwitterApp's sign-in dialog, which approveSignIn answers; it then
 * stores "UserName" and finishes with Utils.profileReqCode and "Profile Name:" plus the name. The
 * second run must finish during setup with the same result, using the stored token and showing no
 * new dialog.
 */
package com.vl.teenmaar.getprofilename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.twitter.TwitterActivityTest;
import com.vl.teenmaar.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * GetTwitterName, started as the details screen's login dialog starts it, signs in
 * through TwitterApp's dialog, stores "UserName" and returns Utils.profileReqCode + "MSG".
 */
@RunWith(RobolectricTestRunner.class)
public class GetTwitterNameTest {

	@Test
	public void signsInStoresTheNameThenAnswersAtOnceWithTheStoredToken() throws Exception {
		TestSupport.startServer();
		GetTwitterName first = Robolectric.buildActivity(GetTwitterName.class, signIn()).setup().get();
		// The dialog is answered with the helper from TwitterActivityTest, so both tests drive the
		// sign-in the same way.
		TwitterActivityTest.approveSignIn();
		TestSupport.waitUntil(first::isFinishing);
		assertEquals(Utils.profileReqCode, shadowOf(first).getResultCode());
		assertEquals("Profile Name:stub_moviefan", shadowOf(first).getResultIntent().getStringExtra("MSG"));
		assertEquals("stub_moviefan", userName());

		// The token TwitterApp stored lets the next sign-in answer without any dialog.
		Dialog signInDialog = ShadowDialog.getLatestDialog();
		GetTwitterName again = Robolectric.buildActivity(GetTwitterName.class, signIn()).setup().get();
		// No waitUntil here: with the stored token the activity has already finished by the end of
		// setup.
		assertTrue(again.isFinishing());
		assertSame(signInDialog, ShadowDialog.getLatestDialog());
		assertEquals(Utils.profileReqCode, shadowOf(again).getResultCode());
		assertEquals("Profile Name:stub_moviefan", shadowOf(again).getResultIntent().getStringExtra("MSG"));
	}

	private static Intent signIn() {
		return new Intent(RuntimeEnvironment.getApplication(), GetTwitterName.class);
	}

	private static String userName() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TeenMaar", Context.MODE_PRIVATE)
				.getString("UserName", null);
	}
}
