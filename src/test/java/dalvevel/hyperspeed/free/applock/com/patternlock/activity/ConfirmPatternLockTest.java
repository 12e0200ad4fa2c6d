/*
 * Robolectric tests of the pattern-lock setup chain: SavePatternLockActivty, then
 * ConfirmPatternLock, then ChangePasswordDoneActivity. The first drawing reaches
 * ConfirmPatternLock as text in the "pin" extra. A wrong second drawing is refused with a toast; a
 * matching one opens the done screen with type "1", and tapping done stores the pattern in
 * preferences and in a file. Robolectric does not run the screens that get started, so each result
 * is handed back by hand with receiveResult. A cancel on the confirm screen must reach the saver
 * as RESULT_CANCELED.
 */
package dalvevel.hyperspeed.free.applock.com.patternlock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;


import com.takwolf.android.lock9.Lock9View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChangePasswordDoneActivity;
import helpers.PatternSaver;
import helpers.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPatternLockTest {

    /** Draws the nodes on a 300x300 view: node n sits at the centre of cell (n % 3, n / 3). */
    private static void draw(Activity activity, int... nodes) {
        Lock9View view = activity.findViewById(R.id.lock_9_view);
        // A 300 x 300 size makes each of the 3 x 3 cells 100 pixels wide.
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        // DOWN on the first node, MOVE through the rest, all at the same time stamp.
        for (int i = 0; i < nodes.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Node n is touched at the centre of cell (n % 3, n / 3); node 6 gives (50, 250).
            view.onTouchEvent(MotionEvent.obtain(t, t, action, nodes[i] % 3 * 100 + 50, nodes[i] / 3 * 100 + 50, 0));
        }
        // A separate UP ends the drawing once every node has been visited.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void patternDrawnTwiceBecomesTheLock() {
        Context context = RuntimeEnvironment.getApplication();
        // A PIN is stored first; once the pattern is saved, the same "pin" key holds the pattern
        // instead.
        PrefHelper.putString(context, "pin", "1234");
        ActivityController<SavePatternLockActivty> save =
                Robolectric.buildActivity(SavePatternLockActivty.class).setup();
        draw(save.get(), 0, 3, 6);
        Intent toConfirm = shadowOf(save.get()).getNextStartedActivity();
        assertEquals(ConfirmPatternLock.class.getName(), toConfirm.getComponent().getClassName());
        // The drawn nodes travel as their list text.
        assertEquals("[0, 3, 6]", toConfirm.getStringExtra("pin"));

        ActivityController<ConfirmPatternLock> confirm =
                Robolectric.buildActivity(ConfirmPatternLock.class, toConfirm).setup();
        draw(confirm.get(), 0, 1, 2);
        assertEquals("Pattern does not match", ShadowToast.getTextOfLatestToast());
        // A mismatch starts nothing.
        assertNull(shadowOf(confirm.get()).getNextStartedActivity());

        draw(confirm.get(), 0, 3, 6);
        Intent toDone = shadowOf(confirm.get()).getNextStartedActivity();
        assertEquals(ChangePasswordDoneActivity.class.getName(), toDone.getComponent().getClassName());
        // Type "1" matches the login_type 1 stored later.
        assertEquals("1", toDone.getStringExtra("type"));
        // Only file_name_temp is set at this point; file_name is set once done is tapped.
        assertEquals(PatternSaver.TEMP_FILE, PrefHelper.getString(context, "file_name_temp"));

        ActivityController<ChangePasswordDoneActivity> done =
                Robolectric.buildActivity(ChangePasswordDoneActivity.class, toDone).setup();
        done.get().findViewById(R.id.ivDone).performClick();
        // Idling runs whatever the done tap posted to the main looper, before the stored values
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 3, 6]", PrefHelper.getString(context, "pin"));
        assertEquals(1, PrefHelper.getInt(context, "login_type"));
        assertEquals(PatternSaver.TEMP_FILE, PrefHelper.getString(context, "file_name"));
        // The pattern file must exist and not be empty.
        assertTrue(context.getFileStreamPath(PatternSaver.TEMP_FILE).length() > 0);

        // The result travels back: each screen closes with RESULT_OK.
        shadowOf(confirm.get()).receiveResult(toDone, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
        shadowOf(save.get()).receiveResult(toConfirm, Activity.RESULT_OK, null);
        assertTrue(save.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(save.get()).getResultCode());
        done.pause().stop().destroy();
        confirm.pause().stop().destroy();
        save.pause().stop().destroy();
    }

    @Test
    public void cancelledConfirmationIsNotReportedAsSaved() {
        ActivityController<SavePatternLockActivty> save =
                Robolectric.buildActivity(SavePatternLockActivty.class).setup();
        draw(save.get(), 0, 3, 6);
        Intent toConfirm = shadowOf(save.get()).getNextStartedActivity();
        ActivityController<ConfirmPatternLock> confirm =
                Robolectric.buildActivity(ConfirmPatternLock.class, toConfirm).setup();
        // Tapping the footer is expected to finish the confirm screen without success.
        confirm.get().findViewById(R.id.footer).performClick();
        assertTrue(confirm.get().isFinishing());
        // The confirm screen's own result code is forwarded, so the saver sees whatever that
        // screen set.
        shadowOf(save.get()).receiveResult(toConfirm, shadowOf(confirm.get()).getResultCode(), null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(save.get()).getResultCode());
        confirm.pause().stop().destroy();
        save.pause().stop().destroy();
    }
}
