/*
 * Watches which app is in front and opens a lock screen when that app is on the locked list stored
 * in the database. onCreate starts a LockWatchLoop thread. On each pass it picks the lock activity
 * from the login_type preference and finds the foreground package. It resets the shared "Lock"
 * preference to "False" when the home screen is in front, reads the package list through DbWriter,
 * then sleeps 50 ms. The "Lock" preference allows one lock screen per visit: the loop sets it to
 * "True" when it launches the lock activity, and only a return to the launcher clears it.
 * onDestroy clears running and starts the service again, and onStartCommand puts that restart in
 * the foreground.
 */
package dalvevel.hyperspeed.free.applock.com.alarm.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.NewActivity1;
import dalvevel.hyperspeed.free.applock.com.gesture.lock.GestureLockActivity;
import dalvevel.hyperspeed.free.applock.com.patternlock.activity.PatternLockActivity;

import helpers.DbWriter;
import util.LockState;
import helpers.PrefHelper;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppService1
        extends Service {

    /**
     * Set to this service in onCreate; onDestroy uses it to start the service again after
     * destruction.
     */
    public Context serviceContext;

    /**
     * Also this service, set in onCreate; readPref and savePref read through it, so preference
     * calls only work once onCreate has run.
     */
    public Context appContext;

    public ActivityManager activityManager;

    /** Cleared in onDestroy, which ends this instance's polling thread after its current pass. */
    public volatile boolean running;

    public AppService1() {
        new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both contexts must be assigned before the thread starts, because the loop and the
        // preference helpers read them from that thread.
        serviceContext = this;
        appContext = this;

        // Every onCreate starts another thread. The loop inside ends through the return when no
        // current package is found, or once onDestroy has cleared running.
        running = true;
        Thread bgthread = new Thread(new LockWatchLoop());
        bgthread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current thread finishes its pass and leaves the while loop; the restart below gives
        // the service a new onCreate, which starts a new thread.
        running = false;

        // restart the service whenever it gets destroyed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The "foreground" extra tells onStartCommand to call startForeground, which Android O
            // and later require soon after startForegroundService.
            serviceContext.startForegroundService(new Intent(serviceContext, AppService1.class).putExtra("foreground", true));
        } else {
            serviceContext.startService(new Intent(serviceContext, AppService1.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started through startForegroundService by onDestroy: it must go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null && intent.getBooleanExtra("foreground", false)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists changes nothing, so each restart can
            // safely run this line again.
            manager.createNotificationChannel(new NotificationChannel("lock_service", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new NotificationCompat.Builder(this, "lock_service")
                    .setSmallIcon(R.drawable.iv_notification_icon).setContentTitle(getString(R.string.app_name)).build());
        }
        // START_STICKY asks the system to recreate the service after it is killed and pass a null
        // intent, which is why the condition above checks intent for null.
        return START_STICKY;
    }

    /**
     * The loop uses this to decide whether a foreground package was found.
     */
    public boolean isNotNull(Object object) {
        boolean notNull = true;
        if (object == null) {
            notNull = false;
        }

        return notNull;
    }


    /**
     * Each iteration is one full check: choose the lock activity, detect the foreground package,
     * handle the home screen, match against the locked packages, then sleep 50 ms before testing
     * running again.
     */
    public class LockWatchLoop implements Runnable {

        @Override
        public void run() {
            while (running) {

                Intent lockIntent = null;
                // login_type 0 selects NewActivity1, 1 the pattern lock and 3 the gesture lock;
                // the preference is read again for each comparison.
                if (PrefHelper.getInt(appContext, "login_type") == 0) {
                    lockIntent = new Intent(AppService1.this, NewActivity1.class);
                } else if (PrefHelper.getInt(appContext, "login_type") == 1) {
                    lockIntent = new Intent(appContext, PatternLockActivity.class);
                } else if (PrefHelper.getInt(appContext, "login_type") == 3) {
                    lockIntent = new Intent(appContext, GestureLockActivity.class);
                }
                // NEW_TASK is required because the activity is started from a service context
                // rather than from an activity.
                lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activityManager = (ActivityManager) serviceContext.getSystemService(ACTIVITY_SERVICE);
                ActivityManager activityManager = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
                String homePage = "";

                String currentApp = "";
                // From Lollipop on, the package comes from usage stats through
                // queryForegroundPackage; earlier releases read the top activity of the first
                // running task.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentApp = AppService1.currentForegroundApp(AppService1.this);
                } else {
                    List<ActivityManager.RunningTaskInfo> taskInfo =
                            activityManager.getRunningTasks(1);
                    ComponentName componentInfo = taskInfo.get(0).topActivity;

                    currentApp = componentInfo.getPackageName();

                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // If no package was found, the thread ends here with LockState.status 1;
                    // status 0 marks a pass that found a package.
                    if (!(AppService1.this.isNotNull(currentApp))) {

                        LockState.status = 1;
                        return;
                    }
                    LockState.status = 0;
                }

                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");

                // Resolves the package that handles the HOME intent, which is the default
                // launcher, so that checkHomeScreen can tell when the user has gone home.
                String defaultHome = appContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
                homePage = defaultHome;
                // The return value is ignored; the call matters because it writes "Lock" = "False"
                // while the launcher is in front, which re-arms locking for the next locked app.
                checkHomeScreen(homePage, currentApp);


                Cursor cursor = null;
                DbWriter dbWriter = null;

                // Either branch opens DbWriter and runs the "getapppackage" query positioned on
                // its first row; each branch below closes the cursor and the database before the
                // next pass.
                if (readPrefFromService(AppService1.this, "Lock").equalsIgnoreCase("True")) {
                    dbWriter = new DbWriter(serviceContext);
                    dbWriter.open();

                    cursor = dbWriter.query("getapppackage");
                    cursor.moveToFirst();
                } else {
                    dbWriter = new DbWriter(serviceContext);
                    dbWriter.open();

                    cursor = dbWriter.query("getapppackage");
                    cursor.moveToFirst();
                }

                // An empty package list closes the cursor and the database, then waits 50 ms
                // before the next pass.
                if (cursor == null || cursor.getCount() <= 0) {
                    cursor.close();
                    dbWriter.close();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                } else {
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        dbWriter.close();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    } else {

                        // Walks every stored package and compares each one case-insensitively with
                        // currentApp.
                        do {

                            String pkgname = cursor.getString(cursor.getColumnIndex("packagename"));
                            if (currentApp.equalsIgnoreCase(pkgname)) {
                                // a locked app came to the front while no lock screen is shown
                                if (readPrefFromService(AppService1.this, "Lock").equalsIgnoreCase("False")) {

                                    // Writing "True" before starting the activity makes later
                                    // passes skip this app. For example, opening a locked app
                                    // shows the lock screen on one pass, and the passes every 50
                                    // ms after it do nothing until checkHomeScreen sees the
                                    // launcher again.
                                    savePrefFromService(AppService1.this, "Lock", "True");
                                    // The lock screen appears only while valid_edapplock is 0;
                                    // with any other value only the "Lock" flag changes.
                                    if (PrefHelper.getInt(AppService1.this, "valid_edapplock") == 0) {
                                        // The lock activity receives the locked package's name
                                        // under the "Packagename" extra.
                                        lockIntent.putExtra("Packagename", currentApp);
                                        appContext.startActivity(lockIntent);
                                    }
                                }

                            }

                        } while (cursor.moveToNext());
                        cursor.close();
                        dbWriter.close();
                        // The 50 ms pause limits how often usage stats and the database are
                        // queried.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    }

                }

            }
        }

    }


    /**
     * Static bridge the loop uses; it returns the same value as calling queryForegroundPackage on
     * the service directly.
     */
    public static String currentForegroundApp(AppService1 service) {

        return service.queryForegroundPackage();
    }


    /**
     * Returns true when the foreground package equals the launcher package and makes sure "Lock"
     * reads "False"; the write is skipped when it already does.
     */
    public boolean checkHomeScreen(String homePage, String currentApp) {
        if (homePage.equals(currentApp)) {
            String locksetval = readPref("Lock");
            if (!locksetval.equalsIgnoreCase("False")) {
                savePref("Lock", "False");
            }
            Log.e("current home page set", "true");
            return true;
        } else {
            return false;
        }
    }

    public static String readPrefFromService(AppService1 service, String key) {
        return service.readPref(key);
    }

    /**
     * Reads from the private "pref" file, and a missing key returns "0". Because "0" is neither
     * "True" nor "False", the loop opens no lock screen until checkHomeScreen has first written
     * "False".
     */
    public final String readPref(String key) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("pref", MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "0");
        return value;
    }

    public static void savePrefFromService(AppService1 service, String key, String value) {
        service.savePref(key, value);
    }

    /**
     * commit writes synchronously, so the loop's next read sees the new value.
     */
    public final void savePref(String key, String value) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the string "NULL" when usage stats give no entries, so this method does not return
     * null on that path.
     */
    public final String queryForegroundPackage() {
        String currentAppPackage = "NULL";
        // from Lollipop on the most recently used package comes from usage stats, before that from the first running process
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Here we get the instance of UsageStatsManager for getting list of running packages
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService("usagestats");
            long time = System.currentTimeMillis();
            //quering running packges for the specified time duration
            List<UsageStats> appList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    //Retrieves info from running packages extracted above, to get current active package
                    currentAppPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }

        } else {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            // The first entry of the running-process list is taken as the foreground package.
            currentAppPackage = tasks.get(0).processName;
        }
        Log.e("adapter", "Current App in foreground is: " + currentAppPackage);
        return currentAppPackage;
    }

    /**
     * Binding is not supported; the service runs only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
