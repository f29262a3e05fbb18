package com.vallarel.libs.billing;

public class BuyConfig {
	/**
	 * A placeholder, not a real store key.
	 */
	public static final String base64EncodedPublicKey = "PLACEHOLDER_PUBLIC_KEY";
	/**
	 * With false, Logs prints nothing.
	 */
	public static final boolean DEBUG = false;
}
