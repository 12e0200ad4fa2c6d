/*
 * Shows a full-screen splash, decides from a remotely stored ad configuration whether to show an
 * app-open ad, then moves on to Spalsh_StartActivity. onCreate first loads the last cached
 * AdConfig from SharedPreferences into the static adModel. It then subscribes to the "user" node
 * of the Firebase Realtime Database. When data arrives, it replaces and caches the config,
 * initializes Mobile Ads, and either loads an app-open ad or navigates straight away. Ad load
 * failure, show failure, dismissal, a cancelled database read, a missing node, a disabled flag and
 * being offline all end in openMainActivity.
 */
package dalvevel.hyperspeed.free.applock.Splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import dalvevel.hyperspeed.free.applock.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import connectivity.NetworkUtil;

import model.AdConfig;

import java.util.Date;

public class Splash_Activity extends AppCompatActivity {
    /**
     * Holds the loaded ad from onAdLoaded until dismissal resets it to null; isAdAvailable treats
     * null as no ad.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Epoch milliseconds of the last successful load, 0 before any load; isWithinHours measures ad
     * freshness against it.
     */
    public long loadTime = 0;
    /**
     * Static flag, true from onAdShowedFullScreenContent until dismissal; showAppOpenAd refuses to
     * show while it is set.
     */
    public static boolean isAdShowing = false;
    public FirebaseDatabase database;
    public DatabaseReference userRef;
    /**
     * Static, so the config is shared by all instances and outlives this activity; onCreate
     * overwrites it with the cached copy and fetchAdConfig with the remote one.
     */
    public static AdConfig adModel = new AdConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Reading the cache first means adModel holds the last saved values, or the defaults of
        // readAdConfigFromPrefs, even if the remote read never answers.
        this.adModel = readAdConfigFromPrefs();
        fetchAdConfig();

