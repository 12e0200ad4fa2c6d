/*
 * Polls the foreground app every 500 ms on a Timer and opens the configured lock activity when a
 * package from the locked list comes to the front. onCreate loads the locked packages from the
 * database into lockedPackages. onStartCommand starts the timer when the action is missing or
 * "START" and stops it for any other action. Each UnlockPollTask run calls checkForegroundApp,
 * which uses LockStateManager's unlocked flag and the static lastLaunchedPackage to choose between
 * re-locking after the user leaves the unlocked app and showing the lock screen.
 */
package dalvevel.hyperspeed.free.applock.com.alarm.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import dalvevel.hyperspeed.free.applock.activity.NewActivity1;
import dalvevel.hyperspeed.free.applock.com.gesture.lock.GestureLockActivity;
import dalvevel.hyperspeed.free.applock.com.patternlock.activity.PatternLockActivity;

import lock.LockStateManager;

import helpers.DbWriter;
import helpers.PrefHelper;

import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class lollipopservice extends Service {
    public LockStateManager lockState;
    /**
     * loadLockedPackages stores true for each key; only key membership is checked.
     */
    public HashMap<String, Boolean> lockedPackages;
    /**
     * Non-null while polling; onStartCommand relies on null to avoid scheduling a second timer.
     */
    public Timer pollTimer;
    /**
     * Static, so it is shared by every instance in the process: it holds the package that last
     * triggered the lock screen, and the unlocked branch compares it with the foreground package.
     */
    public static String lastLaunchedPackage;


    /**
     * Returns null for any login_type other than 0, 1 or 3; checkForegroundApp then starts no
     * activity.
     */
    public Intent createLockIntent() {
        if (PrefHelper.getInt(this.getApplicationContext(), "login_type") == 0) {
            Intent intent = new Intent(this.getApplicationContext(), NewActivity1.class);
            Bundle extras = new Bundle();
            // NewActivity1 receives "num" = "4" in its extras.
            extras.putString("num", "4");
            intent.putExtras(extras);
            return intent;
        } else if (PrefHelper.getInt(this.getApplicationContext(), "login_type") == 1) {
            Intent intent = new Intent(this.getApplicationContext(), PatternLockActivity.class);
            return intent;
        } else if (PrefHelper.getInt(this.getApplicationContext(), "login_type") == 3) {
            Intent intent = new Intent(this.getApplicationContext(), GestureLockActivity.class);
            return intent;
        }
        return null;
    }

    /**
     * Errors while reading are swallowed, so a failing query gives an empty or partial map; the
     * database is closed after the try block in both cases.
     */
    public HashMap<String, Boolean> loadLockedPackages() {
        HashMap<String, Boolean> packageMap = new HashMap<>();
        DbWriter dbWriter = new DbWriter(this.getApplicationContext());
        dbWriter.open();
        try {
            Cursor cursor = dbWriter.query("getapppackage");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    String packageName = cursor.getString(cursor.getColumnIndex("packagename"));
                    packageMap.put(packageName, true);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        dbWriter.close();

        return packageMap;
    }

    // while unlocked, lock again once the unlocked app is left; otherwise show the lock screen for a locked app
    public void checkForegroundApp() {
        // Any exception in a tick is swallowed; an exception escaping a TimerTask would end the
        // Timer's thread and stop all later polls.
        try {
            String currentApp;
            // While unlocked, switching to any package other than lastLaunchedPackage or this app
            // locks again. For example, with lastLaunchedPackage "a", foreground "b" locks, while
            // this app's own package, such as its lock screen, keeps the state unlocked.
            if (this.lockState.isUnlocked()) {
                currentApp = this.getForegroundPackage();
                System.out.println("=====Unlockk**************=========" + lastLaunchedPackage + "====" + currentApp);
                // With no recorded package there is nothing to compare against, so the state is
                // locked at once.
                if (lastLaunchedPackage == null) {
                    this.lockState.setUnlocked(false);
                } else if (!lastLaunchedPackage.equalsIgnoreCase(currentApp) && !currentApp.equalsIgnoreCase(this.getPackageName())) {
                    this.lockState.setUnlocked(false);
                    System.out.println("=====Unlockk=========");
                }

            } else {
                currentApp = this.getForegroundPackage();
                System.out.println("======>>>><<<<<====" + currentApp);
                // While the state stays locked, this starts the lock activity again on every 500
                // ms tick that the locked app remains in front.
                if (currentApp != null && this.lockedPackages.size() > 0 && this.lockedPackages.containsKey(currentApp)) {

                    Intent activityIntent = this.createLockIntent();
                    if (activityIntent != null) {
                        activityIntent.putExtra("Packagename", currentApp);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(activityIntent);
                    }

                    // Recorded even when no lock intent could be built, so the unlocked branch
                    // later compares against it.
                    lastLaunchedPackage = currentApp;
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only when a timer exists: it cancels and drops the timer, then stops this service,
     * which leads to onDestroy.
     */
    public void stopPolling() {
        try {
            if (this.pollTimer != null) {
                this.pollTimer.cancel();
                this.pollTimer.purge();
                this.pollTimer = null;
                Intent stopIntent = new Intent(this.getApplicationContext(), lollipopservice.class);
                this.stopService(stopIntent);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Before Lollipop, reads the top activity of the first running task. From Lollipop on, returns
     * the usage-stats package with the latest last-used time within the past 1,000,000 ms, or
     * "NULL" if there is none.
     */
    public final String getForegroundPackage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningTaskInfo info = ((ActivityManager) this.getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
            ComponentName componentInfo = info.topActivity;
            return componentInfo.getPackageName();
        } else {
            UsageStatsManager usm = (UsageStatsManager) this.getApplicationContext().getSystemService("usagestats");
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000000L, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();

                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }

                if (!mySortedMap.isEmpty()) {
                    return mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }

            return "NULL";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.lockState = new LockStateManager(this.getApplicationContext());
        this.lockedPackages = new HashMap<>();
        // Loaded once here; afterwards the timer only reads the map.
        this.lockedPackages = loadLockedPackages();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;

        try {
            // A sticky restart delivers a null intent; the resulting exception is caught, action
            // stays null and falls back to "START" below.
            action = intent.getStringExtra("action");
        } catch (Exception e) {
        }
        if (action == null) {
            action = "START";
        }

        if (action.equalsIgnoreCase("START")) {
            System.out.println("=======Timertask==" + this.pollTimer);
            // A second START while polling keeps the existing timer, so only one poll schedule
            // runs.
            if (this.pollTimer == null) {
                this.pollTimer = new Timer();
                // The first check runs after 500 ms and then every 500 ms at a fixed rate.
                this.pollTimer.scheduleAtFixedRate(new UnlockPollTask(), 500L, 500L);
            }
        } else {
            // Any action other than "START" ends polling and also stops the service.
            this.stopPolling();
        }
        Log.e("==>", "START_STICKY");
        // START_STICKY lets the system recreate the service after it is killed; the null intent it
        // then passes is handled above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // However the service is stopped, its timer thread stops polling with it.
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the Timer's own thread, so checkForegroundApp runs off the main thread.
     */
    public class UnlockPollTask extends TimerTask {
        public UnlockPollTask() {
        }

        @Override
        public void run() {
            lollipopservice.this.checkForegroundApp();
        }
    }
}
