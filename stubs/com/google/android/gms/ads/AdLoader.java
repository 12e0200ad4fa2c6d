/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * It is not the real SDK: no ad is ever loaded, every load answers onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.NoFill;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native ad loader: loadAd tells the AdListener, on the main thread, that no ad was loaded; the
 * native ad listener is never called.
 */
public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.answer(adListener);
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
