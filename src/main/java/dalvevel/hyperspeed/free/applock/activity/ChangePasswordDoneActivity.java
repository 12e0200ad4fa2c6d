/*
 * Confirms a newly chosen lock credential and commits it to preferences. setupViews builds the
 * toolbar, common views and a banner ad, then calls PatternSaver.save on every creation. The done
 * button reads the "type" and "pin" intent extras and writes the login type and PIN, plus the file
 * name for type "1", through PrefHelper. Done, Back and toolbar navigation all return RESULT_OK.
 */
package dalvevel.hyperspeed.free.applock.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.Splash.BaseSplashActivity;

import helpers.PatternSaver;
import helpers.PrefHelper;

public class ChangePasswordDoneActivity extends BaseSplashActivity {
    public Button doneButton;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        setupViews();
    }


    /**
     * Back reports RESULT_OK but, unlike Done, stores nothing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }


    public final void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // initCommonViews comes from BaseSplashActivity and is called once the toolbar is set as
        // the action bar.
        initCommonViews();
        findViewById(R.id.ll_qlbanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adLayout1);
        FrameLayout adView = (FrameLayout) findViewById(R.id.adMobView1);
        loadSecondBannerAd(adView, adContainer);

        ((TextView) toolbar.getChildAt(0)).setTypeface(Typeface.createFromAsset(getAssets(), "font.otf"));
        // The up arrow shown here is handled by the navigation listener below, not by the options
        // menu.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Applock");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // Runs on every creation, before the user confirms with Done.
        new PatternSaver(ChangePasswordDoneActivity.this).save();


        doneButton = (Button) findViewById(R.id.ivDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "0" stores login_type 0 together with the PIN from the intent.
                if (getIntent().getStringExtra("type").equals("0")) {
                    PrefHelper.putInt(getApplicationContext(), "login_type", 0);
                    PrefHelper.putString(getApplicationContext(), "pin", getIntent().getStringExtra("pin"));
                } else if (getIntent().getStringExtra("type").equals("1")) {
                    // Type "1" promotes file_name_temp to file_name, then stores login_type 1 and
                    // the PIN. Any other type stores nothing but still returns RESULT_OK.
                    PrefHelper.putString(getApplicationContext(), "file_name", PrefHelper.getString(getApplicationContext(), "file_name_temp"));
                    PrefHelper.putInt(getApplicationContext(), "login_type", 1);
                    PrefHelper.putString(getApplicationContext(), "pin", getIntent().getStringExtra("pin"));
                }
                setResult(RESULT_OK);
                finish();
                // afterStartActivity, from BaseSplashActivity, runs after finish has been
                // requested.
                afterStartActivity();
            }
        });

    }
}
