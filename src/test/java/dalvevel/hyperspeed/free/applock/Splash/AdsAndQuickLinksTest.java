/*
 * Checks the ad settings and the quick links across several screens. One test feeds the splash a
 * JSON file through the FirebaseDatabase file property, then checks the settings saved to the
 * admodel preferences and the hidden banner slots of a later screen. The other test sets the
 * static Splash_Activity.adModel directly and has assertLinkOpens tap each link. Both touch static
 * state, so tearDown clears the property and replaces adModel after every test.
 */
package dalvevel.hyperspeed.free.applock.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChangeEmailActivity;
import dalvevel.hyperspeed.free.applock.activity.ChangePasswordDoneActivity;
import dalvevel.hyperspeed.free.applock.activity.ConfirmEmailActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivityTest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import model.AdConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Ads and quick links through the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndQuickLinksTest {
    /**
     * Gives each test a fresh folder for its data file, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        // adModel is static, so values one test sets would otherwise still be there in the next
        // test.
        Splash_Activity.adModel = new AdConfig();
    }

    @Test
    public void adsOnSplashSavesSettingsAndMovesOnAfterFailedAppOpenLoad() throws IOException {
        File data = folder.newFile("data.json");
        try (FileWriter writer = new FileWriter(data)) {
            // The settings sit under a user node; adMobBanner is written, but only the other four
            // values are read back below.
            writer.write("{\"user\": {\"isAdmobEnable\": 1, \"adMobAppOpen\": \"open-unit\","
                    + " \"adMobBanner\": \"banner-unit\", \"ql\": \"https://example.com/ql\", \"adGap\": 3}}");
        }
        // Set before the splash is built, so the splash reads this file.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, data.getPath());

        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // Idling lets the splash handle the data and start its next screen; with a settings node
        // present, no delay has to pass first.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Spalsh_StartActivity.class.getName(), next.getComponent().getClassName());
        // The splash copies the settings into the admodel preferences under the same keys as in
        // the file, ints as ints and strings as strings.
        SharedPreferences saved = splash.getSharedPreferences("admodel", Context.MODE_PRIVATE);
        assertEquals(1, saved.getInt("isAdmobEnable", 0));
        assertEquals("open-unit", saved.getString("adMobAppOpen", ""));
        assertEquals("https://example.com/ql", saved.getString("ql", ""));
        assertEquals(3, saved.getInt("adGap", 0));
        // A later screen's banner slots ask the stand-in and are hidden when no ad comes.
        ChangeEmailActivity screen = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adLayout1).getVisibility());
    }

    @Test
    public void quickLinksShowTheirWordAndOpenTheirAddressAndAnEmptyOneOpensNothing() {
        String games = "https://example.com/games";
        String ql = "https://example.com/ql";
        // The links read the static adModel, so setting it here, before any screen is built, is
        // enough.
        Splash_Activity.adModel.setPlayGames(games);
        Splash_Activity.adModel.setQl(ql);
        ChangeEmailActivity screen = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        assertLinkOpens(screen, R.id.llgame, "Play games", games);
        assertLinkOpens(Robolectric.buildActivity(ConfirmEmailActivity.class).setup().get(), R.id.llgame, "Play games", games);
        assertLinkOpens(Robolectric.buildActivity(ChangePasswordDoneActivity.class).setup().get(), R.id.ll_qlbanner, "Quick link", ql);
        // Settings and the change-password section, in the main screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SlidingActivityTest.addLauncher();
        ActivityController<SlidingActivity> main = Robolectric.buildActivity(SlidingActivity.class).setup();
        // One main screen is reused. Each pass switches sections, and assertLinkOpens idles before
        // looking up the link so the new section is laid out.
        for (int section : new int[] {4, 5}) {
            main.get().adapter.setSelected(section);
            assertLinkOpens(main.get(), R.id.ll_qlbanner, "Quick link", ql);
        }
        main.pause().stop().destroy();

        // The first screen was built while the games address was set, yet after clearing it a tap
        // starts nothing, so the address is read when the link is tapped.
        Splash_Activity.adModel.setPlayGames("");
        screen.findViewById(R.id.llgame).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // The link is laid out with its word showing, and a tap opens the address.
    private static void assertLinkOpens(Activity screen, int id, String word, String address) {
        // Idles first so the screen is laid out; a height above zero shows the link is displayed,
        // and its first child carries the word.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup link = screen.findViewById(id);
        assertTrue(link.getHeight() > 0);
        assertEquals(word, ((TextView) link.getChildAt(0)).getText().toString());
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // Drop what the screen itself started (the main screen's permission screens).
        }
        // Only after the drain does the next started intent belong to the tap, and it must be a
        // view intent for the address.
        link.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getDataString());
    }
}
