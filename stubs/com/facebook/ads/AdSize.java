// Stand-in for the ad SDK com.facebook.ads (not served by any registry here): it serves no ad.
package com.facebook.ads;

public class AdSize {
    /**
     * Carries no width or height, unlike the SDK's AdSize.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}
