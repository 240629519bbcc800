package com.vl.teenmaar.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's own rating that review details show: "0" until one is stored, then the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSharedPreferenceTest {

	@Test
	public void ratingIsZeroUntilStored() {
		AppSharedPreference.initializeContext(RuntimeEnvironment.getApplication());
		assertEquals("0", AppSharedPreference.getRating("Unrated Title"));
		AppSharedPreference.setRating("Rated Title", "3.5");
		assertEquals("3.5", AppSharedPreference.getRating("Rated Title"));
		assertEquals("0", AppSharedPreference.getRating("Unrated Title"));
	}
}
