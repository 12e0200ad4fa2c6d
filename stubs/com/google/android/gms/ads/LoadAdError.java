/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * It is not the real SDK: no ad is ever loaded, every load answers onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
