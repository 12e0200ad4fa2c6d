/*
 * Robolectric tests for broadcast receivers: AppInstallNotifyReceiver handling a package being
 * added and removed, and the theme and cleanup reminders sent by onNotificationReceiver and
 * CleanNotificationREceiver. remind() runs a reminder receiver twice, first with this app in front
 * and then with another app, and expects nothing posted the first time and one notification the
 * second. inFront is public and static so other test classes can set which app seems to be in
 * front. storedFlag and lockedRows read back the two stores for a package's lock: its row in
 * LockDatabase, with the flag in column 2, and DbWriter's "getapppackage" table.
 */
package dalvevel.hyperspeed.free.applock.com.alarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import dalvevel.hyperspeed.free.applock.R;
import helpers.DbWriter;
import helpers.LockDatabase;
import helpers.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static final String NEW_APP = "com.example.newapp";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addedPackageIsStoredLockedByDialogAndRemovedFromBothStores() {
        // The package is installed with the label "New App", which shows up in the dialog text.
        PackageInfo info = new PackageInfo();
        info.packageName = NEW_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NEW_APP;
        info.applicationInfo.nonLocalizedLabel = "New App";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        // Registers a home screen for the package manager to resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        PrefHelper.putString(app, "pin", "1234");
        // A PIN is stored and app_install_alert is set to 1; with overlays allowed, the test
        // expects the dialog to appear.
        PrefHelper.putInt(app, "app_install_alert", 1);
        inFront("com.example.home");
        ShadowSettings.setCanDrawOverlays(true);
        AppInstallNotifyReceiver receiver = new AppInstallNotifyReceiver();
        Uri data = Uri.parse("package:" + NEW_APP);

        // An added package is expected to post notification 12, store NEW_APP with flag "0" (not
        // yet locked) and show a dialog asking whether to lock it.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, data));
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12));
        assertEquals("0", storedFlag());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Lock New App?", ((TextView) dialog.findViewById(R.id.tvAppNmae)).getText().toString());
        // Tapping tvlovck turns the flag to "1" and adds exactly one row to "getapppackage".
        dialog.findViewById(R.id.tvlovck).performClick();
        assertEquals("1", storedFlag());
        assertEquals(1, lockedRows());

        // The same package URI sent with PACKAGE_REMOVED deletes the package from both stores.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        assertNull(storedFlag());
        assertEquals(0, lockedRows());
    }

    @Test
    public void themeReminderPostsOnlyWithAnotherAppInFront() {
        // The theme reminder is posted under id 88.
        assertNotNull(remind(new onNotificationReceiver(), 88));
    }

    @Test
    public void cleanupReminderPostsOnlyWithAnotherAppInFront() {
        // The cleanup reminder is posted under id 569 and uses the custom_notification layout.
        assertEquals(R.layout.custom_notification,
                remind(new CleanNotificationREceiver(), 569).contentView.getLayoutId());
    }

    private Notification remind(BroadcastReceiver receiver, int id) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With this app in front, the receivers are expected to post nothing.
        inFront(app.getPackageName());
        receiver.onReceive(app, new Intent());
        // size() counts every notification posted, so 0 then 1 means exactly one was added by the
        // second call.
        assertEquals(0, shadowOf(manager).size());
        inFront("com.example.other");
        receiver.onReceive(app, new Intent());
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(id);
    }

    /** From API 21 the task list holds only the app's own tasks; what is in front shows in its process's importance. */
    public static void inFront(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        // The list holds one process, this one, that is FOREGROUND when pkg is this app and CACHED
        // otherwise. Any other package name therefore only means "not this app": it cannot say
        // which other app is in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = pkg.equals(app.getPackageName())
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the whole list, so each call overrides the one before it.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private String storedFlag() {
        LockDatabase db = new LockDatabase(app);
        db.open();
        Cursor cursor = db.queryByPackage(NEW_APP);
        // Column 2 holds the flag; null means the package has no row.
        String flag = cursor.moveToFirst() ? cursor.getString(2) : null;
        cursor.close();
        db.close();
        return flag;
    }

    private int lockedRows() {
        DbWriter db = new DbWriter(app);
        db.open();
        Cursor cursor = db.query("getapppackage");
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }
}
