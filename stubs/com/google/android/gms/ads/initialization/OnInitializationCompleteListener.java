// Stand-in for the Google Mobile Ads SDK's listener type, which no registry here serves.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
