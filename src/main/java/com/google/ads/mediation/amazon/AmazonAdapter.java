/*
 * Connects AdMob custom-event banner and interstitial requests to the Amazon ads SDK. Each request
 * parses the server parameter JSON into ServerParameters, configures the process-wide
 * AdRegistration, stores the AdMob listener in a field, and starts an Amazon load. An inner
 * listener then forwards the Amazon callbacks to that stored AdMob listener, converting errors
 * with convertErrorCode. showInterstitial depends on requestInterstitialAd having created the
 * Amazon interstitial first, and onDestroy releases what the requests created.
 */
package com.google.ads.mediation.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONObject;

public class AmazonAdapter implements CustomEventBanner, CustomEventInterstitial
{
	/**
	 * Set by each successful request before its load starts, and read by the inner listeners when
	 * Amazon calls back.
	 */
	private CustomEventBannerListener bannerListener;
    private CustomEventInterstitialListener interstitialListener;
    /**
     * The banner view created per request; the same object is handed to AdMob as the loaded
     * banner.
     */
    private AdLayout amazonAdView;
    private InterstitialAd amazonInterstitialAd;
    
    @Override
    public void onDestroy()
    {
	    if (amazonAdView != null)
	    {
	        // The view is destroyed and then set to null, so a second onDestroy skips it.
	        amazonAdView.destroy();
	        amazonAdView = null;
	    }
	    
	    if (amazonInterstitialAd != null)
	    {
	        // The interstitial gets no SDK teardown call here; only the reference is dropped.
	        amazonInterstitialAd = null;
	    }
    }
    
    /**
     * Pause and resume need no work for either ad type.
     */
    @Override
    public void onPause() {}
    
    @Override
    public void onResume() {}

    /**
     * AdMob's integer failure codes; getValue gives the number passed to onAdFailedToLoad.
     */
    enum AdMobErrorCode
    {
        INTERNAL_ERROR(0),
        INVALID_REQUEST(1),
        NETWORK_ERROR(2),
        NO_FILL(3);

        private final int code;

        AdMobErrorCode(int code)
        {
            this.code = code;
        }

        public int getValue()
        {
            return code;
        }
    }
    
    // Maps an Amazon ad error to the matching AdMob error code.
    private AdMobErrorCode convertErrorCode(AdError error)
    {
    	AdMobErrorCode errorCode;

        // A null error counts as internal, and a timeout is grouped with network errors. Any other
        // Amazon code becomes NO_FILL, which is 3.
        if (error == null)
        	errorCode = AdMobErrorCode.INTERNAL_ERROR;
        else if (error.getCode() == AdError.ErrorCode.INTERNAL_ERROR)
        	errorCode = AdMobErrorCode.INTERNAL_ERROR;
        else if (error.getCode() == AdError.ErrorCode.REQUEST_ERROR)
        	errorCode = AdMobErrorCode.INVALID_REQUEST;
        else if ((error.getCode() == AdError.ErrorCode.NETWORK_ERROR ) || (error.getCode() == AdError.ErrorCode.NETWORK_TIMEOUT))
        	errorCode = AdMobErrorCode.NETWORK_ERROR;
        else
        	errorCode = AdMobErrorCode.NO_FILL;
        
        return errorCode;
    }
    
    @Override
    public void requestBannerAd(final Context context, final CustomEventBannerListener customEventBannerListener, final String serverParameter,
        final AdSize adSize, final MediationAdRequest mediationAdRequest, final Bundle customEventExtras)
    {
        // All four values must be non-null, but the listener and extras are not checked. On
        // failure, INVALID_REQUEST (1) is reported only if a listener was given.
        if (context != null && serverParameter != null && adSize != null && mediationAdRequest != null)
        {
        	// If the JSON cannot be parsed, the app key stays null and both flags stay false, and
        	// the request still goes ahead.
        	ServerParameters sp = new ServerParameters(serverParameter);
        	
        	// Initialize Amazon Adviews API.
        	AdRegistration.setAppKey(sp.amazonAppKey);
            AdRegistration.enableLogging(sp.enableLogging);
            AdRegistration.enableTesting(sp.enableTesting);
            
            // The context is cast to Activity on the next line, so any other Context type throws
            // ClassCastException.
            bannerListener = customEventBannerListener;
            
            // Amazon chooses a standard ad size that fits the available space.
            amazonAdView = new AdLayout((Activity)context, com.amazon.device.ads.AdSize.SIZE_AUTO);
            
            // The width fills the parent and the height is AdMob's size in pixels; for example, a
            // 50dp-tall size at density 2.0 gives 100 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(context));
            amazonAdView.setLayoutParams(layoutParams);
            
            // Optional: set targeting parameters
            AdTargetingOptions adOptions = new AdTargetingOptions();
            
            // The listener is attached before loadAd so the load's outcome reaches the stored
            // bannerListener.
            amazonAdView.setListener(new AmazonAdListener());
            // The targeting options are left at their defaults.
            amazonAdView.loadAd(adOptions);
        }
        else if (customEventBannerListener != null)
        {
            customEventBannerListener.onAdFailedToLoad(AdMobErrorCode.INVALID_REQUEST.getValue());
        }    	
    }
    
