// Stand-in for the Google Mobile Ads SDK's status type, which no registry here serves.
package com.google.android.gms.ads.initialization;

/**
 * Has no getAdapterStatusMap, unlike the SDK's.
 */
public interface InitializationStatus {
}
