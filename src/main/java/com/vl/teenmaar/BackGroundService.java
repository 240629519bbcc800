/*
 * Fetches search hints from a server and stores them in the local hints database each time the
 * service is started. onStartCommand picks the request suffix from whether the table already holds
 * rows, then launches UpdatesTask only when a connection is reported. The task downloads and
 * parses the JSON off the main thread. In onPostExecute, on the main thread, it writes every
 * returned id and title with its category code and the current day. The helper opened in onCreate
 * is shared by both steps.
 */
package com.vl.teenmaar;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vl.teenmaar.database.HintsDbHelper;
import com.vl.teenmaar.util.GetRemoteData;
import com.vl.teenmaar.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Checks the server for search item updates
 * </p>
 */
public class BackGroundService extends Service {

	/**
	 * Created in onCreate and used by both onStartCommand and the task's onPostExecute, which
	 * closes it after an insert pass.
	 */
	private HintsDbHelper db = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.v("BackGroundService", "Updates BackGroundService onCreate");
		db = new HintsDbHelper(this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("BackGroundService", "Updates BackGroundService onStartCommand");

		Cursor recCursor = db.queueAll();
		Log.v("BackGroundService", "Updates : count : " + recCursor.getCount());
		String date;
		// An empty table leaves the suffix empty, so the bare search URL is requested; otherwise a
		// ten-character yyyy-MM-dd string for today is appended.
		if (recCursor.getCount() == 0) {
			date = "";
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			date = format.format((new Date()));
		}
		recCursor.close();

		if (Utils.checkInternetConnection(BackGroundService.this)) {
			// Above API 10 the task goes on the shared thread pool, since plain execute runs tasks
			// one at a time on those platforms.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				new UpdatesTask(date).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				new UpdatesTask(date).execute();
			}

		} else {
			Toast.makeText(BackGroundService.this,
					"Please check your internet connection", Toast.LENGTH_LONG)
					.show();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.v("BackGroundService", "Updates BackGroundService onDestroy");
		super.onDestroy();
	}

	/**
	 * Builds its URL from the search_url string plus the date suffix; doInBackground leaves
	 * searchItemResult null on any failure, and onPostExecute then writes nothing.
	 */
	private class UpdatesTask extends AsyncTask<Void, Void, Void> {

		private InputStream searchItemsInputStream = null;
		private GetRemoteData datObj = new GetRemoteData();
		private List<SearchRespBean> searchItemResult = null;
		private String searchItemsURL;
		private String catCode;

		public UpdatesTask(String date) {
			this.searchItemsURL = getString(R.string.search_url) + date;
		}

		@Override
		protected void onPreExecute() {
			Log.v("BackGroundService", "Updates Request URL : " + searchItemsURL);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			searchItemsInputStream = datObj.retrieveStream(searchItemsURL);
			if (searchItemsInputStream != null) {

				// Any Throwable, including a parse that yields null, becomes a null result rather
				// than a crash.
				try {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(
							searchItemsInputStream);
					SearchMainResponse mainResponse = gson.fromJson(reader,
							SearchMainResponse.class);
					searchItemResult = mainResponse.mMainResponse;
				} catch (Throwable e) {
					searchItemResult = null;
				}
			} else {
				searchItemResult = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (searchItemResult != null) {
				// Every row from this run gets the same day stamp, taken once before the loop.
				String updateDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

				for (int i = 0; i < searchItemResult.size(); i++) {
					catCode = searchItemResult.get(i).categoryCode;
					// A category without the subCategories key has no list to store.
					if (searchItemResult.get(i).searchItemsList == null)
						continue;
					Log.v("",
							"Updates :: searchItemsList size :: "
									+ searchItemResult.get(i).searchItemsList
											.size());

					if (searchItemResult.get(i).searchItemsList.size() != 0) {

						for (int j = 0; j < searchItemResult.get(i).searchItemsList
								.size(); j++) {
							db.insertHints(searchItemResult.get(i).searchItemsList.get(j).id,
									searchItemResult.get(i).searchItemsList.get(j).title, catCode, updateDate);
						}

					}

				}

				db.close();
			}

			super.onPostExecute(result);
		}
	}
}
