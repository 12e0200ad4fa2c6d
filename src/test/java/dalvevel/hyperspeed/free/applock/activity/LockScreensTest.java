/*
 * Robolectric tests for the three lock screens (PIN, pattern, gesture) that FirstActivity opens at
 * launch, and for the PIN screen opened on behalf of another package. Each test first stores the
 * lock through PrefHelper: a "pin" value, plus a "login_type" of 1 for the pattern or 3 for the
 * gesture. lockScreenFromFirstActivity then builds FirstActivity, follows the intent it starts and
 * builds that lock screen from it. Wrong input is checked with refused before the right input is
 * checked with assertOpensMainScreen. Every controller a test builds goes into started, so
 * closeScreens can take it down after the test.
 */
package dalvevel.hyperspeed.free.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.com.gesture.lock.GestureLockActivity;
import dalvevel.hyperspeed.free.applock.com.patternlock.activity.PatternLockActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;
import helpers.PrefHelper;
import keys.GestureKeys;
import lock.LockStateManager;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    /**
     * The Robolectric application; preferences written through it are the ones the activities
     * under test read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order they were built; a test that builds one must add it here, or it is
     * never torn down.
     */
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            // setup() leaves each activity resumed, so pause, stop and destroy walk the lifecycle
            // back in order.
            controller.pause().stop().destroy();
        }
    }

    /** FirstActivity at launch with the lock saved: the lock screen it opens for this app, shown. */
    private <T extends Activity> T lockScreenFromFirstActivity(Class<T> lockClass) {
        // setup() runs the whole launch (create, start, resume), and FirstActivity picks the
        // screen to open during it.
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        started.add(first);
        // getNextStartedActivity pops the intent, or returns null if none was started, which makes
        // the next line fail.
        Intent lock = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(lockClass.getName(), lock.getComponent().getClassName());
        // The "Packagename" extra names this app itself, so the lock stands for opening this app.
        assertEquals(context.getPackageName(), lock.getStringExtra("Packagename"));
        assertTrue(first.get().isFinishing());
        // Building from the captured intent gives the lock screen exactly the extras FirstActivity
        // put in it.
        ActivityController<T> controller = Robolectric.buildActivity(lockClass, lock).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * A lock screen that accepts input for this app starts SlidingActivity and finishes itself.
     */
    private static void assertOpensMainScreen(Activity lock) {
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(SlidingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    /**
     * A refusal shows the given message as the latest toast, starts nothing and leaves the screen
     * open for another try.
     */
    private static void refused(Activity lock, String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void pinLockOpensTheAppWithTheSavedPin() {
        PrefHelper.putString(context, "pin", "1234");
        NewActivity1 lock = lockScreenFromFirstActivity(NewActivity1.class);
        // "1243" has the right digits with the last two swapped.
        FirstRunTest.type(lock, "1243");
        refused(lock, "Wrong PIN, try again");
        // The entry is cleared after a wrong PIN, so the next digits typed start from nothing.
        assertEquals("", lock.enteredPin);
        FirstRunTest.type(lock, "1234");
        assertOpensMainScreen(lock);
    }

    @Test
    public void pinLockOfAnotherAppMarksItUnlockedAndCloses() {
        PrefHelper.putString(context, "pin", "1234");
        // Any package other than the app's own.
        Intent intent = new Intent(context, NewActivity1.class).putExtra("Packagename", "com.example.mail");
        ActivityController<NewActivity1> controller = Robolectric.buildActivity(NewActivity1.class, intent).setup();
        started.add(controller);
        FirstRunTest.type(controller.get(), "1234");
        // With the right PIN for another app, the screen records the unlock through
        // LockStateManager, starts nothing and finishes.
        assertTrue(new LockStateManager(context).isUnlocked());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }

    /** Draws the nodes on the laid-out 300 x 300 Lock9View and lifts the finger. */
    private static void draw(View lock9, int... nodes) {
        // A 300 x 300 size makes each of the 3 x 3 cells 100 pixels wide, which the coordinates
        // below rely on.
        lock9.layout(0, 0, 300, 300);
        long now = SystemClock.uptimeMillis();
        // The loop runs nodes.length + 1 times: DOWN on the first node, MOVE on the rest, then an
        // extra pass for UP.
        for (int i = 0; i <= nodes.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < nodes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Math.min keeps the extra UP pass in range; for nodes 0, 1, 2 the pass with i = 3
            // reuses nodes[2].
            int node = nodes[Math.min(i, nodes.length - 1)];
            // Node n is touched at the centre of its cell, (n % 3 * 100 + 50, n / 3 * 100 + 50):
            // node 3 gives (50, 150) and node 6 gives (50, 250).
            lock9.dispatchTouchEvent(MotionEvent.obtain(now, now, action, node % 3 * 100 + 50, node / 3 * 100 + 50, 0));
        }
    }

    @Test
    public void patternLockOpensTheAppWithTheSavedPattern() {
        // A pattern is stored as the list text "[0, 3, 6]" under the same "pin" key, and
        // login_type 1 selects the pattern screen.
        PrefHelper.putString(context, "pin", "[0, 3, 6]");
        PrefHelper.putInt(context, "login_type", 1);
        PatternLockActivity lock = lockScreenFromFirstActivity(PatternLockActivity.class);
        // 0, 1, 2 is the top row, while the saved pattern is the left column.
        draw(lock.findViewById(R.id.lock_9_view), 0, 1, 2);
        refused(lock, "Wrong pattern, try again");
        draw(lock.findViewById(R.id.lock_9_view), 0, 3, 6);
        assertOpensMainScreen(lock);
    }

    /** A zigzag of four 100-wide legs drawn in one stroke; a negative height turns it upside down. */
    private static Gesture zigzag(float height) {
        // Five points make four legs: x runs 0 to 400 in steps of 100, y alternates between 0 and
        // height, and the points are 20 ms apart. With a height of 100 this gives (0,0),
        // (100,100), (200,0), (300,100), (400,0).
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int leg = 0; leg <= 4; leg++) {
            points.add(new GesturePoint(leg * 100, leg % 2 * height, leg * 20L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    @Test
    public void gestureLockOpensTheAppWithTheSavedGesture() {
        // Saved as SaveGesturePatternLock saves it.
        GestureLibrary library = GestureLibraries.fromFile(context.getExternalFilesDir(null) + "/gesture.txt");
        // The gesture is stored under GestureKeys.gestureKey.
        library.addGesture(GestureKeys.gestureKey, zigzag(100));
        // save() returns false when the write fails; asserting it keeps a failed write from
        // showing up later as a refused gesture.
        assertTrue(library.save());
        PrefHelper.putString(context, "pin", "1234");
        // login_type 3 selects the gesture screen.
        PrefHelper.putInt(context, "login_type", 3);
        GestureLockActivity lock = lockScreenFromFirstActivity(GestureLockActivity.class);
        // The listener is called directly, with no touches on the overlay; zigzag(-100) is the
        // same zigzag flipped upside down, and the test expects it to be refused.
        lock.gesturePerformedListener.onGesturePerformed(lock.gestureOverlay, zigzag(-100));
        refused(lock, "Wrong gesture, try again");
        // Drawn again by hand: close to the saved one, not the same to the last point.
        lock.gesturePerformedListener.onGesturePerformed(lock.gestureOverlay, zigzag(90));
        // The near copy, 90 high instead of 100, is accepted.
        assertOpensMainScreen(lock);
    }
}
