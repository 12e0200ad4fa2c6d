/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * It is not the real SDK: no ad is ever loaded, every load answers onAdFailedToLoad.
 */
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * The stand-in's one answer to every load: no ad, told later on the main thread, where the SDK
 * delivers its callbacks.
 */
public final class NoFill {
    /** The SDK's "no fill" code: the request was valid but no ad came back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad loaded (Mobile Ads stand-in).", "com.google.android.gms.ads");
    }

    public static void answer(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(error());
            }
        });
    }

    /** The same answer for the banner and native loaders, whose listener may be unset. */
    public static void answer(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(error());
                }
            }
        });
    }
}
