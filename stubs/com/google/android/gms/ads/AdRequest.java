// Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves: an empty
// request, built by its Builder. Nothing reads it; no ad is asked for.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
