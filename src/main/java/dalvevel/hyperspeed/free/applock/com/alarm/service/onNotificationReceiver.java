/*
 * Posts a theme reminder notification under id 88 when this app's process is not in the foreground
 * as the broadcast arrives. onReceive stores the Context before calling showNotification, which
 * builds a standard notification whose tap opens FirstActivity with m_type set to the id.
 */
package dalvevel.hyperspeed.free.applock.com.alarm.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;

import androidx.core.app.NotificationCompat;

public class onNotificationReceiver extends BroadcastReceiver
{

    /**
     * Assigned in onReceive before showNotification runs; showNotification reads it for every
     * system call.
     */
    public Context context;
    public void showNotification(String message, String title, String desc, int id) {

        PendingIntent resultPendingIntent;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.mipmap.ic_launcher_foreground, message, System.currentTimeMillis());
        Intent intent = new Intent(context, FirstActivity.class);
        // The id doubles as the m_type extra; for example, id 88 gives m_type "88".
        intent.putExtra("m_type", "" + id);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.iv_notification_icon);
        mBuilder.setContentTitle(title);

        // Uses the same request code 0 and target as the cleanup reminder's intent, so both share
        // one PendingIntent and the most recent post sets its m_type extra.
        resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setContentText(message);

        mBuilder.setColor(context.getResources().getColor(R.color.primaryColor));
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);
        Notification noti = mBuilder.build();
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posting again with id 88 replaces the earlier notification rather than adding a second
        // one.
        notificationManager.notify(id, noti);
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context=context;

        // Another app is in front whenever this app's process is not in the foreground.
        ActivityManager.RunningAppProcessInfo appState = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appState);
        if(appState.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            showNotification("Try With New Theme",context.getResources().getString(R.string.app_name),"",88);
        }

    }

}
