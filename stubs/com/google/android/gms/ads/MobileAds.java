/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * It is not the real SDK: no ad is ever loaded, every load answers onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Nothing to set up: the stand-in serves no ads.
     */
    public static void initialize(Context context) {
    }
}
