/*
 * Robolectric tests against the shared stub server. They check that the home screen starts
 * BackGroundService and that the service fills the hints database by category. The first test
 * counts the server's hints itself, asking with search_url plus a date just as the service does,
 * then compares database counts after a first and a second start. The second test swaps in a
 * canned search_url reply. Both poll for results because the service stores them from a background
 * task.
 */
package com.vl.teenmaar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.vl.teenmaar.database.HintsDbHelper;
import com.vl.teenmaar.util.GetRemoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home starts BackGroundService, which stores the server's hints (all of them while the table
 * is empty, else those since today); the reviews search then suggests them. Only reads the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackGroundServiceTest {

	@Test
	public void homeStartsHintUpdateThenSuggestionsFindThem() throws IOException {
		TestSupport.startServer();
		// setup() runs create, start and resume. Robolectric only records the service start, so
		// the test starts the service itself below.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		Intent started = shadowOf(home).getNextStartedService();
		assertEquals(BackGroundService.class.getName(), started.getComponent().getClassName());
		HintsDbHelper db = new HintsDbHelper(home);
		// The counts are taken before the service runs. An empty date asks for everything, the
		// service's request while the table is empty; today's yyyy-MM-dd date matches its later
		// request.
		int all = hintsOnServer(home, "");
		int sinceToday = hintsOnServer(home, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		// startCommand(0, 1) delivers the recorded intent with no flags and start id 1.
		ServiceController<BackGroundService> service = Robolectric.buildService(BackGroundService.class, started)
				.create().startCommand(0, 1);
		waitForRuns(1);
		// The first run, into an empty table, stores every hint the server has.
		assertEquals(all, db.queueAll().getCount());
		// The lowercase query still finds "The Lantern Keeper of Vell", so the lookup ignores
		// case. The same words under BR find nothing, so it is also restricted to the category.
		Cursor hint = db.getCategoryData("HR", "lantern keeper");
		assertEquals(1, hint.getCount());
		hint.moveToFirst();
		assertEquals("1", hint.getString(hint.getColumnIndexOrThrow(HintsDbHelper.COL_ID)));
		assertEquals("The Lantern Keeper of Vell", hint.getString(hint.getColumnIndexOrThrow(HintsDbHelper.COL_NAME)));
		assertEquals(0, db.getCategoryData("BR", "lantern keeper").getCount());

		// a later start, with hints stored, asks only for those updated since today
		service.startCommand(0, 2);
		waitForRuns(2);
		// The second run adds rows instead of replacing them, so the total is the sum: 20 hints in
		// all plus 3 since today would give 23.
		assertEquals(all + sinceToday, db.queueAll().getCount());
	}

	/** A category that comes without its hint list is skipped; the others are stored. */
	@Test
	public void categoryWithoutHintListIsSkipped() {
		Context app = RuntimeEnvironment.getApplication();
		// The first category has no subCategories and the second has one hint, so only one row may
		// be stored.
		TestSupport.answer(app.getString(R.string.search_url), "{\"main_response\":[{\"categoryCode\":\"HR\"},"
				+ "{\"categoryCode\":\"BR\",\"subCategories\":[{\"id\":\"18\",\"title\":\"The Kite Merchant of Pali\"}]}]}");
		try {
			Robolectric.buildService(BackGroundService.class).create().startCommand(0, 1);
			HintsDbHelper db = new HintsDbHelper(app);
			// "Kite" is only part of the title, so a match inside a title is enough.
			TestSupport.waitUntil(() -> db.getCategoryData("BR", "Kite").getCount() == 1);
			assertEquals(1, db.queueAll().getCount());
		} finally {
			// Called with no arguments, it drops the canned reply so later tests see the stub
			// server's data.
			TestSupport.answer();
		}
	}

	/** The number of hints the server gives for the date, asked for as the service asks. */
	private static int hintsOnServer(Context context, String date) throws IOException {
		String body = new String(new GetRemoteData().retrieveStream(context.getString(R.string.search_url) + date)
				.readAllBytes(), StandardCharsets.UTF_8);
		// Counts hints by splitting on the "id": marker. The -1 limit keeps trailing empty pieces,
		// so two markers always give three pieces, a count of 2.
		return body.split("\"id\":", -1).length - 1;
	}

	/** Waits until the service's task has stored n replies: it logs a line per category, four a reply. */
	private static void waitForRuns(int n) {
		// The log count adds up over the whole test, so 4 * 2 lines means both runs have finished.
		TestSupport.waitUntil(() -> ShadowLog.getLogs().stream()
				.filter(log -> log.msg.startsWith("Updates :: searchItemsList size")).count() == 4L * n);
	}
}
