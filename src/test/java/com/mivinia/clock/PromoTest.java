/*
 * Checks the cross-promotion alerts that Home loads when it starts. Setup points the static
 * Config.ALERTS_URL at a local XML file, and teardown puts the previous URL back so later tests
 * see the original. Home's loader reads that file and keeps per-alert start counts in default
 * SharedPreferences. It opens AlertPopup on the second start. The other tests drive Alert's show
 * schedule, and SAXPars's choice of language and device texts, directly on the same file.
 */
package com.mivinia.clock;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.vallarel.ads.Alert;
import com.vallarel.ads.AlertPopup;
import com.vallarel.ads.AppInfo;
import com.vallarel.ads.Cache;
import com.vallarel.ads.Config;
import com.vallarel.ads.R;
import com.vallarel.ads.SAXPars;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.BackgroundExecutor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cross-promotion alerts: Home's start loads them from the ads server's stand-in and opens the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	/**
	 * Relative path, so it resolves against the test run's working directory; its byte length is
	 * compared with the cached copy at the end of the first test.
	 */
	private static final File ADS = new File("stubs/ads-server/alerts.xml");
	private Application app;
	/**
	 * Holds Config.ALERTS_URL from before each test; stop() writes it back because the field is
	 * static and shared by every test in the run.
	 */
	private String server;

	@Before
	public void start() {
		Host.fresh();
		app = RuntimeEnvironment.getApplication();
		server = Config.ALERTS_URL;
		// A file: URI, so the loader reads the local XML instead of making a network request.
		Config.ALERTS_URL = ADS.toURI().toString();
		// Sends paused AsyncTask background work through BackgroundExecutor.runInBackground, so
		// Home's alert loader finishes while the test idles the main looper.
		ShadowPausedAsyncTask.overrideExecutor(BackgroundExecutor::runInBackground);
	}

	@After
	public void stop() {
		Config.ALERTS_URL = server;
	}

	/** Starts Home, lets its loader finish and returns the alert popup it opened, if any. */
	private Intent startHome() {
		// setup() runs Home through create, start and resume; idling the looper then delivers the
		// loader's result on the main thread.
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		ShadowLooper.idleMainLooper();
		// Destroying Home lets the next call build a fresh instance, which counts as another
		// start.
		home.destroy();
		Intent popup = null;
		// Drains every started activity and keeps only the last AlertPopup intent, so other
		// launches from Home are skipped; returns null when no popup was started.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			if (AlertPopup.class.getName().equals(i.getComponent().getClassName())) popup = i;
		return popup;
	}

	@Test
	public void secondStartOpensFirstDueAlertWhoseButtonOpensItsLink() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// First start: no popup yet, but the counter for alert 1 is already 1.
		assertNull(startHome());
		assertEquals(1, prefs.getInt("ALERT_N1", 0));
		// Second start: both counters reach 2, and the first alert due is the one shown.
		Intent intent = startHome();
		assertNotNull(intent);
		assertEquals(2, prefs.getInt("ALERT_N1", 0));
		assertEquals(2, prefs.getInt("ALERT_N2", 0));

		// The popup is built from the captured intent, so the texts checked below come from that
		// intent.
		AlertPopup popup = Robolectric.buildActivity(AlertPopup.class, intent).setup().get();
		assertEquals("Sleep sounds", ((TextView) popup.findViewById(R.id.alert_title_ads)).getText().toString());
		assertEquals("Try our sleep sounds app.", ((TextView) popup.findViewById(R.id.alert_message_ads)).getText().toString());
		assertEquals("Install", ((TextView) popup.findViewById(R.id.alert_button3_text_ads)).getText().toString());
		popup.findViewById(R.id.alert_button3_ads).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.example.sleep", view.getDataString());
		// Pressing the button stores -1 for alert 1, and the popup finishes.
		assertEquals(-1, prefs.getInt("ALERT_N1", 0));
		assertTrue(popup.isFinishing());

		// an image link is cached under its own name, beside the alerts XML
		Cache cache = new Cache(app);
		File icon = new File("res/drawable/icon.png");
		// setFile with a file: URI copies the file into the cache directory under the URI's last
		// segment, here "icon.png".
		cache.setFile(icon.toURI().toString());
		assertEquals(icon.length(), new File(app.getCacheDir(), "icon.png").length());
		// getXML for the alerts URL returns the cached alerts file, whose length matches the
		// source.
		assertEquals(ADS.length(), cache.getXML(Config.ALERTS_URL, false).length());
	}

	@Test
	public void alertShowsAtEachMultipleOfItsDeltaUpToItsTimes() {
		Alert a = new Alert();
		a.setValue("times_to_show", "2");
		a.setValue("show_delata", "3");
		boolean[] want = {false, false, false, true, false, false, true, false, false, false};
		for (int n = 0; n < want.length; n++) assertEquals("count " + n, want[n], a.isShowAlert(n));
		Alert unset = new Alert();
		unset.setValue("times_to_show", "two");
		for (int n = -1; n < 4; n++) assertFalse(unset.isShowAlert(n));
	}

	@Test
	public void parserTakesOwnLanguageElseEnglishAndOnlyThisDevicesTexts() throws Exception {
		final List<Alert> got = new ArrayList<Alert>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(ADS, new SAXPars("ru", "phone") {
			public void addAppInfo(AppInfo app) {}
			public void addAlert(Alert al) { got.add(al); }
		});
		assertEquals(2, got.size());
		Alert sleep = got.get(0), weather = got.get(1);
		assertEquals("Звуки для сна", sleep.getTitle());
		assertEquals("Попробуйте наши звуки для сна.", sleep.getMsg());
		assertEquals("market://details?id=com.example.sleep", sleep.getUrl());
		assertEquals("Weather", weather.getTitle());
		assertEquals("Website", weather.getButton2());
		assertEquals("https://example.com/weather", weather.getUrl2());

		// a tablet takes its own texts, and texts for no named device go to none
		got.clear();
		SAXPars tablet = new SAXPars("en", "tablet") {
			public void addAppInfo(AppInfo app) {}
			public void addAlert(Alert al) { got.add(al); }
		};
		// The same file parsed for a tablet picks the tablet texts; got now holds two alerts from
		// this parse.
		factory.newSAXParser().parse(ADS, tablet);
		assertEquals("Sleep sounds HD", got.get(0).getTitle());
		factory.newSAXParser().parse(new InputSource(new StringReader(
				"<alerts><alert><alert_info><title><en>Any</en></title></alert_info></alert></alerts>")), tablet);
		// The inline alert is the third entry (index 2): its title sits under no device element,
		// so a tablet parse leaves it empty.
		assertEquals("", got.get(2).getTitle());
	}
}
