/*
 * Opens the settings section of SlidingActivity and checks its five switches, its two rows and
 * what happens when the activity is recreated. Each switch is tied by index to a PrefHelper int
 * key: it starts in the shown state expected for a stored 0, one click stores 1, and a newly built
 * settings fragment shows the opposite state. Recreating the activity brings back the app list,
 * and the rows start ChangeEmailActivity or swap in ChangePasswordFragment.
 */
package app.evnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChangeEmailActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

import helpers.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings section of SlidingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * SWITCHES, KEYS and ON_AT_ZERO are read by the same index, so the three arrays must keep the
     * same order and length.
     */
    private static final int[] SWITCHES = {R.id.ivlockunlock, R.id.sound, R.id.ivappRminder, R.id.ivInstallAlert, R.id.ivCleanup};
    private static final String[] KEYS = {"valid_edapplock", "param_valid_sound", "new_app_reminder", "app_install_alert", "cleanup_reminder"};
    /** Shown state of each switch with every key at 0: the reminders and edapplock read 0 as on. */
    private static final boolean[] ON_AT_ZERO = {true, false, true, false, true};

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SlidingActivity> controller;

    private SlidingActivity openSettings() {
        // A device has a home app; the apps section that opens first skips it.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        controller = Robolectric.buildActivity(SlidingActivity.class).setup();
        SlidingActivity activity = controller.get();
        // Section 5 is settings; the instanceof check below fails if that index ever selects
        // something else.
        activity.adapter.setSelected(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        return activity;
    }

    @Test
    public void eachSwitchFlipsItsStoredValueAndANewFragmentShowsIt() {
        SlidingActivity activity = openSettings();
        for (int i = 0; i < SWITCHES.length; i++) {
            SwitchCompat view = activity.findViewById(SWITCHES[i]);
            // The key is the assertion message, so a failure names the preference whose switch is
            // wrong.
            assertEquals(KEYS[i], ON_AT_ZERO[i], view.isChecked());
            view.performClick();
            // After a click the key holds 1 whichever way the switch started: a switch shown on at
            // 0 turns off and stores 1, one shown off turns on and stores 1.
            assertEquals(KEYS[i], 1, PrefHelper.getInt(context, KEYS[i]));
        }

        // Selecting section 5 again builds a fresh settings fragment, whose switches are read from
        // the stored values of 1.
        activity.adapter.setSelected(5);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < SWITCHES.length; i++) {
            SwitchCompat view = activity.findViewById(SWITCHES[i]);
            // With every key at 1, each switch shows the opposite of its state at 0.
            assertEquals(KEYS[i], !ON_AT_ZERO[i], view.isChecked());
        }
    }

    @Test
    public void theMainScreenIsRecreatedWhileSettingsShow() {
        openSettings();
        // Recreation goes through a full destroy and create while settings are on screen.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // It opens on the app list again.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof AppLockListFragment);
    }

    @Test
    public void rowsOpenChangePasswordSectionAndSecurityQuestion() {
        SlidingActivity activity = openSettings();
        // Drops intents recorded while the main screen started, so the next started activity is
        // the row's.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.lout_changeemail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeEmailActivity.class.getName(), started.getComponent().getClassName());

        // This row does not start an activity; it replaces the container's fragment, which shows
        // after the looper runs.
        activity.findViewById(R.id.lout_cpswd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChangePasswordFragment);
    }
}
