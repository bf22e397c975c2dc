// Stand-in for the ad SDK com.facebook.ads (not served by any registry here): it serves no ad.
package com.facebook.ads;

import android.content.Context;

/** Never loads, so isAdLoaded() stays false and show() is never reached. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    /**
     * Discards the listener, which the SDK would call back.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
