package dalvevel.hyperspeed.free.applock.com.alarm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import lock.LockStateManager;

/**
 * Started once from SlidingActivity. While it runs, the screen going off re-arms the lock, so an
 * app unlocked before shows its lock screen again when it is next seen in front.
 */
public class ScreenOnOffService extends Service {

    public BroadcastReceiver screenOffReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF reaches only receivers registered at run time, not manifest ones.
        screenOffReceiver = new ScreenOffReceiver();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // lollipopservice shows the lock screen again while this reads locked.
                new LockStateManager(context).setUnlocked(false);
                // AppService1's latch: "False" lets its next pass start the lock screen for a
                // locked app in front, as seeing the launcher does.
                context.getSharedPreferences("pref", MODE_PRIVATE).edit().putString("Lock", "False").commit();
            }
        }
    }
}
