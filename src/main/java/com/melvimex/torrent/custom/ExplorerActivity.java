/*
 * A single static slot for an interstitial ad, shared by whatever code creates, loads or shows it.
 */
package com.melvimex.torrent.custom;

import com.facebook.ads.InterstitialAd;

/**
 * Holds the interstitial that a tap on a search result shows. The launcher creates and loads it
 * at start.
 */
public class ExplorerActivity {

    public static InterstitialAd interstitialAd10;
}
