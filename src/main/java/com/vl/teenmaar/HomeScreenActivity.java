/*
 * Starts the hint service and push registration, then loads the four upcoming lists on a
 * background task behind a progress dialog. The tabs are built only when that task ends, so every
 * tab's fragment finds its upcoming list already loaded, or empty if its load failed. Each tab
 * selection puts a new fragment into home_container. The lists, page counters and end-of-data
 * flags live on the activity, and fragments read and change them through the getters, setters and
 * public fields. The share item passes the app's share texts and Facebook app id to
 * ShareOnFacebook.
 */
package com.vl.teenmaar;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vl.teenmaar.facebook.ShareOnFacebook;
import com.vl.teenmaar.news.BollywoodNewsFragment;
import com.vl.teenmaar.news.HollyWoodNewsFragment;
import com.vl.teenmaar.news.KollywoodNewsFragment;
import com.vl.teenmaar.news.NewsList;
import com.vl.teenmaar.news.TollywoodNewsFragment;
import com.vl.teenmaar.reviews.BollywoodReviewsFragment;
import com.vl.teenmaar.reviews.HollyWoodReviewsFragment;
import com.vl.teenmaar.reviews.KollywoodReviewsFragment;
import com.vl.teenmaar.reviews.MovieReviewsList;
import com.vl.teenmaar.reviews.TollywoodReviewsFragment;
import com.vl.teenmaar.upcoming.UpCommingList;
import com.vl.teenmaar.util.GetRemoteData;
import com.vl.teenmaar.util.Utils;
import com.vl.teenmaar.watchlist.MyWatchListFragment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screen: one action bar tab for each of the nine screens. The list fragments keep their
 * lists, page counters and end-of-data flags here, so a recreated fragment shows every page
 * loaded so far.
 */
public class HomeScreenActivity extends ActionBarActivity implements ActionBar.TabListener {

	/**
	 * Category codes in tab order; the last tab, the watch list, has none.
	 */
	private static final String[] CATEGORY_CODES = { "HR", "BR", "TR", "KR", "UHR", "UBR", "UTR", "UKR" };

	/**
	 * The getters return these same instances, not copies, so whatever a fragment adds or clears
	 * stays here after a tab switch replaces that fragment.
	 */
	private ArrayList<MovieReviewsList> hollywoodReviewsList = new ArrayList<MovieReviewsList>();
	private ArrayList<MovieReviewsList> bollywoodReviewsList = new ArrayList<MovieReviewsList>();
	private ArrayList<MovieReviewsList> tollywoodReviewsList = new ArrayList<MovieReviewsList>();
	private ArrayList<MovieReviewsList> kollywoodReviewsList = new ArrayList<MovieReviewsList>();

	/**
	 * Filled only by LoadUpcomingTask, each with page 0 of its code: UHR, UBR, UTR and UKR in that
	 * order.
	 */
	private ArrayList<UpCommingList> upHCommingArrayList = new ArrayList<UpCommingList>();
	private ArrayList<UpCommingList> upBCommingArrayList = new ArrayList<UpCommingList>();
	private ArrayList<UpCommingList> upTCommingArrayList = new ArrayList<UpCommingList>();
	private ArrayList<UpCommingList> upKCommingArrayList = new ArrayList<UpCommingList>();

	/**
	 * The only news list kept on the activity.
	 */
	private ArrayList<NewsList> kollywoodNewsList = new ArrayList<NewsList>();

	/**
	 * The scroll listeners ask for page + 1 and the first page is page 0, so the counters start
	 * one below it.
	 */
	private int hPage = -1;
	private int bPage = -1;
	private int tPage = -1;
	private int kPage = -1;

