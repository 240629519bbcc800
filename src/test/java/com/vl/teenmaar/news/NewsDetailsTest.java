/*
 * Builds a NewsAdapter on a plain host activity and inflates its first row. It checks that each
 * image in the row starts NewsDetails with its own item's extras, then runs NewsDetails from the
 * left item's intent. That screen must show the item's title and text and finish on Up. The items
 * are built by news() from an id, so every field differs between the two items.
 */
package com.vl.teenmaar.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vl.teenmaar.R;
import com.vl.teenmaar.TestSupport;
import com.vl.teenmaar.adapters.NewsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A NewsAdapter row's images open NewsDetails with their item, which shows it; Up closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {

	@Test
	public void rowImageOpensDetailsShowingTheItem() {
		TestSupport.startServer();
		// A plain Activity gives the adapter a context whose started intents the test can read
		// back.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The two lists feed the row's two images; row 0 pairs the first item of each list.
		NewsAdapter adapter = new NewsAdapter(host,
				new ArrayList<>(Arrays.asList(news("1", "Left Story", "Left text"))),
				new ArrayList<>(Arrays.asList(news("2", "Right Story", "Right text"))));
		// A null convertView forces a fresh inflation; the FrameLayout only supplies a parent for
		// layout params.
		View row = adapter.getView(0, null, new FrameLayout(host));

		// The right image is tapped first and must carry the second list's item.
		row.findViewById(R.id.buzz_moviethumbtwo).performClick();
		Intent second = shadowOf(host).getNextStartedActivity();
		assertEquals("Right Story", second.getStringExtra("moviename"));
		row.findViewById(R.id.buzz_moviethumbone).performClick();
		Intent first = shadowOf(host).getNextStartedActivity();
		assertEquals(NewsDetails.class.getName(), first.getComponent().getClassName());
		// The "thumnail" extra carries the URL given last to the bean (news_<id>), not the
		// thumb_news_<id> one.
		assertEquals("http://127.0.0.1:18080/img/news_1.png", first.getStringExtra("thumnail"));
		assertEquals("Left text", first.getStringExtra("desce"));

		NewsDetails details = Robolectric.buildActivity(NewsDetails.class, first).setup().get();
		assertEquals("Left Story", ((TextView) details.findViewById(R.id.newsDetailsTitle)).getText().toString());
		assertEquals("Left text", ((TextView) details.findViewById(R.id.newsDetailsDescription)).getText().toString());
		// android.R.id.home is the Up item in the action bar.
		shadowOf(details).clickMenuItem(android.R.id.home);
		assertTrue(details.isFinishing());
	}

	private static NewsListBean news(String id, String title, String text) {
		// Each URL is built from the id, so items 1 and 2 never share a value.
		return new NewsListBean(id, title, text, "Full " + text, "http://127.0.0.1:18080/item?id=" + id, "2026-01-01",
				"http://127.0.0.1:18080/img/thumb_news_" + id + ".png", "http://127.0.0.1:18080/img/news_" + id + ".png");
	}
}
