/*
 * Loads one search item's details by id and opens the review details screen for it. The
 * constructor builds the URL from the item_url string plus the id, and onPreExecute shows a
 * blocking progress dialog. doInBackground fetches and parses the JSON with Gson. onPostExecute
 * passes the first item's fields as extras to MovieReviewDetails, then cancels the dialog. The
 * context must be able to show a dialog and start an activity, since both go through it.
 */
package com.vl.teenmaar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.vl.teenmaar.reviews.MovieReviewDetails;
import com.vl.teenmaar.util.GetRemoteData;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class GetSearchDetails extends AsyncTask<Void, Void, Void> {

	private InputStream itemStream = null;
	private GetRemoteData datObj = new GetRemoteData();
	private String getItemUrl;
	private Context mContext;
	private SearchItemResponse response = null;
	private List<SearchItemData> itemsData = new ArrayList<SearchItemData>();
	private String mId = null;
	private ProgressDialog waitDialog;

	public GetSearchDetails(Context con, String id) {
		mContext = con;
		mId = id;
		getItemUrl = mContext.getString(R.string.item_url) + id;

	}

	@Override
	protected void onPreExecute() {

		waitDialog = ProgressDialog.show(mContext, "", "Please wait...");
		Log.v("====>", "GetSearchDetails : getItemUrl:" + getItemUrl);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		itemStream = datObj.retrieveStream(getItemUrl);
		if (itemStream != null) {

			try {
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(itemStream);
				response = gson.fromJson(reader, SearchItemResponse.class);
				// A null mMainResponse leaves itemsData null, which onPostExecute treats like a
				// failure.
				itemsData = response.mMainResponse;
			} catch (Throwable e) {
				response = null;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A response without items opens nothing, like a failed one.
		if (response != null && itemsData != null && !itemsData.isEmpty()) {
			Intent i = new Intent(mContext, MovieReviewDetails.class);
			i.putExtra("thumnail", itemsData.get(0).thumb_nail_url);
			i.putExtra("moviename", itemsData.get(0).title);
			i.putExtra("desce", itemsData.get(0).full_description);
			i.putExtra("screen", "review");
			i.putExtra("image", itemsData.get(0).image_url);
			i.putExtra("id", mId);
			// String concatenation turns a null rating into the four-letter text null rather than
			// a null extra.
			i.putExtra("aggregaterating", "" + itemsData.get(0).rating);
			i.putExtra("userRating", "" + itemsData.get(0).user_rating);
			mContext.startActivity(i);

		}
		// Runs whether or not a screen was opened, so the dialog closes on failure too.
		waitDialog.cancel();
		super.onPostExecute(result);
	}

}
