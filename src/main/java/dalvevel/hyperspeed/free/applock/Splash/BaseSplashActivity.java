package dalvevel.hyperspeed.free.applock.Splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.backpress.BackPressedOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import dalvevel.hyperspeed.free.applock.R;

import java.util.ArrayList;
import java.util.List;

import model.AdConfig;

/**
 * Base of the app's screens: the two banner slots, the native slot, the interstitial shown after
 * a navigation and the quick links (iv_ql, ll_qlbanner, llgame). Every ad follows
 * Splash_Activity.adModel: nothing is asked for unless isAdmobEnable is 1 and the unit id is set,
 * and a slot that gets no ad is hidden.
 */
public class BaseSplashActivity extends AppCompatActivity implements BackPressedOwner {
    private static final String TAG = "BaseSplashActivity";

    /**
     * Static, so an interstitial loaded on one screen can be shown after a navigation from the
     * next one.
     */
    private static InterstitialAd interstitialAd = null;
    private static boolean interstitialLoading = false;

    private final List<AdView> bannerViews = new ArrayList<>();
    private final List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Common set-up after setContentView: wires the quick links the layout holds and starts
     * loading the interstitial that afterStartActivity shows.
     */
    public void initCommonViews() {
        View gifButton = findViewById(R.id.iv_ql);
        if (gifButton != null) {
            gifButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGifButtonClick();
                }
            });
        }
        View banner = findViewById(R.id.ll_qlbanner);
        if (banner != null) {
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick();
                }
            });
        }
        View game = findViewById(R.id.llgame);
        if (game != null) {
            game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGameClick();
                }
            });
        }
        loadInterstitial();
    }

    public void loadBannerAd(FrameLayout adView, LinearLayout adLayout) {
        loadBanner(adView, adLayout, AdSize.BANNER);
    }

    public void loadSecondBannerAd(FrameLayout adView, LinearLayout adLayout) {
        loadBanner(adView, adLayout, AdSize.LARGE_BANNER);
    }

    /**
     * Puts a banner of the given size into adView once it loads; until then, and for good when
     * ads are off or the load fails, adLayout stays hidden.
     */
    private void loadBanner(final FrameLayout adView, final LinearLayout adLayout, AdSize size) {
        adLayout.setVisibility(View.GONE);
        AdConfig config = Splash_Activity.adModel;
        if (config.getIsAdmobEnable() != 1 || TextUtils.isEmpty(config.getAdMobBanner())) {
            return;
        }
        final AdView banner = new AdView(this);
        banner.setAdSize(size);
        banner.setAdUnitId(config.getAdMobBanner());
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.removeAllViews();
                adView.addView(banner);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                adLayout.setVisibility(View.GONE);
                Log.e(TAG, "banner: " + loadAdError.getMessage());
            }
        });
        bannerViews.add(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows a native ad (headline and body) in container; the container is hidden while none is
     * loaded.
     */
    public void showNativeAd(final FrameLayout container) {
        container.setVisibility(View.GONE);
        AdConfig config = Splash_Activity.adModel;
        if (config.getIsAdmobEnable() != 1 || TextUtils.isEmpty(config.getAdMobNative())) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(this, config.getAdMobNative())
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        if (isFinishing()) {
                            nativeAd.destroy();
                            return;
                        }
                        nativeAds.add(nativeAd);
                        NativeAdView adView = new NativeAdView(BaseSplashActivity.this);
                        LinearLayout content = new LinearLayout(BaseSplashActivity.this);
                        content.setOrientation(LinearLayout.VERTICAL);
                        TextView headline = new TextView(BaseSplashActivity.this);
                        headline.setText(nativeAd.getHeadline());
                        TextView body = new TextView(BaseSplashActivity.this);
                        body.setText(nativeAd.getBody());
                        content.addView(headline);
                        content.addView(body);
                        adView.addView(content);
                        adView.setHeadlineView(headline);
                        adView.setBodyView(body);
                        adView.setNativeAd(nativeAd);
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        container.setVisibility(View.GONE);
                        Log.e(TAG, "native: " + loadAdError.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts loading an interstitial unless one is held or loading, or ads are off.
     */
    private void loadInterstitial() {
        AdConfig config = Splash_Activity.adModel;
        if (interstitialAd != null || interstitialLoading
                || config.getIsAdmobEnable() != 1 || TextUtils.isEmpty(config.getAdMobInter())) {
            return;
        }
        interstitialLoading = true;
        InterstitialAd.load(this, config.getAdMobInter(), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialLoading = false;
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialLoading = false;
                        Log.e(TAG, "interstitial: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Called right after a navigation: shows the loaded interstitial, if any, over the next
     * screen. With none loaded nothing shows and one is asked for the next navigation.
     */
    public void afterStartActivity() {
        if (interstitialAd == null || Splash_Activity.isAdShowing) {
            loadInterstitial();
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Splash_Activity.isAdShowing = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Splash_Activity.isAdShowing = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Splash_Activity.isAdShowing = false;
            }
        });
        ad.show(this);
    }

    /**
     * The iv_ql quick link: opens adModel's ql address.
     */
    public void onGifButtonClick() {
        openAddress(Splash_Activity.adModel.getQl());
    }

    /**
     * The ll_qlbanner quick link: opens adModel's ql address.
     */
    public void onBannerClick() {
        openAddress(Splash_Activity.adModel.getQl());
    }

    /**
     * The llgame quick link: opens adModel's playGames address.
     */
    public void onGameClick() {
        openAddress(Splash_Activity.adModel.getPlayGames());
    }

    /**
     * Opens the address with ACTION_VIEW; an empty address opens nothing.
     */
    private void openAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app opens " + address);
        }
    }

    @Override
    protected void onDestroy() {
        for (AdView banner : bannerViews) {
            banner.destroy();
        }
        bannerViews.clear();
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
        super.onDestroy();
    }
}
