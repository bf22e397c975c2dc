// Stand-in for the ad SDK com.facebook.ads (not served by any registry here): it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the banner would be. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests nothing, unlike the SDK's loadAd.
     */
    public void loadAd() {
    }
}
