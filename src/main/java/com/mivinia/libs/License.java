/*
 * Wraps the Play licensing LicenseChecker with a ServerManagedPolicy and caches a positive result
 * as a boolean in the default SharedPreferences under APP_LICENSE. The constructor checks that
 * flag: if it is set, it reports Allow with Policy.LICENSED at once; otherwise it starts doCheck.
 * The inner callback stores the flag on allow and forwards every outcome to the listener. The
 * context becomes the listener when it implements OnLicenseListener, and it is kept in a static
 * field that the checker and callback use.
 */
package com.mivinia.libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class License {
	// placeholder salt, replace with the app's own random bytes
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };
	private static final String APP_LICENSE = "YOUR_APP_LICENSE_MARKET";
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Static, so each new License overwrites it and the callback writes the flag through the
	 * latest context.
	 */
	private static Context appContext = null;
	private OnLicenseListener listener;

	public License(Context context) {
		appContext = context;

		if (context instanceof OnLicenseListener) {
			this.listener = (OnLicenseListener) context;
		}

		if (this.isLicense(appContext) == false)
			doCheck();
		else {
			if (this.listener != null)
				this.listener.onCheckLicense(ResponseType.Allow,
						com.google.android.vending.licensing.Policy.LICENSED);
		}
	}

	public void setOnLicenseListener(OnLicenseListener val) {
		this.listener = val;
	}

	/**
	 * Dropping the listener means callbacks that arrive late reach no one.
	 */
	public void onDestroy() {
		if (mChecker != null) {
			mChecker.onDestroy();
		}
		listener = null;
	}

	public void doCheck() {
		// The checker is built lazily; each call starts a new checkAccess.
		if (mChecker == null) {
			this.createChecker();
		}
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	/** ------------------ PRIVATE -------------------------- **/
	
	
	
	private void createChecker() {
		if (mLicenseCheckerCallback == null) {
			mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		}
		
		if (mChecker == null) {
			String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			mChecker = new LicenseChecker(appContext, new ServerManagedPolicy(
					appContext, new AESObfuscator(SALT, appContext
							.getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
		}
	}
	
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		@Override
		public void allow(int policyReason) {
			// Only allow writes the flag; dontAllow and applicationError leave any stored value as
			// it is.
			License.setLicense(appContext, true);
			if (listener != null) {
				listener.onCheckLicense(ResponseType.Allow, policyReason);
			}
		}
		
		@Override
		public void dontAllow(int policyReason) {
			if (listener != null) {
				listener.onCheckLicense(ResponseType.DontAllow,
						policyReason);
			}
		}

		@Override
		public void applicationError(int errorCode) {
			if (listener != null) {
				listener.onCheckLicense(ResponseType.AppError, errorCode);
			}
		}
	}

	public static boolean isLicense(Context c) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(c);
		// Returns false when the key has never been written.
		boolean lic_tr = settings.getBoolean(APP_LICENSE, false);
		return lic_tr;
	}

	private static void setLicense(Context c, boolean lic_tr) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(APP_LICENSE, lic_tr);
		// commit writes synchronously, so an isLicense call right after sees the new value.
		edit.commit();
	}

	/*** Clears the stored license flag */
	public static void resetLicense(Context c) {
		// The only public way to clear the flag.
		setLicense(c, false);
	}
}
