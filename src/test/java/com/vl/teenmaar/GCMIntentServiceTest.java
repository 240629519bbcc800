/*
 * One test follows push registration from the home screen through GCMIntentService. It pops
 * started services until it reaches the registration intent, runs that intent through the service,
 * and checks both the broadcast a receiver catches and the service's static regId.
 */
package com.vl.teenmaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Home registers for push; the registration reaches GCMIntentService, which keeps the id and
 * broadcasts it as "REGID" on "com.vl.teenmaar".
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void homeRegistrationBroadcastsTheId() {
		TestSupport.startServer();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		List<String> received = new ArrayList<>();
		// Registered for the action the service broadcasts. received keeps every REGID, so the
		// final check also proves exactly one broadcast arrived.
		home.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getStringExtra("REGID"));
			}
		}, new IntentFilter("com.vl.teenmaar"), Context.RECEIVER_NOT_EXPORTED);

		Intent registration;
		// getNextStartedService pops started intents in order, so this skips BackGroundService and
		// any others until the registration intent comes up.
		do
			registration = shadowOf(home).getNextStartedService();
		while (!GCMIntentService.class.getName().equals(registration.getComponent().getClassName()));
		String id = registration.getStringExtra("registration_id");
		assertNotNull(id);

		// Builds the service with the registration intent and passes that intent to it.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		// The broadcast can arrive after handleIntent returns, hence the wait before the list is
		// compared.
		TestSupport.waitUntil(() -> !received.isEmpty());
		assertEquals(List.of(id), received);
		assertEquals(id, GCMIntentService.regId);
	}
}
