// Stand-in for the ad SDK com.facebook.ads (not served by any registry here): it serves no ad.
package com.facebook.ads;

public interface Ad {
}
