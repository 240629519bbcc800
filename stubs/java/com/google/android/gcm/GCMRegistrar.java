// Stand-in for the GCM client library's GCMRegistrar. register plays the push service's part: it
// makes up a registration id and starts the app's <package>.GCMIntentService with the
// registration intent, so that onRegistered receives it.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "standin-" + UUID.randomUUID());
		context.startService(intent);
	}
}
