// Stand-in for the Google Mobile Ads SDK's MediationAdRequest, which isn't served from Maven
// Central: the request a mediation adapter is handed; the adapter here reads nothing from it.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
