/*
 * Receives Google Cloud Messaging callbacks for the sender id given to the base class. On
 * registration it stores the id in the static regId and broadcasts it on the action
 * com.vl.teenmaar with the extra REGID. Errors, messages and unregistration are only logged.
 */
package com.vl.teenmaar;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "===GCMIntentService===";
	public static String regId;

	/**
     * Passes the GCM sender id to the base service.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
    
	@Override
	protected void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent message) {
        Log.i(TAG, "new message= ");
 
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		//Notify app of the registration id via broadcast.
        Log.i(TAG, "Push_Notification registered: regId = " + registrationId);
        
        // Kept in a static field so other classes can read the id after this callback returns.
        GCMIntentService.regId = registrationId;
        final Intent it = new Intent("com.vl.teenmaar");
        it.putExtra("REGID", GCMIntentService.regId);
        sendBroadcast(it);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "unregistered = " + regId);
	}

	

}
