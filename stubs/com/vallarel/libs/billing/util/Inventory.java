// Stand-in for the in-app billing helper's Inventory (the Play Billing sample's util code, not
// part of this repository): the items owned.
package com.vallarel.libs.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	Inventory(Iterable<String> ownedSkus) {
		for (String sku : ownedSkus)
			purchases.put(sku, new Purchase(sku));
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
