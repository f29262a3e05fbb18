// Stand-in for the in-app billing helper IabHelper (the Play Billing sample's util code, not part
// of this repository): there is no store here. Setup succeeds and the inventory comes back (on the
// main looper) owning nothing; a purchase fails as cancelled, unpaid. Only a test's own call to
// setOwnedForTest marks an item owned.
package com.vallarel.libs.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Set<String> ownedForTest = new LinkedHashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	// Only tests call this.
	public static synchronized void setOwnedForTest(String sku, boolean owned) {
		if (owned)
			ownedForTest.add(sku);
		else
			ownedForTest.remove(sku);
	}

	/**
	 * No setup-done or one-at-a-time check here, unlike the real helper, which throws
	 * IllegalStateException.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(() -> listener.onIabSetupFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(new LinkedHashSet<String>(ownedForTest));
		}
		handler.post(() -> listener.onQueryInventoryFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(act, sku, requestCode, listener, "");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Answers at once, before returning; the real helper answers later, through
		// handleActivityResult.
		listener.onIabPurchaseFinished(
				new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase of " + sku + " not paid."), null);
	}

	// No purchase screen is ever started, so no result is this helper's.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		handler.removeCallbacksAndMessages(null);
	}
}