    @Override
    public void requestInterstitialAd(final Context context, final CustomEventInterstitialListener customEventInterstitialListener,
        final String serverParameter, final MediationAdRequest mediationAdRequest, final Bundle customEventExtras)
    {
        // This is the same check as for banners, without a size.
        if (context != null && serverParameter != null && mediationAdRequest != null)
        {
            ServerParameters sp = new ServerParameters(serverParameter);
            interstitialListener = customEventInterstitialListener;
            
            // Initialize Amazon Adviews API.
            AdRegistration.setAppKey(sp.amazonAppKey);
            AdRegistration.enableLogging(sp.enableLogging);
            AdRegistration.enableTesting(sp.enableTesting);
            
            // As with banners, the context must be an Activity.
            amazonInterstitialAd = new InterstitialAd((Activity)context);
            
            // Optional: set targeting parameters
            AdTargetingOptions adOptions = new AdTargetingOptions();
            
            amazonInterstitialAd.setListener(new AmazonInterstitialListener());
            amazonInterstitialAd.loadAd(adOptions);
        }
        else if (customEventInterstitialListener != null)
        {
            customEventInterstitialListener.onAdFailedToLoad(AdMobErrorCode.INVALID_REQUEST.getValue());
        }    	
    }
    
    @Override
    public void showInterstitial()
    {
        // When the ad is not ready, nothing is shown and AdMob is not told.
        if (amazonInterstitialAd.isReady())
            amazonInterstitialAd.showAd();
    }
    
    class AmazonAdListener implements AdListener
    {
    	@Override
    	public void onAdLoaded(final Ad ad, final AdProperties adProperties)
    	{
    		// The AdLayout itself is the banner view given to AdMob.
    		bannerListener.onAdLoaded(amazonAdView);
    	}
    	
    	@Override
        public void onAdFailedToLoad(final Ad ad, final AdError error)
    	{
    		Log.d(getClass().getSimpleName(), "Failed to load banner with error: " + convertErrorCode(error).getValue());
    		// convertErrorCode is called twice, and both calls give the same code.
    		bannerListener.onAdFailedToLoad(convertErrorCode(error).getValue());
    	}

    	@Override
        public void onAdExpanded(final Ad ad) { // (on top of the app's current window hierarchy)
    		// An expansion is reported as a click, an open and a leave-application, in that order.
    		bannerListener.onAdClicked();
    	    bannerListener.onAdOpened();
    	    bannerListener.onAdLeftApplication();
    	}

        @Override
        public void onAdCollapsed(final Ad ad) { // (back to original size)
        	// Collapsing back is reported as the banner closing.
        	bannerListener.onAdClosed();
        }

        /**
         * Dismissal is not forwarded for banners.
         */
        @Override
        public void onAdDismissed(final Ad ad)
        {
        }
    }
    
    class AmazonInterstitialListener implements AdListener
    {
        @Override
    	public void onAdLoaded(final Ad ad, final AdProperties adProperties)
        {
            // Interstitials pass no view; AdMob is only told the load finished.
            interstitialListener.onAdLoaded();
        }
        
        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error)
        {
        	Log.d(getClass().getSimpleName(), "Failed to load interstitial with error: " + convertErrorCode(error).getValue());

        	interstitialListener.onAdFailedToLoad(convertErrorCode(error).getValue());
        }

        /**
         * Expand and collapse events are ignored for interstitials; only dismissal closes them.
         */
        @Override
        public void onAdExpanded(final Ad ad) {
        }

        @Override
        public void onAdCollapsed(final Ad ad) {
        }

        @Override
        public void onAdDismissed(final Ad ad)
        {
            // The dismissal of the shown interstitial becomes AdMob's close event.
            interstitialListener.onAdClosed();
        }
    }
    
    /**
     * The server parameter must be a JSON object with amazonAppKey, enableLogging and
     * enableTesting. The fields are read in that order, so if enableTesting is missing, the key
     * and logging flag are kept and testing stays false.
     */
    class ServerParameters
    {
    	boolean enableLogging, enableTesting;
    	String amazonAppKey;
    	
    	public ServerParameters(final String serverParameter)
    	{
    		JSONObject json;
    		
    		try
    		{ 
    			json = new JSONObject(serverParameter);
    			Log.d(getClass().getSimpleName(), "Parsed JSON: " + json.toString());
    			amazonAppKey = json.getString("amazonAppKey");
    			enableLogging = json.getBoolean("enableLogging");
    			enableTesting = json.getBoolean("enableTesting");
    		} catch (Throwable ex) {
    			Log.d(getClass().getSimpleName(), "Could not parse malformed JSON: \"" + serverParameter + "\"");
    		}
    	}
    }
}
