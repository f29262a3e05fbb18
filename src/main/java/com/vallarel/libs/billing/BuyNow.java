/*
 * Keeps in-app purchase state in the default SharedPreferences of the activity passed to the
 * constructor. Owned SKUs are stored as true booleans, and consumable counts as ints. The expected
 * call order is: construct; call onCreate to start IabHelper setup, which then queries owned
 * items; forward activity results through handleActivityResult; call onDestroy to dispose. The
 * inventory and purchase callbacks both write preferences, log the billing response to Analytics,
 * and then call update() to notify the registered OnBuyResponseListener.
 */
package com.vallarel.libs.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivinia.libs.analytics.Analytics;
import com.vallarel.libs.billing.util.IabHelper;
import com.vallarel.libs.billing.util.IabResult;
import com.vallarel.libs.billing.util.Inventory;
import com.vallarel.libs.billing.util.Purchase;

import java.util.List;

public class BuyNow {

    /**
     * Default returned by getConsumableValue for a key that was never stored.
     */
    public static int CONSUMABLE_DELTA = 10;
    private static final String Category = "BuyViewController";
    private static final int RC_REQUEST = 10001; // request code for the purchase flow
    /**
     * Static, so the static preference getters read the activity from the most recent constructor
     * call, shared by every instance.
     */
    private static Activity act = null;

    private IabHelper mHelper = null;

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // A failed query or a null inventory returns before update(), so the listener hears
        // nothing. A successful query with no owned SKUs still reaches update().
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                return;
            }

            if (inventory == null) return;

            List<String> listItem = inventory.getAllOwnedSkus();

            if (listItem.size() > 0) {
                for (int i = 0; i < listItem.size(); i++) {
                    String item_name = listItem.get(i);
                    boolean buy_tr = true;

                    Purchase purchase = inventory.getPurchase(item_name);
                    if(purchase == null) {
                        buy_tr = false;
                    } else if (!verifyDeveloperPayload(purchase)) {
                        buy_tr = false;
                    }

                    // SKUs without a Purchase record, or failing the payload check, are skipped
                    // and keep their previously stored value.
                    if(!buy_tr) continue;

                    responseServer(result,item_name);
                    SharedPreferences.Editor edit = getSharedPreferences().edit();
                    edit.putBoolean(item_name, buy_tr);
                    edit.commit();
                }
            }

            update();

        }
    };

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Logged before the failure check, so cancelled or failed flows are recorded too, with
            // "null" as the item when no purchase came back.
            responseServer(result,purchase==null?"null":purchase.getSku());
            if (result.isFailure()) {
                return;
            }

            if (purchase == null) return;

            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            SharedPreferences.Editor edit = getSharedPreferences().edit();
            edit.putBoolean(purchase.getSku(), true);
            edit.commit();

            update();

        }
    };

    /**
     * Maps the response code to a label for the Analytics event; for example, 1 becomes
     * "Canceled", and any unlisted code logs "Unknown" plus the result's text.
     */
    private void responseServer(IabResult result,String item) {
        int status = result.getResponse() ;
        String response = "";
        switch (status) {
            case 0: response = "Purchase"; break;
            case 1: response = "Canceled"; break;
            case 4: response = "Item Invalide"; break;
            case 7: response = "Refunded"; break;
            default: response = "Unknown  "+ result;
        }
        Analytics.event(Category, response, item);
    }

    public BuyNow(Activity activity) {
        act = activity;
        mHelper = new IabHelper(act, BuyConfig.base64EncodedPublicKey);
    }

    public void onCreate() {

        if (mHelper == null) return;

        // Setup is asynchronous, and the inventory query runs only after it succeeds, so stored
        // entitlements refresh some time after onCreate returns.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);

            }
        });
    }

    public void onDestroy() {

        if (mHelper != null) mHelper.dispose();
        // Cleared so later onCreate or handleActivityResult calls become no-ops instead of
        // touching a disposed helper.
        mHelper = null;

    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (mHelper == null) return false;

        // Returns whether the helper consumed this result; RC_REQUEST is the code the purchase
        // flow is launched with.
        return mHelper.handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Expects the constructor to have run and onDestroy not yet to have been called, since mHelper
     * is used without a check.
     */
    public void buy(String item_name) {

        String payload = "";
        mHelper.launchPurchaseFlow(act, item_name, RC_REQUEST,mPurchaseFinishedListener, payload);

    }

    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    private OnBuyResponseListener updateListener = null;
    public void setOnBuyResponseListener(OnBuyResponseListener val) {
        updateListener = val;
    }

    public static SharedPreferences getSharedPreferences() {
        return ( PreferenceManager.getDefaultSharedPreferences(act) );
    }

    public static boolean getEntitlementValue(String key) {
        SharedPreferences mPrefs = getSharedPreferences();
        return mPrefs.getBoolean(key, false);
    }

    public static int getConsumableValue(String key) {
        SharedPreferences mPrefs = getSharedPreferences();
        // With no stored value this yields CONSUMABLE_DELTA, so 10 unless that field is changed.
        return (int)mPrefs.getInt(key, (int)CONSUMABLE_DELTA);
    }

    public void setConsumableValue(String key, int value) {
        SharedPreferences mPrefs = getSharedPreferences();
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Called only after preferences are committed, so a listener reading getEntitlementValue sees
     * the new state.
     */
    protected void update() {
        if (updateListener != null) updateListener.updateItemsStatus();
    }


}
