/*
 * Checks that Spalsh_StartActivity, used through the BackPressedOwner type, passes a back press to
 * a callback added on its dispatcher instead of finishing.
 */
package app.backpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.activity.OnBackPressedCallback;

import dalvevel.hyperspeed.free.applock.Splash.Spalsh_StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackPressedOwnerTest {

    @Test
    public void callbackAddedThroughTheOwnerTakesBack() {
        Spalsh_StartActivity activity = Robolectric.setupActivity(Spalsh_StartActivity.class);
        final int[] handled = {0};
        // This assignment compiles only because Spalsh_StartActivity is a BackPressedOwner, so the
        // owner passed to addCallback is the activity itself.
        BackPressedOwner owner = activity;
        owner.getOnBackPressedDispatcher().addCallback(owner, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handled[0]++;
            }
        });

        activity.onBackPressed();

        assertEquals(1, handled[0]);
        // Not finishing shows the enabled callback took the press in place of the default back
        // handling.
        assertFalse(activity.isFinishing());
    }
}
