/*
 * Drives AppLockListFragment inside SlidingActivity with a fake package manager that has one home
 * app and two launcher apps. Background loading runs inline and each step drains the main looper,
 * so the list, toasts and database writes are visible straight after a tap. The helpers read what
 * the list shows, tap rows past the optional header, and read both stores: the "getapppackage"
 * rows in DbWriter and the flag in LockDatabase. The tests check that locking and unlocking update
 * both stores, that a new fragment shows the stored state, and that a list built without a header
 * still toggles the row tapped.
 */
package app.evnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;
import helpers.DbWriter;
import helpers.LockDatabase;
import helpers.PrefHelper;
import model.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class AppLockListFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SlidingActivity> controller;

    @Before
    public void setUp() {
        // LoadAppsTask runs on the calling thread, so no worker thread is left behind.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As SlidingActivity records on an earlier start: the app leaves itself out of the list.
        PrefHelper.putString(context, "app_name", context.getPackageName());
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // The home entry is registered only under CATEGORY_HOME, and it never appears in the rows
        // checked below; only Zeta and Alpha do.
        register(packages, "com.example.home", "Home", Intent.CATEGORY_HOME);
        register(packages, "com.example.zeta", "Zeta", Intent.CATEGORY_LAUNCHER);
        register(packages, "com.example.alpha", "Alpha", Intent.CATEGORY_LAUNCHER);
    }

    @After
    public void tearDown() {
        // Null when a test failed before it built the activity, so there is nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void register(ShadowPackageManager packages, String name, String label, String category) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = name;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = app;
        packages.installPackage(info);
        packages.setApplicationIcon(name, new ColorDrawable(Color.GRAY));
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = name;
        resolve.activityInfo.name = name + ".Main";
        resolve.activityInfo.applicationInfo = app;
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(category), resolve);
    }

    private AppLockListFragment shownList() {
        // Fragment transactions and posted work wait on the paused main looper; idling runs them
        // before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AppLockListFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.container);
    }

    private static List<String> rows(AppLockListFragment fragment) {
        List<String> rows = new ArrayList<>();
        // Each row becomes its label, plus " locked" when the item's locked field is set, e.g.
        // "Zeta locked".
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            AppInfo app = fragment.adapter.getItem(i);
            rows.add(app.getLabel() + (app.locked ? " locked" : ""));
        }
        return rows;
    }

    /** Taps app row i; the header sits above the rows at list position 0. */
    private static void tap(AppLockListFragment fragment, int i) {
        // List position i + 1 is app row i while the header is present; without a header this
        // helper would tap the wrong row.
        fragment.listView.performItemClick(null, i + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "getapppackage" rows of the package, then its LockDatabase flag. */
    private String stores(String name) {
        DbWriter writer = new DbWriter(context);
        writer.open();
        // Every "getapppackage" row of the package adds "row:<flag> ", so a locked app reads
        // "row:1 flag:1" and an app with no row reads just "flag:0".
        Cursor rows = writer.query("getapppackage");
        StringBuilder found = new StringBuilder();
        while (rows.moveToNext()) {
            if (name.equals(rows.getString(rows.getColumnIndex("packagename")))) {
                found.append("row:").append(rows.getString(rows.getColumnIndex("flag"))).append(' ');
            }
        }
        rows.close();
        writer.close();
        LockDatabase lockDatabase = new LockDatabase(context);
        lockDatabase.open();
        Cursor app = lockDatabase.queryByPackage(name);
        // The package must have a LockDatabase row; a missing row fails the test here instead of
        // returning an empty string.
        assertTrue(app.moveToFirst());
        found.append("flag:").append(app.getString(2));
        app.close();
        lockDatabase.close();
        return found.toString();
    }

    private static int shownButton(AppLockListFragment fragment, int i) {
        CheckBox box = fragment.adapter.getView(i, null, fragment.listView).findViewById(R.id.tgOnOff);
        // The id of the resource the checkbox's button drawable was loaded from, which tells the
        // lock icon from the unlock icon.
        return shadowOf(box.getButtonDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapLocksAndUnlocksInBothStoresAndANewListReadsThem() {
        controller = Robolectric.buildActivity(SlidingActivity.class).setup();
        AppLockListFragment list = shownList();
        // Zeta was registered before Alpha, yet the list shows Alpha first, so the rows are
        // ordered by label.
        assertEquals(Arrays.asList("Alpha", "Zeta"), rows(list));
        assertEquals("flag:0", stores("com.example.alpha"));

        tap(list, 0);
        assertEquals(" Locked :Alpha", ShadowToast.getTextOfLatestToast());
        // Locking writes to both stores: a "getapppackage" row with flag 1 and flag 1 in
        // LockDatabase.
        assertEquals("row:1 flag:1", stores("com.example.alpha"));
        assertEquals(R.drawable.iv_lock, shownButton(list, 0));

        // Locks Zeta, so Zeta is still locked when the new fragment reads the stores below.
        tap(list, 1);
        tap(list, 0);
        assertEquals("Alpha Unlocked", ShadowToast.getTextOfLatestToast());
        // Unlocking removes Alpha's "getapppackage" row entirely and sets its LockDatabase flag
        // back to 0.
        assertEquals("flag:0", stores("com.example.alpha"));
        assertEquals(R.drawable.iv_unlock, shownButton(list, 0));

        controller.get().replaceFragment(new AppLockListFragment());
        AppLockListFragment reopened = shownList();
        assertFalse(reopened == list);
        // A fresh fragment builds its rows from the stores, not from the old adapter: Alpha
        // unlocked, Zeta locked.
        assertEquals(Arrays.asList("Alpha", "Zeta locked"), rows(reopened));
    }

    @Test
    public void aListRebuiltWithoutTheHeaderTogglesTheRowTapped() {
        controller = Robolectric.buildActivity(SlidingActivity.class).setup();
        // The list built on this first start carries one header.
        assertEquals(1, shownList().listView.getHeaderViewsCount());
        // With "is_first" set to "no", the next list is built without the header, as the count of
        // 0 below shows.
        PrefHelper.putString(context, "is_first", "no");
        controller.get().replaceFragment(new AppLockListFragment());
        AppLockListFragment list = shownList();
        assertEquals(0, list.listView.getHeaderViewsCount());
        // Without the header, position 0 is Alpha's row, so the header offset must not be applied
        // here.
        list.listView.performItemClick(null, 0, 0);
        assertEquals(" Locked :Alpha", ShadowToast.getTextOfLatestToast());
    }
}
