/*
 * Opens the section of SlidingActivity that holds the pin, pattern and gesture rows and checks
 * which screen each row starts. Background loading runs inline and the device gets a home app,
 * because the app list shown at start leaves the home app out. Activities the main screen starts
 * while opening are drained first, so each click's intent is the next one recorded.
 */
package app.evnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;
import dalvevel.hyperspeed.free.applock.com.gesture.lock.SaveGesturePatternLock;
import dalvevel.hyperspeed.free.applock.com.patternlock.activity.SavePatternLockActivty;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @Test
    public void eachRowStartsItsSetupScreen() {
        // Runs AsyncTasks on the calling thread, so the app list loads while setup() runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app list at start needs a home app to leave out.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityController<SlidingActivity> controller = Robolectric.buildActivity(SlidingActivity.class).setup();
        SlidingActivity activity = controller.get();
        // Section 4 puts the fragment with the pin, pattern and gesture rows into the container.
        activity.adapter.setSelected(4);
        // Runs the fragment transaction queued by the selection, so the container holds the new
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // Drop what the main screen itself started (permission screens).
        }

        root.findViewById(R.id.lout_pin).performClick();
        Intent pin = shadow.getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), pin.getComponent().getClassName());
        // The pin row marks its start with "from_main" set to true; the other two rows are checked
        // only by target class.
        assertTrue(pin.getBooleanExtra("from_main", false));
        root.findViewById(R.id.lout_pattern).performClick();
        assertEquals(SavePatternLockActivty.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.lout_gesture).performClick();
        assertEquals(SaveGesturePatternLock.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Takes the activity down so nothing it started outlives the test.
        controller.pause().stop().destroy();
    }
}
