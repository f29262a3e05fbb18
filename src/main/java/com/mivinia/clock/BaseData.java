package com.mivinia.clock;

/**
 * App-wide constants and the purchase unlock flags. The unlocks stay false until a purchase says
 * otherwise; the ids and links are placeholders, tied to no real account.
 */
public class BaseData {
	/**
	 * Home.updatePurchases rewrites all four from the billing library's entitlements. A new
	 * process starts with them false until it runs.
	 */
	public static boolean unlock_sleep_m = false;
	public static boolean unlock_timer = false;
	public static boolean unlock_music = false;
	public static boolean unlock_noads = false;
	
	public static final String url_tw = "https://example.com/twitter";
	public static final String url_fb = "https://example.com/facebook";
	
	/**
	 * Passed to Analytics.onCreateApplication in Home.onCreate.
	 */
	public static final String ANALYTICS_ID = "UA-00000000-0";
	public static final String AMAZON_ADS_ID = "amazon-app-key-placeholder";
	public static final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
}
