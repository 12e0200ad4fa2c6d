/*
 * Checks that tapping done with type "0" replaces the saved pin with the intent's pin, switches
 * login_type from 1 to 0, and finishes with RESULT_OK.
 */
package dalvevel.hyperspeed.free.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dalvevel.hyperspeed.free.applock.R;
import helpers.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDoneActivityTest {

    @Test
    public void doneWithTypeZeroSavesThePinAndPinLogin() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // These earlier values differ from the expected ones, so the assertions show both were
        // overwritten.
        PrefHelper.putString(context, "pin", "[0, 3, 6]");
        PrefHelper.putInt(context, "login_type", 1);
        Intent intent = new Intent(context, ChangePasswordDoneActivity.class)
                .putExtra("type", "0").putExtra("pin", "5678");
        ActivityController<ChangePasswordDoneActivity> controller =
                Robolectric.buildActivity(ChangePasswordDoneActivity.class, intent).setup();
        ChangePasswordDoneActivity activity = controller.get();

        activity.findViewById(R.id.ivDone).performClick();
        // Idles so anything the tap posts runs before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5678", PrefHelper.getString(context, "pin"));
        assertEquals(0, PrefHelper.getInt(context, "login_type"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
