/*
 * Drives AmazonAdapter inside a Robolectric activity the way a mediation host would. One adapter
 * instance gets a banner request and an interstitial request, which share the same JSON server
 * parameter and request object, and whose listeners only print each callback they get. The main
 * looper is idled after both requests so callbacks posted to it run. Then showInterstitial is
 * called and the looper idled again before onDestroy. Nothing is asserted; the printed lines are
 * the result.
 */
package com.google.ads.mediation.amazon;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does what the AdMob SDK does with AmazonAdapter: asks it for a banner and an interstitial with
 * the server parameter AdMob holds for it, prints what each callback receives, then shows the
 * interstitial. Left out of the plain test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAmazonAdapter {

	@Test
	public void run() {
		// setup() takes the activity through create, start and resume, so the adapter gets a
		// running Activity as its context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String serverParameter = "{\"amazonAppKey\": \"example-app-key\", \"enableLogging\": true, \"enableTesting\": true}";
		// An anonymous implementation that adds nothing of its own serves as the request for both
		// ad calls.
		MediationAdRequest request = new MediationAdRequest() {};
		AmazonAdapter adapter = new AmazonAdapter();
		System.out.println("server parameter: " + serverParameter);

		adapter.requestBannerAd(activity, new CustomEventBannerListener() {
			// The cast assumes the loaded banner view is a TextView; any other view type would
			// throw ClassCastException inside this callback.
			public void onAdLoaded(View view) { System.out.println("banner onAdLoaded: " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\""); }
			public void onAdFailedToLoad(int errorCode) { System.out.println("banner onAdFailedToLoad: " + errorCode); }
			public void onAdClicked() { System.out.println("banner onAdClicked"); }
			public void onAdOpened() { System.out.println("banner onAdOpened"); }
			public void onAdLeftApplication() { System.out.println("banner onAdLeftApplication"); }
			public void onAdClosed() { System.out.println("banner onAdClosed"); }
		}, serverParameter, AdSize.BANNER, request, null);
		adapter.requestInterstitialAd(activity, new CustomEventInterstitialListener() {
			public void onAdLoaded() { System.out.println("interstitial onAdLoaded"); }
			public void onAdFailedToLoad(int errorCode) { System.out.println("interstitial onAdFailedToLoad: " + errorCode); }
			public void onAdClosed() { System.out.println("interstitial onAdClosed"); }
		}, serverParameter, request, null);
		// Runs what the adapter posted to the main thread, so the load callbacks print before the
		// interstitial is shown.
		ShadowLooper.idleMainLooper();

		System.out.println("showInterstitial");
		// Called only after the looper was idled, so any load result posted to the main thread has
		// already reached the listener.
		adapter.showInterstitial();
		ShadowLooper.idleMainLooper();
		// Comes last, after both ads were requested and the interstitial shown.
		adapter.onDestroy();
	}
}
