/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * It is not the real SDK: no ad is ever loaded, every load answers onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
