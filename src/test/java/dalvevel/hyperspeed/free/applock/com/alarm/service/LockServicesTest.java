/*
 * Robolectric tests for the background services that watch which app is in front: AppService1
 * (through SteppedService), lollipopservice and ScreenOnOffService. setUp stores LOCKED as a
 * locked row (flag "1") in the "getapppackage" table and registers HOME as the activity that
 * answers the home intent. front() adds a daily usage entry; the tests pass rising lastTimeUsed
 * values, so the package named last is the most recently used. SteppedService turns AppService1's
 * watch loop into a handshake with the test, one pass per step. tearDown ends that loop and joins
 * its thread before destroying the service, and stops lollipop's polling.
 */
package dalvevel.hyperspeed.free.applock.com.alarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import dalvevel.hyperspeed.free.applock.activity.NewActivity1;
import helpers.DbWriter;
import helpers.PrefHelper;
import lock.LockStateManager;

@RunWith(RobolectricTestRunner.class)
public class LockServicesTest {

    private static final String LOCKED = "com.example.locked";
    private static final String HOME = "com.example.home";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both stay null unless a test starts that service; tearDown only stops the ones that were
     * set.
     */
    private ServiceController<SteppedService> appService;
    private ServiceController<lollipopservice> lollipop;

    /** AppService1 whose watch loop makes one pass per step the test hands it; false ends the loop. */
    public static class SteppedService extends AppService1 {
        /**
         * A SynchronousQueue has no room, so an offer only succeeds once the loop thread is
         * waiting in take.
         */
        final SynchronousQueue<Boolean> steps = new SynchronousQueue<>();
        /**
         * Starts at zero and gains one permit each time the loop reaches isNotNull.
         */
        final Semaphore arrived = new Semaphore(0);
        /**
         * volatile, because the loop thread writes it and the test thread reads it to join.
         */
        volatile Thread loop;

        /**
         * Each call records the loop's thread, signals its arrival, then blocks for the test's
         * answer; an interrupt returns false, which ends the loop instead of leaving it hung.
         */
        @Override
        public boolean isNotNull(Object object) {
            loop = Thread.currentThread();
            arrived.release();
            try {
                return steps.take();
            } catch (InterruptedException e) {
                return false;
            }
        }

        /**
         * Each round hands over one true step, then waits for the loop to come back, so on return
         * n passes are done and the loop is parked at the next check. The 5-second limits turn a
         * stuck loop into a failed assertion instead of a hang.
         */
        void passes(int n) throws InterruptedException {
            for (int i = 0; i < n; i++) {
                assertTrue(steps.offer(true, 5, TimeUnit.SECONDS));
                assertTrue(arrived.tryAcquire(5, TimeUnit.SECONDS));
            }
        }
    }

