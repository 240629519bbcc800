// Stand-in for the Facebook Android SDK's DialogError: a failure of the login dialog (the
// stand-in shows no dialog, so it never raises one).
package com.facebook.android;

public class DialogError extends Exception {
}
