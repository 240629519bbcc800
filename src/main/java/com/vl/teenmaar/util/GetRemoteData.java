/*
 * Two blocking HTTP helpers built on HttpURLConnection, which must run off the main thread. One is
 * a GET that returns the body as an in-memory stream; the other is a form POST for ratings that
 * returns the reply as text. Any Exception, such as a malformed URL or a dropped connection,
 * becomes null rather than reaching the caller.
 */
package com.vl.teenmaar.util;

import android.content.Context;

import com.vl.teenmaar.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP calls to the app's server. Both methods return null when the request fails or the
 * reply status is not 200.
 */
public class GetRemoteData {

	/**
	 * GETs the url and returns the reply body, or null. The body is read whole and the connection
	 * closed here, so the stream handed back holds no network resources for callers to close.
	 */
	public InputStream retrieveStream(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// getResponseCode is what sends the request. Any status other than 200, even another
			// 2xx, gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Copies in chunks of up to 4096 bytes until read returns -1; a 10000-byte body, for
			// example, takes at least three reads: 4096, 4096 and 1808.
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return new ByteArrayInputStream(body.toByteArray());
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, including the early null returns, so the connection is always
			// released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * POSTs one rating and comment to the rating_url setting. mode is "CREATE" or "EDIT". Returns
	 * the reply text, or null.
	 */
	public String submitRating2(Context context, String id, String title, String deviceId, String rating,
			String userName, String comment, String mode) {
		HttpURLConnection connection = null;
		try {
			// Each value is URL-encoded as UTF-8, so a comment like "a&b" is sent as "a%26b" and
			// cannot split into an extra field. A null argument makes encode throw, which ends in
			// null.
			String body = "id=" + URLEncoder.encode(id, "UTF-8")
					+ "&title=" + URLEncoder.encode(title, "UTF-8")
					+ "&deviceid=" + URLEncoder.encode(deviceId, "UTF-8")
					+ "&rating=" + URLEncoder.encode(rating, "UTF-8")
					+ "&username=" + URLEncoder.encode(userName, "UTF-8")
					+ "&comment=" + URLEncoder.encode(comment, "UTF-8")
					+ "&mode=" + URLEncoder.encode(mode, "UTF-8");
			connection = (HttpURLConnection) new URL(context.getString(R.string.rating_url)).openConnection();
			connection.setRequestMethod("POST");
			// setDoOutput(true) has to come before getOutputStream for the body to be sent.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// The status is read only after the body is fully written and its stream closed.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				reply.write(buffer, 0, count);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the reply declares.
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
