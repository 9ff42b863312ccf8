// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: a blank view
// that holds the banner's place in the layout. It shows no ad and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the request and loads nothing.
     */
    public void loadAd(AdRequest request) {
    }
}