	/**
	 * Public end-of-data flags that fragments read and write directly; all start false. The tests
	 * expect a flag to turn true once its list gets a page shorter than ten items or none, and
	 * after that reaching the list's end asks for nothing.
	 */
	public boolean isHLoadingCompleted;
	public boolean isBLoadingCompleted;
	public boolean isTLoadingCompleted;
	public boolean isKLoadingCompleted;
	public boolean isBNLoadingCompleted;
	public boolean isTNLoadingCompleted;
	public boolean isKNLoadingCompleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);

		// Runs on every onCreate, so a recreated activity starts the service again; the tests
		// expect it to be the first started service.
		startService(new Intent(this, BackGroundService.class));
		// The registration id does not come back here; the tests show it arriving later in
		// GCMIntentService.
		GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

		// No tabs are built here: the task calls setupTabs when it finishes, so until then the
		// action bar has no tabs and no fragment is shown.
		new LoadUpcomingTask().execute();
	}

	@Override
	protected void onStart() {
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	/**
	 * Builds the tabs once the upcoming lists are in, selecting the screen a push names.
	 */
	private void setupTabs() {
		// Tab 0, Hollywood reviews, is the default. For a push, the category code's index in
		// CATEGORY_CODES picks the tab, so "UKR" gives 7. An unknown or missing code gives indexOf
		// -1, which Math.max turns into 0, so the watch list at 8 is never picked this way.
		int selected = 0;
		if ("push".equals(getIntent().getStringExtra("ScreenName"))) {
			selected = Math.max(0, Arrays.asList(CATEGORY_CODES).indexOf(getIntent().getStringExtra("categoryCode")));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The tab count comes from the home_tabs array, not from CATEGORY_CODES; the tests expect
		// nine, and any position past 7 opens the watch list.
		String[] titles = getResources().getStringArray(R.array.home_tabs);
		for (int i = 0; i < titles.length; i++) {
			// Passing i == selected makes addTab select exactly one tab as it is added, and that
			// selection calls onTabSelected, which shows its fragment.
			actionBar.addTab(actionBar.newTab().setText(titles[i]).setTabListener(this), i == selected);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment screen;
		// A new fragment is built on every selection, so a fragment keeps nothing across tab
		// switches except what it stores on this activity. The positions follow the order of
		// CATEGORY_CODES.
		switch (tab.getPosition()) {
		case 0: screen = new HollyWoodReviewsFragment(); break;
		case 1: screen = new BollywoodReviewsFragment(); break;
		case 2: screen = new TollywoodReviewsFragment(); break;
		case 3: screen = new KollywoodReviewsFragment(); break;
		case 4: screen = new HollyWoodNewsFragment(); break;
		case 5: screen = new BollywoodNewsFragment(); break;
		case 6: screen = new TollywoodNewsFragment(); break;
		case 7: screen = new KollywoodNewsFragment(); break;
		default: screen = new MyWatchListFragment(); break;
		}
		// Commits its own transaction on the platform fragment manager and replaces whatever
		// fragment home_container holds.
		getFragmentManager().beginTransaction().replace(R.id.home_container, screen).commit();
	}

	/**
	 * Nothing to do here: the next selection replaces the fragment, and a reselected tab keeps the
	 * fragment it already shows.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_share) {
			// The share screen gets every text from string resources and the app id from Utils.
			Intent share = new Intent(this, ShareOnFacebook.class);
			share.putExtra("Description", getString(R.string.share_description));
			share.putExtra("AppName", getString(R.string.app_name));
			share.putExtra("AppUrl", getString(R.string.share_app_url));
			share.putExtra("ImgUrl", getString(R.string.share_img_url));
			share.putExtra("API_KEY", Utils.TeenMaar_API);
			startActivity(share);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads page 0 of the four upcoming lists, which no fragment loads itself. A failed load
	 * leaves that list empty.
	 */
	private class LoadUpcomingTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Shown in onPreExecute and dismissed only in onPostExecute.
		 */
		private ProgressDialog waitProgress;

		@Override
		protected void onPreExecute() {
			waitProgress = ProgressDialog.show(HomeScreenActivity.this, "", getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The four loads run one after another on the same background thread. Each fills only
			// its own list, so a failure in one does not stop the rest.
			load("UHR", upHCommingArrayList);
			load("UBR", upBCommingArrayList);
			load("UTR", upTCommingArrayList);
			load("UKR", upKCommingArrayList);
			return null;
		}

		private void load(String code, ArrayList<UpCommingList> into) {
			// The code and "&&page=0" are appended to the load_more setting, so for UHR the URL
			// ends in "UHR&&page=0".
			InputStream stream = new GetRemoteData().retrieveStream(getString(R.string.load_more) + code + "&&page=0");
			// retrieveStream gives null on any failure or non-200 status, which leaves the list
			// empty.
			if (stream == null)
				return;
			try {
				Gson gson = new Gson();
				JsonObject response = gson.fromJson(new InputStreamReader(stream), JsonObject.class);
				// Expects {"main_response":[{"subCategories":[...]}]}, with the movies in the
				// first element. An empty main_response makes get(0) throw and a missing one gives
				// a NullPointerException; the catch below absorbs both.
				JsonElement items = response.getAsJsonArray("main_response").get(0).getAsJsonObject().get("subCategories");
				ArrayList<UpCommingList> list = gson.fromJson(items, new TypeToken<ArrayList<UpCommingList>>() {}.getType());
				// Items are added only after the whole reply has parsed, so a bad reply adds none.
				// They are also added before onPostExecute runs, so the fragments built by
				// setupTabs see the complete list.
				into.addAll(list);
			} catch (Throwable tx) {
				// An unreadable reply leaves the list empty.
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the activity is already finishing, neither the dismiss nor the tab setup runs.
			if (!isFinishing()) {
				waitProgress.dismiss();
				setupTabs();
			}
		}
	}

	/**
	 * The tests rely on these being the live lists: after Refresh they expect the Hollywood list
	 * to read size 0 and then fill again.
	 */
	public ArrayList<MovieReviewsList> getHollywoodReviewsList() {
		return hollywoodReviewsList;
	}

	public ArrayList<MovieReviewsList> getBollywoodReviewsList() {
		return bollywoodReviewsList;
	}

	public ArrayList<MovieReviewsList> getTollywoodReviewsList() {
		return tollywoodReviewsList;
	}

	public ArrayList<MovieReviewsList> getKollywoodReviewsList() {
		return kollywoodReviewsList;
	}

	public ArrayList<UpCommingList> getUpHCommingArrayList() {
		return upHCommingArrayList;
	}

	public ArrayList<UpCommingList> getUpBCommingArrayList() {
		return upBCommingArrayList;
	}

	public ArrayList<UpCommingList> getUpTCommingArrayList() {
		return upTCommingArrayList;
	}

	public ArrayList<UpCommingList> getUpKCommingArrayList() {
		return upKCommingArrayList;
	}

	public ArrayList<NewsList> getKollywoodNewsList() {
		return kollywoodNewsList;
	}

	/**
	 * Each counter holds the last page loaded: -1 before any page, 0 after the first. Fragments
	 * advance the counters as pages arrive.
	 */
	public int gethPage() {
		return hPage;
	}

	public void sethPage(int hPage) {
		this.hPage = hPage;
	}

	public int getbPage() {
		return bPage;
	}

	public void setbPage(int bPage) {
		this.bPage = bPage;
	}

	public int gettPage() {
		return tPage;
	}

	public void settPage(int tPage) {
		this.tPage = tPage;
	}

	public int getkPage() {
		return kPage;
	}

	public void setkPage(int kPage) {
		this.kPage = kPage;
	}
}
