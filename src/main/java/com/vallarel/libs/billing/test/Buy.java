/*
 * Wraps in-app billing for one Android activity and mirrors each owned or bought SKU as a true
 * boolean, keyed by SKU, in the default shared preferences. Callers construct it, call onCreate to
 * start helper setup, which on success queries the inventory, forward activity results, call buy,
 * and call onDestroy at the end. Purchase and inventory callbacks store flags, then notify the
 * optional listener so the UI can reread entitlements through getEntitlementValue.
 */
package com.vallarel.libs.billing.test;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivinia.libs.analytics.Analytics;
import com.vallarel.libs.billing.BuyConfig;
import com.vallarel.libs.billing.Logs;
import com.vallarel.libs.billing.OnBuyResponseListener;
import com.vallarel.libs.billing.util.IabHelper;
import com.vallarel.libs.billing.util.IabResult;
import com.vallarel.libs.billing.util.Inventory;
import com.vallarel.libs.billing.util.Purchase;

import java.util.List;

public class Buy {

	/**
	 * Category string for every analytics event sent from responseServer.
	 */
	private static final String Category ="BuyViewController";
	
	private static final String TAG = "------->";
	protected IabHelper mHelper;
	
	/**
	 * Static, so the static preference helpers use whichever activity was last passed to a
	 * constructor; getEntitlementValue needs a Buy built first.
	 */
	private static Activity act = null;
	
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logs.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // mHelper is null after onDestroy, so late callbacks are dropped.
            if (mHelper == null) return;
            
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Logs.d(TAG, "Purchase successful.");
            
            // Stores the SKU flag and never clears it; a refund does not reset it here.
            if (purchase!=null){
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putBoolean(purchase.getSku(), true);
                editor.commit();
            }
            
         	update();
            
        }
    };
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            Logs.d(TAG, "Query inventory finished.");
            if (mHelper == null) return;
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Logs.d(TAG, "Query inventory was successful.");

            if(result.isFailure()==false){
                if(inventory==null){
                    return;
                }
          	
                // Only owned SKUs whose purchase passes verifyDeveloperPayload get a true flag and
                // an analytics event; other flags are left untouched.
                List<String> listItem = inventory.getAllOwnedSkus();
                if(listItem.size()>0){
                    for(int i=0;i<listItem.size();i++){
                        String item_name = listItem.get(i);
                        Purchase prchs = inventory.getPurchase(item_name);
                        Logs.e(TAG, prchs.toString());
                        boolean buy_tr = false;
                        if(prchs!=null){
                            buy_tr = verifyDeveloperPayload(prchs);
                        }
                        if(buy_tr==true){
                        	// Passes the query's own result, which is a success at this point, so
                        	// each item's event uses that one response code.
                        	responseServer(result, item_name);
                            SharedPreferences.Editor editor = getSharedPreferences().edit();
                            editor.putBoolean(item_name, true);
                            editor.commit();
                        }
                    }
                }
            }
            
            update();
            
            update();
            
            Logs.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
        
    };
    
    /**
     * Optional; when null, update does nothing.
     */
    private OnBuyResponseListener updateListener = null;
    
    public Buy(Activity app){
    	act = app;
    	Logs.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(act, BuyConfig.base64EncodedPublicKey);
    }
    
    public void onCreate(){
        if(mHelper!=null){
            Logs.d(TAG, "Starting setup.");
            // Setup is asynchronous, so the inventory query only starts inside this callback after
            // a successful setup.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) 
                {
                	Logs.d(TAG, "Setup finished.");
                	
                    if (!result.isSuccess()) {
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }
                    
                    if (mHelper == null) return;

            		Logs.d(TAG, "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }

    }
    
    public void onDestroy(){
	    Logs.d(TAG, "Destroying helper.");
	    if (mHelper != null) 
	        mHelper.dispose();
	    
	    // Nulled so the callbacks and onActivityResult above see the helper is gone.
	    mHelper = null;
    }

    /**
     * Returns true when the helper did not handle the result and false when it did or when the
     * helper is gone.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        Logs.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if(mHelper==null){
            return false;
        }
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
            return true;
        else
            Logs.d(TAG, "onActivityResult handled by IABUtil.");

        return false;
    }
    
    /**
     * Request code given to the purchase flow so the resulting activity result can be matched.
     */
    protected static final int RC_REQUEST = 10001;
    
    /**
     * Throws a NullPointerException if called after onDestroy, since mHelper is then null.
     */
    public void buy(String sku){
    	mHelper.launchPurchaseFlow(act, sku, RC_REQUEST, mPurchaseFinishedListener);
    }
    
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
    
    public void setOnBuyResponseListener(OnBuyResponseListener vc) {
    	updateListener = vc;
    }

    /**
     * Called after every successful purchase and inventory pass to refresh the listener.
     */
    protected void update() {
    	if (updateListener!=null){
    		updateListener.updateItemsStatus();
    	}
    }
    
    private static SharedPreferences getSharedPreferences(){
    	return PreferenceManager.getDefaultSharedPreferences(act);
    }
    
    /**
     * Returns false for any SKU never stored.
     */
    public static boolean getEntitlementValue(String sku){
        return getSharedPreferences().getBoolean(sku, false);
    }
    
    @SuppressWarnings("unused")
	private void setEntitlementValue(String sku, boolean val){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(sku, val);
        editor.commit();
    }
    
	/**
	 * Turns the response code into an analytics label, for example code 0 gives "Purchase" and an
	 * unlisted code gives "Unknown" followed by the result text.
	 */
	private void responseServer(IabResult result, String item_name) {
		
		String sResult;
		
		int result_code=result.getResponse(); 
		
		switch (result_code) {
		case 0:	// Success
			sResult="Purchase";
			break;
		case 1:		// User pressed back or canceled a dialog
			sResult="Canceled";
			break;
		case 4:
			sResult="Item Invalide";
			break;
		case 7:
			sResult="Refunded";
			break;
		default:
			sResult="Unknown  "+result;
			break;
		}
		
		Analytics.event(Category, sResult, item_name);
	}

	/**
	 * Only logs, and only when BuyConfig.DEBUG is true; the failure is not reported to the
	 * listener.
	 */
	private void complain(String message) {
    	if(BuyConfig.DEBUG==true){
    		Logs.e(TAG, "**** TrivialDrive Error: " + message);
    	}
    }

	
}
