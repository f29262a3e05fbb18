/*
 * The billing library calls this when purchase states change.
 */
package com.vallarel.libs.billing;

public interface OnBuyResponseListener {
	public void updateItemsStatus();
}
