/*
 * Robolectric tests of SlidingActivity, the main screen. They cover its drawer, which swaps
 * fragments in R.id.container, the services and package receiver it starts on first and later
 * opens, and the two daily reminder alarms it schedules. Before each test, runTasksInline makes
 * AsyncTasks run on the calling thread and registers a home activity. open() builds the activity
 * and idles the main looper, so queued work is done before any check. PrefHelper values such as
 * is_service_firsttime and cleanup_reminder pick the paths under test.
 */
package dalvevel.hyperspeed.free.applock.slidingnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.evnemex.AppLockListFragment;
import app.evnemex.ChangePasswordFragment;
import app.evnemex.EvneMexFragment;
import app.evnemex.SettingsFragment;
import app.evnemex.VideoVaultFragment;
import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.com.alarm.service.AppInstallNotifyReceiver;
import dalvevel.hyperspeed.free.applock.com.alarm.service.AppService1;
import dalvevel.hyperspeed.free.applock.com.alarm.service.ReceiversTest;
import dalvevel.hyperspeed.free.applock.com.alarm.service.ScreenOnOffService;
import helpers.PrefHelper;
import section.SectionFragment;

@RunWith(RobolectricTestRunner.class)
public class SlidingActivityTest {

    /**
     * Holds only the screen opened last; a test that opens twice must close the first one itself.
     */
    private ActivityController<SlidingActivity> controller;

    @Before
    public void runTasksInline() {
        // The sections load in AsyncTasks; running them on the calling thread leaves no threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers the home activity that the app list leaves out.
        addLauncher();
    }

    // A device has a home screen; the app list leaves it out.
    public static void addLauncher() {
        // Public and static so other test classes can register the same home screen.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private SlidingActivity open() {
        controller = Robolectric.buildActivity(SlidingActivity.class).setup();
        // Idling runs what setup posted, including the AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Class<?> startedService(SlidingActivity activity) {
        // Each call pops the oldest started service, so calls return services in start order and
        // null once none are left.
        Intent intent = shadowOf(activity).getNextStartedService();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void eachDrawerItemShowsItsSectionAndBackClosesWithOk() {
        SlidingActivity activity = open();
        assertTrue(current(activity) instanceof AppLockListFragment);
        // The first open is expected to start AppService1, then ScreenOnOffService.
        assertEquals(AppService1.class, startedService(activity));
        assertEquals(ScreenOnOffService.class, startedService(activity));

        // Listed in adapter order, positions 0 to 5.
        Class<?>[] sections = {AppLockListFragment.class, EvneMexFragment.class,
                VideoVaultFragment.class, SectionFragment.class, ChangePasswordFragment.class,
                SettingsFragment.class};
        RecyclerView list = activity.findViewById(R.id.list_1);
        // Going from the last item back to the first means every click changes the fragment,
        // ending with the return to AppLockListFragment.
        for (int i = sections.length - 1; i >= 0; i--) {
            // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
            // all six must be on screen.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sections[i].getSimpleName(), sections[i].isInstance(current(activity)));
        }

        // Back on the main screen is expected to finish it with RESULT_OK.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void screenServiceStartsOnlyOnFirstStart() {
        SlidingActivity first = open();
        // The first screen is destroyed before the second open replaces the controller.
        controller.pause().stop().destroy();
        // Clearing the list leaves only the services the second open starts.
        shadowOf(first).clearStartedServices();
        SlidingActivity again = open();
        assertEquals(AppService1.class, startedService(again));
        // The second open starts AppService1 again but not ScreenOnOffService.
        assertNull(startedService(again));
    }

    @Test
    public void packageReceiverIsRegisteredAgainInANewProcess() {
        // An earlier process made the first start; this one has registered nothing yet.
        PrefHelper.putInt(RuntimeEnvironment.getApplication(), "is_service_firsttime", 1);
        // Setting the static field to null stands in for a new process, where static fields start
        // out null.
        SlidingActivity.packageReceiver = null;
        // Counts the receivers already registered, so the check below only counts what open()
        // adds.
        int manifestReceivers = packageReceivers();
        open();
        // Exactly one more AppInstallNotifyReceiver is expected.
        assertEquals(manifestReceivers + 1, packageReceivers());
    }

    private static int packageReceivers() {
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof AppInstallNotifyReceiver) {
                registered++;
            }
        }
        return registered;
    }

    @Test
    public void dailyRemindersPostWithAnotherAppInFrontAndCleanupOnlyWhileSwitchedOn() throws Exception {
        SlidingActivity activity = open();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Another app in front, so the reminders are allowed to post.
        ReceiversTest.inFront("com.example.other");
        fireReminders(activity);
        assertNotNull(shadowOf(notifications).getNotification(88));
        assertNotNull(shadowOf(notifications).getNotification(569));

        // Cancelling everything lets the second round start from no notifications.
        notifications.cancelAll();
        // With cleanup_reminder set to 1, only the theme reminder (88) is expected, not the
        // cleanup one (569).
        PrefHelper.putInt(activity, "cleanup_reminder", 1);
        fireReminders(activity);
        assertNotNull(shadowOf(notifications).getNotification(88));
        assertNull(shadowOf(notifications).getNotification(569));
    }

    // Sends each daily broadcast alarm, as AlarmManager would when it comes due.
    private static void fireReminders(SlidingActivity activity) throws Exception {
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Only broadcast alarms are sent; alarms for activities or services are skipped.
            if (shadowOf(alarm.operation).isBroadcast()) {
                // Each reminder alarm must repeat once a day.
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
                alarm.operation.send();
                fired++;
            }
        }
        // Idling delivers the sent broadcasts to the receivers.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two broadcast alarms are expected: the theme and cleanup reminders.
        assertEquals(2, fired);
    }

    private static Fragment current(SlidingActivity activity) {
        // The section on screen is whatever fragment sits in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
