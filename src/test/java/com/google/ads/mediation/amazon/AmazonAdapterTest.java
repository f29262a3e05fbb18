/*
 * Robolectric tests of the Amazon mediation adapter. They make requests with chosen server
 * parameters, idle the main looper so posted callbacks run, and compare the recorded callback
 * strings with the AdMob codes expected. One test feeds every Amazon error through the listener
 * the adapter installed; the other sends invalid parameters.
 */
package com.google.ads.mediation.amazon;

import android.app.Activity;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdapterTest {
	/**
	 * A fully set-up activity, so the adapter can build Amazon views on it.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final MediationAdRequest request = new MediationAdRequest() {};
	private final AmazonAdapter adapter = new AmazonAdapter();
	/**
	 * Shared by every Listener, so entries from several requests land in call order, and that
	 * order is what is asserted.
	 */
	private final List<String> got = new ArrayList<String>();

	/** What AdMob is told: each callback with what it receives. */
	private class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
		public void onAdLoaded(View view) { got.add("loaded " + view.getClass().getSimpleName()); }
		public void onAdLoaded() { got.add("loaded"); }
		public void onAdFailedToLoad(int errorCode) { got.add("failed " + errorCode); }
		public void onAdClicked() { got.add("clicked"); }
		public void onAdOpened() { got.add("opened"); }
		public void onAdLeftApplication() { got.add("left"); }
		public void onAdClosed() { got.add("closed"); }
	}

	@Test
	public void amazonErrorsMapToAdMobCodes() {
		// Valid parameters with a key; the banner's own outcome becomes the first entry, "loaded
		// AdLayout", ahead of the forced failures.
		adapter.requestBannerAd(activity, new Listener(), "{\"amazonAppKey\": \"k\", \"enableLogging\": true, \"enableTesting\": true}",
				AdSize.BANNER, request, null);
		// Runs the tasks posted to the main looper, so callbacks arrive before the listener is
		// read.
		ShadowLooper.idleMainLooper();
		// the listener the adapter gave the Amazon banner, told of each failure as the SDK would
		AdListener amazon = ReflectionHelpers.getField(ReflectionHelpers.getField(adapter, "amazonAdView"), "listener");
		// One failure per ErrorCode value, in enum order. The expected list holds one entry for
		// each, so a changed set of values changes the count.
		for (AdError.ErrorCode code : AdError.ErrorCode.values())
			amazon.onAdFailedToLoad(null, ReflectionHelpers.callConstructor(AdError.class, ClassParameter.from(AdError.ErrorCode.class, code)));
		// A missing error is also mapped, to 0.
		amazon.onAdFailedToLoad(null, null);
		// NETWORK_ERROR, NETWORK_TIMEOUT, REQUEST_ERROR, INTERNAL_ERROR, NO_FILL, then no error at all
		assertEquals(Arrays.asList("loaded AdLayout", "failed 2", "failed 2", "failed 1", "failed 0", "failed 3", "failed 0"), got);
	}

	@Test
	public void invalidRequestsFailWithInvalidRequest() {
		// A null string, text that is not JSON, and JSON without amazonAppKey each fail with 1,
		// for both banner and interstitial requests: four requests give four entries.
		adapter.requestBannerAd(activity, new Listener(), null, AdSize.BANNER, request, null);
		adapter.requestInterstitialAd(activity, new Listener(), null, request, null);
		adapter.requestBannerAd(activity, new Listener(), "not json", AdSize.BANNER, request, null);
		adapter.requestInterstitialAd(activity, new Listener(), "{\"enableLogging\": true, \"enableTesting\": true}", request, null);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("failed 1", "failed 1", "failed 1", "failed 1"), got);
	}
}