    @Before
    public void setUp() {
        // This row marks LOCKED as locked, with flag "1", for the services to find.
        DbWriter db = new DbWriter(app);
        db.open();
        ContentValues row = new ContentValues();
        row.put("packagename", LOCKED);
        row.put("flag", "1");
        db.insert("getapppackage", row);
        db.close();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = HOME;
        home.activityInfo.name = HOME + ".Launcher";
        // Registers HOME as the activity answering MAIN with CATEGORY_HOME.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (appService != null) {
            // A false step ends the loop; the offer waits up to 5 seconds for the loop to take it.
            appService.get().steps.offer(false, 5, TimeUnit.SECONDS);
            // The thread is joined before destroy, so no loop thread outlives the test.
            appService.get().loop.join(5000);
            assertFalse(appService.get().loop.isAlive());
            appService.destroy();
        }
        if (lollipop != null) {
            // Polling is stopped before destroy.
            lollipop.get().stopPolling();
            lollipop.destroy();
        }
    }

    private void front(String pkg, long lastUsed) {
        long now = System.currentTimeMillis();
        // Entries go under INTERVAL_DAILY, each covering the last second up to now.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 1000)
                        .setLastTimeStamp(now).setLastTimeUsed(lastUsed).build());
    }

    @Test
    public void appServiceStartsLockScreenOnceAndNotWithLockingOff() throws InterruptedException {
        front(HOME, 1);
        appService = Robolectric.buildService(SteppedService.class).create();
        SteppedService service = appService.get();
        // Waiting for the first arrival lines the loop up with the steps that follow.
        assertTrue(service.arrived.tryAcquire(5, TimeUnit.SECONDS));
        service.passes(1);
        // A change of front app shows from the second pass on (each pass asks before it waits).
        front(LOCKED, 2);
        service.passes(3);
        // Across the three passes NewActivity1 is expected to start exactly once for LOCKED; the
        // assertNull below shows it is not started again while LOCKED stays in front.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(NewActivity1.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED, lock.getStringExtra("Packagename"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With valid_edapplock set to 1, leaving to HOME and coming back to LOCKED is expected to
        // start nothing, and the "Lock" entry in the "pref" file to read "True".
        PrefHelper.putInt(app, "valid_edapplock", 1);
        front(HOME, 3);
        service.passes(2);
        front(LOCKED, 4);
        service.passes(2);
        assertEquals("True", app.getSharedPreferences("pref", 0).getString("Lock", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void destroyedAppServiceStopsPollingAndComesBackInTheForeground() throws InterruptedException {
        front(HOME, 1);
        ServiceController<SteppedService> first = Robolectric.buildService(SteppedService.class).create();
        assertTrue(first.get().arrived.tryAcquire(5, TimeUnit.SECONDS));
        // destroy comes while the loop is blocked in take.
        first.destroy();
        // The pass under way ends, and no other follows.
        assertTrue(first.get().steps.offer(true, 5, TimeUnit.SECONDS));
        first.get().loop.join(5000);
        assertFalse(first.get().loop.isAlive());

        // Destroying the service is expected to start it again. Its intent is replayed into a new
        // SteppedService, and startCommand must put that service in the foreground with a
        // notification.
        Intent restart = shadowOf(app).getNextStartedService();
        appService = Robolectric.buildService(SteppedService.class, restart).create().startCommand(0, 1);
        assertTrue(appService.get().arrived.tryAcquire(5, TimeUnit.SECONDS));
        assertNotNull(shadowOf(appService.get()).getLastForegroundNotification());
    }

    @Test
    public void lollipopservicePassStartsLockScreen() throws InterruptedException {
        front(LOCKED, 1);
        // The "action" extra set to "START" is what the service is started with.
        lollipop = Robolectric.buildService(lollipopservice.class, new Intent().putExtra("action", "START"))
                .create().startCommand(0, 1);
        Intent lock = null;
        // lollipopservice is not stepped and runs on its own timing, so the test checks up to 100
        // times at 50 ms intervals (about 5 seconds) for a started activity.
        for (int i = 0; i < 100 && lock == null; i++) {
            Thread.sleep(50);
            lock = shadowOf(app).getNextStartedActivity();
        }
        // If nothing started, lock is still null and this line fails.
        assertEquals(NewActivity1.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED, lock.getStringExtra("Packagename"));
    }

    @Test
    public void screenOffLocksUnlockedAppAgainWhileServiceRuns() {
        ServiceController<ScreenOnOffService> screen = Robolectric.buildService(ScreenOnOffService.class)
                .create().startCommand(0, 1);
        LockStateManager state = new LockStateManager(app);
        // The app is marked unlocked before the screen goes off.
        state.setUnlocked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast to the receivers registered for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(state.isUnlocked());
        // The "Lock" entry in the "pref" file is expected to read "False" after the screen goes
        // off.
        assertEquals("False", app.getSharedPreferences("pref", 0).getString("Lock", ""));

        // After destroy the same broadcast leaves the state unlocked, so the receiver only acts
        // while the service is running.
        screen.destroy();
        state.setUnlocked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(state.isUnlocked());
    }
}
