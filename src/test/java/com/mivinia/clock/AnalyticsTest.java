/*
 * Checks what Analytics sends through FirebaseAnalytics by reading the log lines tagged
 * "FirebaseAnalytics" from ShadowLog. Analytics keeps its last event and page in statics, which
 * are reset before each test. launch calls onCreateApplication directly. The version stored under
 * "APP_VERSION" in the default shared preferences decides whether a launch is reported as a first
 * launch, a plain launch or an update.
 */
package com.mivinia.clock;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivinia.libs.analytics.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the app reports reaches the analytics stand-in, which writes it to the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		// Reset by reflection so no event or page from an earlier test remains in them.
		ReflectionHelpers.setStaticField(Analytics.class, "oldEvent", null);
		ReflectionHelpers.setStaticField(Analytics.class, "oldPage", null);
	}

	/**
	 * Returns the tagged messages and clears the log, so each call sees only what was logged since
	 * the one before.
	 */
	private static List<String> logged() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FirebaseAnalytics")) out.add(i.msg);
		ShadowLog.clear();
		return out;
	}

	private void launch() {
		Analytics.onCreateApplication(c, BaseData.ANALYTICS_ID, FirebaseAnalytics.getInstance(c));
	}

	@Test
	public void homeStartReportsFirstLaunchAndTheClockPage() {
		Host.fresh();
		// Building Home alone must log the first launch event followed by the clock page screen.
		Robolectric.buildActivity(Home.class).setup();
		List<String> log = logged();
		assertTrue(log.get(0), log.get(0).startsWith("event SystemEvent Bundle[{FirstLaunch="));
		assertTrue(log.toString(), log.contains("screen /ClockViewController (Home)"));
	}

	@Test
	public void firstLaunchThenRunThenUpdate() {
		launch();
		List<String> log = logged();
		assertEquals(1, log.size());
		assertTrue(log.get(0), log.get(0).startsWith("event SystemEvent Bundle[{FirstLaunch="));
		assertTrue(Analytics.getAppRun(c));

		launch();
		// The second launch finds the current version stored and reports only AppLaunch; getAppRun
		// is now false.
		assertEquals("[event SystemEvent Bundle[{AppLaunch=2.0.10 version}]]", logged().toString());
		assertFalse(Analytics.getAppRun(c));

		// An older stored version makes the next launch report the update from 2.0.9 to 2.0.10,
		// and getAppRun turns true again.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("APP_VERSION", "2.0.9").commit();
		launch();
		assertEquals("[event SystemEvent Bundle[{UpdateApp=from 2.0.9 to 2.0.10}], "
				+ "event SystemEvent Bundle[{Update to=2.0.10 version}]]", logged().toString());
		assertTrue(Analytics.getAppRun(c));
	}
}
