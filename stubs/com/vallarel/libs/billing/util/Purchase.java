// Stand-in for the in-app billing helper's Purchase (the Play Billing sample's util code, not part
// of this repository): an owned item.
package com.vallarel.libs.billing.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	/**
	 * Always empty; the real one returns the payload the purchase was made with.
	 */
	public String getDeveloperPayload() {
		return "";
	}

	@Override
	public String toString() {
		return "Purchase(" + sku + ")";
	}
}