        // Offline, no database callback is expected, so navigation is scheduled after 2000 ms.
        // Online, navigation waits for the database callback or the ad flow.
        if (!NetworkUtil.isOnline(Splash_Activity.this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 2000);
        }
    }

    /**
     * addValueEventListener fires once with the current data and again on each later change of
     * "user". Every callback therefore runs the decision below anew.
     */
    public final void fetchAdConfig() {
        database = FirebaseDatabase.getInstance();
        userRef = database.getReference();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Splash_Activity.this);
        userRef.child("user").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, such as one refused by database rules, still leads on after
                // the same 2000 ms delay used offline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
                Log.e("print", "onCancelled: " + databaseError.getMessage());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The snapshot's fields are mapped onto AdConfig by property name. The result
                    // becomes the shared adModel and is persisted, so the next launch starts from
                    // it.
                    AdConfig adConfig = dataSnapshot.getValue(AdConfig.class);
                    adModel = adConfig;
                    saveAdConfig(adConfig);
                    // The SDK is initialized here, before loadAppOpenAd can issue a request.
                    MobileAds.initialize(Splash_Activity.this);

                    // Only the value 1 enables ads; 0 or any other value skips straight to the
                    // next screen.
                    if (adModel.getIsAdmobEnable() == 1) {
                        loadAppOpenAd();
                    } else {
                        openMainActivity();
                    }
                } else {
                    // No settings node: go on as with ads off.
                    openMainActivity();
                }
            }
        });
    }

    /**
     * Returns at once if a fresh ad is already held. Otherwise it requests one, and a successful
     * load chains directly into showAppOpenAd.
     */
    public void loadAppOpenAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                // Timestamp that starts the four-hour freshness window checked by isAdAvailable.
                loadTime = (new Date()).getTime();
                showAppOpenAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                openMainActivity();
                Log.e("ss", "onAdFailedToLoad: " + loadAdError.getMessage());
            }
        };
        AdRequest request = buildAdRequest();
        // An empty ad unit id means no request is made and the user moves on immediately.
        String appOpenId = adModel.getAdMobAppOpen();
        if (!appOpenId.equals("")) {
            AppOpenAd.load(this, appOpenId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            openMainActivity();
        }

    }

    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * True only for a non-null ad loaded under 4 hours ago. Example: an ad loaded 3 hours ago
     * gives 10,800,000 ms, which is below 14,400,000, so it is true.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isWithinHours(4);
    }


    // Whether the ad was loaded less than the given number of hours ago
    public final boolean isWithinHours(long numHours) {
        // Example with numHours 4: the limit is 3600000 × 4 = 14,400,000 ms, and the comparison is
        // strict.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * If an ad is already on screen or no fresh ad is held, this starts a new load instead of
     * showing. Otherwise it attaches the callback and shows the held ad.
     */
    public void showAppOpenAd() {
        if (isAdShowing || !isAdAvailable()) {
            Log.d("LOG_TAG", "Can not show ad.");
            loadAppOpenAd();
            return;
        }
        Log.d("LOG_TAG", "Will show ad.");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the ad makes isAdAvailable false, so a dismissed ad is never
                        // shown twice.
                        appOpenAd = null;
                        isAdShowing = false;
                        openMainActivity();
                    }


                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        openMainActivity();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isAdShowing = true;
                    }
                };
        // The callback is attached before show so that no show or dismiss event is missed.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(Splash_Activity.this);
    }


    /**
     * Every flow converges here. The extra marks the launch as coming from the splash, and finish
     * removes the splash from the back stack.
     */
    public void openMainActivity() {
        Intent intent = new Intent(Splash_Activity.this, Spalsh_StartActivity.class);
        intent.putExtra("fromSplash", true);
        startActivity(intent);
        finish();
    }

    /**
     * The empty body swallows Back, so the user cannot leave the splash before it hands over.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads the "admodel" preferences file under the same keys saveAdConfig writes. Missing
     * strings default to "", the enable flags and priority to 0 (ads off), and prior_1, prior_2
     * and adGap to 1.
     */
    public AdConfig readAdConfigFromPrefs() {
        AdConfig adConfig = new AdConfig();
        SharedPreferences sharedPrefs = getSharedPreferences("admodel", MODE_PRIVATE);
        adConfig.setAdMobAppID(sharedPrefs.getString("adMobAppID", ""));
        adConfig.setAdMobBanner(sharedPrefs.getString("adMobBanner", ""));
        adConfig.setAdMobInter(sharedPrefs.getString("adMobInter", ""));
        adConfig.setAdMobNative(sharedPrefs.getString("adMobNative", ""));
        adConfig.setAdMobAppOpen(sharedPrefs.getString("adMobAppOpen", ""));
        adConfig.setFbInter(sharedPrefs.getString("fbInter", ""));
        adConfig.setFbBanner(sharedPrefs.getString("fbBanner", ""));
        adConfig.setFbNative(sharedPrefs.getString("fbNative", ""));
        adConfig.setFbNativeBanner(sharedPrefs.getString("fbNativeBanner", ""));
        adConfig.setIsfbEnable(sharedPrefs.getInt("isfbEnable", 0));
        adConfig.setIsAdmobEnable(sharedPrefs.getInt("isAdmobEnable", 0));
        adConfig.setPrivacy(sharedPrefs.getString("privacy", ""));
        adConfig.setMoreApps(sharedPrefs.getString("moreApps", ""));
        adConfig.setPlayGames(sharedPrefs.getString("playGames", ""));
        adConfig.setQl(sharedPrefs.getString("ql", ""));
        adConfig.setPriority(sharedPrefs.getInt("priority", 0));
        adConfig.setPrior_1(sharedPrefs.getInt("prior_1", 1));
        adConfig.setPrior_2(sharedPrefs.getInt("prior_2", 1));
        adConfig.setAdGap(sharedPrefs.getInt("adGap", 1));

        return adConfig;
    }

    /**
     * Writes every AdConfig field under the keys readAdConfigFromPrefs expects. commit is
     * synchronous, which the lint suppression acknowledges.
     */
    @SuppressLint("ApplySharedPref")
    public void saveAdConfig(AdConfig adConfig) {
        SharedPreferences sharedPrefs = getSharedPreferences("admodel", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("adMobAppID", adConfig.getAdMobAppID());
        editor.putString("adMobBanner", adConfig.getAdMobBanner());
        editor.putString("adMobInter", adConfig.getAdMobInter());
        editor.putString("adMobNative", adConfig.getAdMobNative());
        editor.putString("adMobAppOpen", adConfig.getAdMobAppOpen());
        editor.putString("fbInter", adConfig.getFbInter());
        editor.putString("fbBanner", adConfig.getFbBanner());
        editor.putString("fbNative", adConfig.getFbNative());
        editor.putString("fbNativeBanner", adConfig.getFbNativeBanner());
        editor.putInt("isfbEnable", adConfig.getIsfbEnable());
        editor.putInt("isAdmobEnable", adConfig.getIsAdmobEnable());
        editor.putString("privacy", adConfig.getPrivacy());
        editor.putString("moreApps", adConfig.getMoreApps());
        editor.putString("playGames", adConfig.getPlayGames());
        editor.putString("ql", adConfig.getQl());
        editor.putInt("priority", adConfig.getPriority());
        editor.putInt("prior_1", adConfig.getPrior_1());
        editor.putInt("prior_2", adConfig.getPrior_2());
        editor.putInt("adGap", adConfig.getAdGap());

        editor.commit();
    }
}
