package util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

import helpers.PrefHelper;

import lock.LockStateManager;

/**
 * What the PIN keypad (FirstActivity and the screens built on it) and the pattern and gesture lock
 * screens share. The locked app comes in the activity's "Packagename" extra; this app's own package
 * means the lock stands before the app itself.
 */
public class LockSetup {
    private final Activity activity;

    public LockSetup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the screen upright and lets the volume keys set the stream of the key sound (raw click).
     */
    public void apply() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * The background saved under key (Base64, see PrefHelper.putBitmap), else applock_0.
     */
    public void showBackground(View view, String key) {
        String saved = PrefHelper.getString(activity, key);
        if (saved.equals("")) {
            view.setBackgroundResource(R.drawable.applock_0);
        } else {
            view.setBackground(new BitmapDrawable(activity.getResources(), FirstActivity.decodeBitmap(saved)));
        }
    }

    /**
     * The screen of the pattern and gesture locks: the layout (with rootviews and pl_message_text),
     * apply(), the pattern_bg background and the message in font.otf.
     */
    public void showPatternScreen(int layout, String message) {
        activity.setContentView(layout);
        apply();
        showBackground(activity.findViewById(R.id.rootviews), "pattern_bg");
        TextView messageText = activity.findViewById(R.id.pl_message_text);
        messageText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font.otf"));
        messageText.setText(message);
    }

    /**
     * The right entry: this app opens its main screen; another app is marked unlocked and the lock
     * screen's task goes back, leaving that app in front.
     */
    public void unlock() {
        if (activity.getPackageName().equals(activity.getIntent().getStringExtra("Packagename"))) {
            activity.startActivity(new Intent(activity, SlidingActivity.class));
        } else {
            new LockStateManager(activity).setUnlocked(true);
            activity.moveTaskToBack(true);
        }
        activity.finish();
    }

    /**
     * Back or cancel on a lock screen goes to the home screen, so the locked app stays hidden.
     */
    public void leave() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
        activity.finish();
    }
}
