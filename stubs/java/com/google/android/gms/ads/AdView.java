// Stand-in for the AdMob SDK's banner view (see AdRequest): a blank view that reports a loaded ad
// to its listener when the request is filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * An unfilled request calls no listener, where the SDK reports onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        if (AdRequest.filled && adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
