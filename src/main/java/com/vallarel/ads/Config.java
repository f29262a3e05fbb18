package com.vallarel.ads;

/**
 * Global switches read as static fields. Only TAKE_ALERTS is on by default.
 */
public class Config
{
	public static boolean DEBUG = false;
	
	public static boolean TAKE_APPS_INFO = false;
	public static boolean TAKE_ALERTS = true;
	public static boolean TAKE_NOTIFICATION = false;
	
	// Where the alerts XML comes from: a placeholder for the ads server.
	public static String ALERTS_URL = "http://ads.example.invalid/alerts.xml";
}
