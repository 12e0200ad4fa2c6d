/*
 * Follows the splash to its next screen in three data cases: no data file set, a missing file, and
 * a file with no settings node. The first case goes on through the start button to FirstActivity.
 * tearDown clears the file property and the static adModel so one test's data does not reach the
 * next.
 */
package dalvevel.hyperspeed.free.applock.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import model.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, from the splash to FirstActivity's PIN screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @After
    public void tearDown() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        Splash_Activity.adModel = new AdConfig();
    }

    @Test
    public void splashWithAdsOffReachesStartScreenAndPinScreen() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The splash starts Spalsh_StartActivity with fromSplash set to true and finishes itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Spalsh_StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSplash", false));
        assertTrue(splash.isFinishing());

        // The start screen is built from the splash's own intent, keeping the fromSplash extra,
        // and its start button opens FirstActivity.
        Spalsh_StartActivity start = Robolectric.buildActivity(Spalsh_StartActivity.class, next).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        Intent pin = shadowOf(start).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), pin.getComponent().getClassName());

        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, pin).setup().get();
        // A visible txt_enter_password shows FirstActivity opened in its PIN-entry state.
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_enter_password).getVisibility());
        assertNotNull(first.findViewById(R.id.lout_main_passcode));
    }

    @Test
    public void splashMovesOnAfterDelayWhenDataFileIsMissing() {
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "/nonexistent/firebase-data.json");
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the file missing, nothing is started on the first idle; the move comes only once
        // the looper's clock is advanced by 2000 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Spalsh_StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashMovesOnWhenSettingsNodeIsAbsent() throws Exception {
        File data = File.createTempFile("firebase", ".json");
        // An empty JSON object has no user node, and the splash still moves on without that delay.
        Files.write(data.toPath(), "{}".getBytes());
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, data.getPath());
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Spalsh_StartActivity.class.getName(), next.getComponent().getClassName());
    }
}
