/*
 * Static facade that sends app events and screen names to Firebase Analytics, or writes them to
 * logcat when DEBUG is set. onCreateApplication must run first, because it stores the context and
 * Firebase instance the other calls rely on. It then compares the version saved in default shared
 * preferences with the installed versionName to emit a first-launch, update or run system event.
 * systemEvent drops a repeat of the last event type and page drops a repeat of the last screen
 * name. data turns values into strings and sends them under the "Data" category.
 */
package com.mivinia.libs.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
	
	/**
	 * When true, nothing goes to Firebase; event, page, systemEvent and eventLicense only log to
	 * logcat.
	 */
	public static boolean DEBUG = false;

	private static final String TAG = "Analytics.class";
	private static final String Category = "Data";
	private static FirebaseAnalytics analytics;
	
	private static String GOOGLE_ID = null;
	private static String FLURRY_ID = null;
	private static Context _context;

	private static Map<String, String> map = new HashMap<String, String>();
	private static boolean isExistingUser = false;

	private static String oldPage = null;
	/**
	 * The last system event type sent; systemEvent skips a call whose type equals it, so it holds
	 * across calls for the life of the process.
	 */
	private static SystemEvent oldEvent = null;

	private final static String def_version = "0.0";
	private static final String VERSION = "APP_VERSION";
	private static final String RUN_APP = "RUN_APP";

	private enum SystemEvent {
		First, Run,   Close, Update, Update_to;
	}

	/**
	 * _context and analytics are assigned before updateVersion, which reads preferences through
	 * _context and sends events through analytics.
	 */
	public static void onCreateApplication(Context c, String googleId, FirebaseAnalytics fa) {
		_context = c;
		GOOGLE_ID = googleId;

		analytics = fa;
		updateVersion();
	}

	public static void onDestroyApplication() {
		systemEvent(SystemEvent.Close, null);

		GOOGLE_ID = null;
		FLURRY_ID = null;
	}

	public static void onStart(Activity act) {
		TextUtils.isEmpty(GOOGLE_ID);
	}

	public static void onStop(Context c) {
	}

	// Logs a Firebase event named by the category, with the label stored under the action key.
	public static void event(String categ, String action, String label) {
		if (!DEBUG) {
			if (analytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString(action, label);
				analytics.logEvent(categ, bundle);
			}
		} else {
			if (!categ.equals("SystemEvent")) {
				Log.i(TAG, "Event:  " + categ + "[" + action + ", " + label + "]");
			}
		}
	}


	public static void event(String categ, String action) {
		event(categ, action, "");
	}

	public static void page(Activity activity, String val) {
		// Compared by reference, so a call is skipped only when it passes the same String instance
		// as the last call.
		if (oldPage == val)
			return;
		oldPage = val;

		if (!DEBUG) {
			if (analytics != null) {
				analytics.setCurrentScreen(activity, val, null);
			}
		} else {
			Log.i(TAG, "Page: " + val);
		}
	}

	private static void updateVersion() {
		String oldVer = getVersion();
		String curVer = getCurVersion();

		// An empty preference returns def_version, which is treated as a first launch. With "1.2"
		// stored and "1.3" installed, UpdateApp is sent with "from 1.2 to 1.3", then "Update to"
		// with "1.3 version", and RUN_APP is set to true. With "1.3" stored and "1.3" installed,
		// AppLaunch is sent and RUN_APP becomes false.
		if (oldVer.equals(def_version)) {
			isExistingUser = false;

			systemEvent(SystemEvent.First, null);

			Analytics.setVersion(curVer);
		} else {
			isExistingUser = true;
			setVersion(curVer);
			if (!curVer.equals(oldVer)) {
				systemEvent(SystemEvent.Update, "from " + oldVer + " to " + curVer);

				systemEvent(SystemEvent.Update_to, curVer + " version");

				setAppRun(true);
			} else {
				systemEvent(SystemEvent.Run, curVer + " version");
				setAppRun(false);
			}
		}
	}

	private static void systemEvent(SystemEvent e, String val) {
		// Update followed by Update_to both pass this check, since their types differ.
		if (oldEvent == e)
			return;
		oldEvent = e;

		String categ = "SystemEvent";
		String action = "Action";
		String label = "";

		switch (e) {
		case First:
			action = "FirstLaunch";
			label = Build.MODEL + "     " + Build.VERSION.RELEASE;
			break;
		case Update_to:
			action = "Update to";
			label = val;
			break;
		case Update:
			action = "UpdateApp";
			label = val;
			break;
		case Close:
			action = "AppTerminate";
			label = "";
			break;
		case Run:
			action = "AppLaunch";
			label = val;
			break;
		}

		if (!DEBUG) {
			Analytics.event(categ, action, label);
			try {
				if (e == SystemEvent.Close) {
					TextUtils.isEmpty(FLURRY_ID);
				}
			} catch (Exception ex) {
			}
		} else {
			Log.i(TAG, "SystemEvent[" + action + ", " + label + "]");
		}
	}

	/**
	 * A Boolean becomes "On" or "Off", and the numeric types are turned into text by string
	 * concatenation. A null value reaches value.toString() and throws NullPointerException.
	 */
	public static void data(String name, Object value) {
		String res;
		if (value instanceof String)
			res = (String) value;
		else if (value instanceof Boolean) {
			res = ((Boolean) value) ? "On" : "Off";
		} else if (value instanceof Integer) {
			res = "" + value;
		} else if (value instanceof Float) {
			res = "" + value;
		} else if (value instanceof Double) {
			res = "" + value;
		} else if (value instanceof Long) {
			res = "" + value;
		} else {
			res = value.toString();
		}
		event(Category, name, res);
	}

	private static String getVersion() {
		return PreferenceManager.getDefaultSharedPreferences(_context)
				.getString(VERSION, def_version);
	}

	public static String getCurVersion() {
		// Returned unchanged if the package lookup throws NameNotFoundException.
		String curver = "0.0";
		try {
			PackageInfo pi = _context.getPackageManager().getPackageInfo(
					_context.getPackageName(), 0);
			curver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return curver;
		}
		return curver;
	}

	private static void setVersion(String ver) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(_context);

		SharedPreferences.Editor edit = settings.edit();
		edit.putString(VERSION, ver);
		// commit writes synchronously, so the stored version is in place before later reads.
		edit.commit();
	}


	public static boolean getAppRun(Context c) {
		// Defaults to true when RUN_APP was never written. It reads through the given context, so
		// it does not depend on onCreateApplication.
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(
				RUN_APP, true);
	}

	private static void setAppRun(boolean tr) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(_context);

		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(RUN_APP, tr);
		edit.commit();
	}

	public static void eventLicense(String _action, String res) {

		String categ = "LicenseEvent";
		String action = _action;
		String label = "";
		// A null result is sent as an empty label.
		if (res != null)
			label = res;
		if (!DEBUG) {
			Analytics.event(categ, action, label);
		} else {
			Log.i(TAG, categ + "[" + action + ", " + label + "]");
		}

	}
}
