/*
 * Shows AdMob ads: a bottom banner inside a host LinearLayout, and full-screen interstitials.
 * initBanner stores the host and posts updateBannerTask on a Handler once, 3000 ms later. That
 * task builds a fresh AdView sized for the device and orientation, and swaps it into the host only
 * when it has loaded. destroyBanner removes the pending task and empties the host, so a later
 * initBanner starts over. Interstitials share the static interAdMob: loadInterstitial preloads one
 * and showInterstitial(boolean) shows it if ready, while showInterstitial(String, boolean) loads a
 * new one and shows it as soon as it arrives.
 */
package com.mivinia.clock.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vallarel.clock.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Ads {

    private static final String TAG = "Ads";
    private static long REFRESH_TIME_ADS = 10000;
    
    /**
     * Static and reassigned by every constructor, so all instances build ad views from the
     * activity passed most recently.
     */
    private static Activity act = null; // главная активити
    /**
     * When true, every request is built with fixed test devices plus this device's hashed
     * ANDROID_ID, and that hash is logged.
     */
    private boolean Debug = false;
    private Handler handler;//таймер
    
    private AdView adMobView = null;//adMob
    private LinearLayout ads_base = null;
    private int currentShowAdsType = 0;
    
    private String amazonAdsId;
    private String adMobId;


    public Ads(Activity activity, String amazon, String admob) {
        act = activity;
        ads_base = null;
        amazonAdsId = amazon;
        adMobId = admob;
    }

    /**
     * Static, so preloading and showing can happen on different Ads instances; each load call
     * replaces the ad held here.
     */
    private static InterstitialAd interAdMob;
    public void showInterstitial(String adMob_Id, boolean isNoAds) {
        if (isNoAds) {
            return;
        }
        if (adMob_Id == null || adMob_Id.isEmpty()) {
            return;
        }
        // The final local keeps a handle to the ad built by this call for the listener below.
        final InterstitialAd ad = interAdMob = new InterstitialAd(act);
        interAdMob.setAdUnitId(adMob_Id);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Debug) {
            String android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceId = md5(android_id).toUpperCase();
            Log.d(TAG, "device id: " + deviceId);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("93F91D3050950C7C43AF79FE7AA99EE6")
                    .addTestDevice("E8C20955AE87EC71ED734858E0F13A0A")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(deviceId)
                    .build();
        }
        interAdMob.loadAd(adRequest);
        // The listener shows the ad this call built, even if another call has replaced interAdMob.
        interAdMob.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (interAdMob != null) {
                    ad.show();
                }
            }
        });
    }

    /**
     * Preloads without showing; showInterstitial(boolean) later shows the result if the load has
     * finished by then.
     */
    public void loadInterstitial(String adMob_Id, boolean isNoAds) {
        if (isNoAds) {
            return;
        }
        if (adMob_Id == null || adMob_Id.isEmpty()) {
            return;
        }
        interAdMob = new InterstitialAd(act);
        interAdMob.setAdUnitId(adMob_Id);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Debug) {
            String android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceId = md5(android_id).toUpperCase();
            Log.d(TAG, "device id: " + deviceId);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("93F91D3050950C7C43AF79FE7AA99EE6")
                    .addTestDevice("E8C20955AE87EC71ED734858E0F13A0A")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(deviceId)
                    .build();
        }
        interAdMob.loadAd(adRequest);
    }

    /**
     * Shows nothing when no ad was preloaded or it hasn't finished loading; there is no retry or
     * wait.
     */
    public void showInterstitial(boolean isNoAds) {
        if (interAdMob == null || isNoAds) {
            return;
        }
        if (interAdMob.isLoaded()) {
            interAdMob.show();
        }
    }
    
    /**
     * The view must be a LinearLayout or the cast throws. The null check on handler means repeated
     * calls schedule the first banner only once until destroyBanner clears it.
     */
    public void initBanner(View view) {
        if (view == null) {
            return;
        }
        ads_base = (LinearLayout) view;
        ads_base.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        if (handler == null) {
            Log.d(TAG, "start banner updating");
            handler = new Handler();
            handler.postDelayed(updateBannerTask, 3000);
        }
    }

    public void destroyBanner() {
        if (adMobView != null) {
        	adMobView.destroy();
        }
        // Nulling the handler lets the next initBanner create a new one and schedule again.
        if (handler != null) {
            handler.removeCallbacks(updateBannerTask);
            handler = null;
        }
        if (ads_base != null) {
            ads_base.removeAllViews();
        }
    }

    private Runnable updateBannerTask = new Runnable() {
        @Override
        public void run() {
            nextBanner();
        }
    };

    /**
     * Each call destroys the previous AdView, then builds and loads a new one. The host's children
     * are replaced only in onAdLoaded, so a failed load changes nothing. Size: a tablet (is_tablet
     * resource true) gets LEADERBOARD in any orientation; a phone in portrait gets BANNER; a phone
     * in landscape gets SMART_BANNER.
     */
    private void updateBanner() {
        currentShowAdsType = 0;
        if(adMobView != null){
        	adMobView.destroy();
        	adMobView = null;
        }
        adMobView = new AdView(act);
        adMobView.setAdUnitId(adMobId);
        adMobView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {}
            @Override
            public void onAdLoaded() {
                showAdsView(adMobView);
            }
            @Override
            public void onAdFailedToLoad(int reason) {}
            @Override
            public void onAdClosed() {}
            @Override
            public void onAdLeftApplication() {}
        });
        if (act.getResources().getBoolean(R.bool.is_tablet)) {
            Log.d(TAG, "AdSize.LEADERBOARD");
            adMobView.setAdSize(AdSize.LEADERBOARD);
        } else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d(TAG, "AdSize.BANNER");
            adMobView.setAdSize(AdSize.BANNER);
        } else {
            Log.d(TAG, "AdSize.SMART_BANNER");
            adMobView.setAdSize(AdSize.SMART_BANNER);
        }
        // Full host width and the ad's own height, so the bottom-centre gravity set in initBanner
        // positions it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adMobView.setLayoutParams(layoutParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Debug) {
            String android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceId = md5(android_id).toUpperCase();
            Log.d(TAG, "device id: " + deviceId);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("93F91D3050950C7C43AF79FE7AA99EE6")
                    .addTestDevice("E8C20955AE87EC71ED734858E0F13A0A")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(deviceId)
                    .build();
        }
        adMobView.loadAd(adRequest);
    }

    /**
     * Does nothing until initBanner has supplied a host.
     */
    private void nextBanner(){
        if (ads_base == null) {
            return;
        }
        ads_base.invalidate();
        updateBanner();
        if (Debug) {
            System.out.println(">>>>>>>>  show AdMob");
        }
    }
    
    /**
     * Clearing first keeps exactly one ad view in the host.
     */
    private void showAdsView(View adsView) {
        if (ads_base != null) {
            ads_base.removeAllViews();
            ads_base.addView(adsView);
        }
    }

    /**
     * Hex MD5 of the string's bytes in the platform default charset. Each byte is masked with 0xFF
     * so negative bytes don't sign-extend: byte -1 gives "ff", and byte 10 gives "a", padded to
     * "0a". The result is always 32 lowercase characters, or "" if MD5 is unavailable; a null
     * input throws.
     */
    public final static String md5(final String string) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
