/*
 * A single Robolectric test walks through setting up the gesture lock. SaveGesturePatternLock
 * takes a drawn gesture, saves it and opens ConfirmGesturePstternLock, which must match it before
 * the result is reported back. The test drives the overlay listeners directly instead of
 * dispatching touches. It checks that login_type moves from 0 to 3 and that the gesture file holds
 * one gesture under GestureKeys.gestureKey. It also checks that a mismatch is refused and leaves
 * the screen open, and that a near copy closes it with RESULT_OK passed back to the saver.
 */
package dalvevel.hyperspeed.free.applock.com.gesture.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import helpers.PrefHelper;
import keys.GestureKeys;

@RunWith(RobolectricTestRunner.class)
public class ConfirmGesturePstternLockTest {

    /** A one-stroke gesture through the given (x, y) points. */
    private static Gesture gesture(float... xy) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        // Values are read as (x, y) pairs, so an odd count runs past the array. The time i * 10
        // puts the points 20 ms apart: gesture(0, 0, 100, 100) gives (0, 0) at 0 ms and (100, 100)
        // at 20 ms.
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new GesturePoint(xy[i], xy[i + 1], i * 10L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    @Test
    public void gestureConfirmedBecomesTheLock() {
        Context context = RuntimeEnvironment.getApplication();
        PrefHelper.putInt(context, "login_type", 0);
        // Five points in a zigzag: down-right, up-right, down-right, up-right.
        Gesture zigzag = gesture(0, 0, 100, 100, 200, 0, 300, 100, 400, 0);

        ActivityController<SaveGesturePatternLock> save =
                Robolectric.buildActivity(SaveGesturePatternLock.class).setup();
        SaveGesturePatternLock saver = save.get();
        // Started, set, then onGesture, in the order drawing would reach the listener, before
        // confirm is pressed.
        saver.gestureListener.onGestureStarted(saver.gestureOverlay, null);
        saver.gestureOverlay.setGesture(zigzag);
        saver.gestureListener.onGesture(saver.gestureOverlay, null);
        saver.confirmButton.performClick();

        // 3 is the login_type that marks the gesture lock.
        assertEquals(3, PrefHelper.getInt(context, "login_type"));
        GestureLibrary library = GestureLibraries.fromFile(context.getExternalFilesDir(null) + "/gesture.txt");
        // Loads from the same path the saver wrote to.
        assertTrue(library.load());
        assertEquals(1, library.getGestures(GestureKeys.gestureKey).size());
        Intent toConfirm = shadowOf(saver).getNextStartedActivity();
        assertEquals(ConfirmGesturePstternLock.class.getName(), toConfirm.getComponent().getClassName());

        ActivityController<ConfirmGesturePstternLock> confirm =
                Robolectric.buildActivity(ConfirmGesturePstternLock.class, toConfirm).setup();
        ConfirmGesturePstternLock checker = confirm.get();
        // A square outline, a different shape from the zigzag.
        checker.gesturePerformedListener.onGesturePerformed(checker.gestureOverlay,
                gesture(0, 0, 400, 0, 400, 400, 0, 400, 0, 0));
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        checker.confirmButton.performClick();
        // Pressing confirm after a mismatch leaves the screen open.
        assertFalse(checker.isFinishing());

        // The same shape drawn again, a little off (an exact copy scores NaN in the recognizer).
        checker.gesturePerformedListener.onGesturePerformed(checker.gestureOverlay,
                gesture(0, 2, 100, 104, 200, 0, 300, 97, 400, 1));
        checker.confirmButton.performClick();
        assertTrue(checker.isFinishing());
        assertEquals(3, PrefHelper.getInt(context, "login_type"));

        // Hands the confirm result back to the saver, which is expected to finish with RESULT_OK
        // in turn.
        shadowOf(saver).receiveResult(toConfirm, Activity.RESULT_OK, null);
        assertTrue(saver.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saver).getResultCode());
        confirm.pause().stop().destroy();
        save.pause().stop().destroy();
    }
}
