// Stand-in for the Play Licensing Library's Policy, which isn't served from Maven Central: the
// answers a licence check can give, with the library's values.
package com.google.android.vending.licensing;

public interface Policy {
	int LICENSED = 0x0100;
	int NOT_LICENSED = 0x0231;
	int RETRY = 0x0123;
}
