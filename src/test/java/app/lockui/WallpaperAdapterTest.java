/*
 * Drives the main screen's wallpaper grid and checks that confirming a second wallpaper saves it
 * in preferences, moves the selection mark from the first cell to the second, and becomes the
 * background of NewActivity1. The helpers read back what the adapter wrote. stored decodes a
 * Base64 preference into a Bitmap, and mark reads a cell's doneLayout visibility. The activity
 * controller is kept in a field so closeScreen can run pause, stop and destroy after the test.
 */
package app.lockui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.NewActivity1;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivityTest;
import helpers.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAdapterTest {

    private ActivityController<SlidingActivity> controller;

    @After
    public void closeScreen() {
        // The null check covers a test that fails before the controller is built, so the teardown
        // does not throw on top of that failure.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Reads the image saved as Base64 text under key and decodes it into a Bitmap, so it can be
     * compared pixel by pixel with sameAs.
     */
    private static Bitmap stored(Context context, String key) {
        byte[] png = Base64.decode(PrefHelper.getString(context, key), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * findViewHolderForAdapterPosition only finds cells that are laid out, so callers idle the
     * main looper first; a cell not on screen gives null, and this read then throws.
     */
    private static int mark(RecyclerView grid, int position) {
        return ((WallpaperAdapter.WallpaperViewHolder) grid.findViewHolderForAdapterPosition(position))
                .doneLayout.getVisibility();
    }

    @Test
    public void choosingSecondWallpaperStoresItMovesTheMarkAndBacksTheLock() {
        // Makes any AsyncTask the screen starts run at once on the calling thread, so its work is
        // done before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SlidingActivityTest.addLauncher();
        Context context = RuntimeEnvironment.getApplication();
        // Saving applock_0 as the current wallpaper before the screen is built puts the mark on
        // cell 0, which the first assertion checks.
        PrefHelper.putString(context, "wallpapaer_name", "applock_0");
        controller = Robolectric.buildActivity(SlidingActivity.class).setup();
        // The test relies on section 3 putting a fragment in container whose view is the wallpaper
        // RecyclerView; idling lets the switch and the grid's layout finish.
        controller.get().adapter.setSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.container).getView();
        assertEquals(View.VISIBLE, mark(grid, 0));

        ((WallpaperAdapter.WallpaperViewHolder) grid.findViewHolderForAdapterPosition(1))
                .wallpaperView.performClick();
        // Tapping a cell opens an AlertDialog, and the choice is applied only through its positive
        // button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again before reading, so anything the confirm posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("applock_1", PrefHelper.getString(context, "wallpapaer_name"));
        // The expected image is the applock_1 drawable decoded the same way. Both digit_bg and
        // pattern_bg must hold its pixels, and img keeps 1, the index of the chosen cell.
        Bitmap chosen = BitmapFactory.decodeResource(context.getResources(), R.drawable.applock_1);
        assertTrue(chosen.sameAs(stored(context, "digit_bg")));
        assertTrue(chosen.sameAs(stored(context, "pattern_bg")));
        assertEquals("1", PrefHelper.getString(context, "img"));
        assertEquals(View.GONE, mark(grid, 0));
        assertEquals(View.VISIBLE, mark(grid, 1));

        // A saved pin and a Packagename extra are set before NewActivity1 is built; its passcode
        // layout's background must then be a BitmapDrawable with the chosen pixels.
        PrefHelper.putString(context, "pin", "1234");
        ActivityController<NewActivity1> lock = Robolectric.buildActivity(NewActivity1.class,
                new Intent().putExtra("Packagename", "com.example.locked")).setup();
        BitmapDrawable shown = (BitmapDrawable) lock.get().findViewById(R.id.lout_main_passcode).getBackground();
        assertTrue(chosen.sameAs(shown.getBitmap()));
        lock.pause().stop().destroy();
    }
}
