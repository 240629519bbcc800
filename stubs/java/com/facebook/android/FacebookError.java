// Stand-in for the Facebook Android SDK's FacebookError: an error reply from the (stand-in) server.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
