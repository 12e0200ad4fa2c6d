/*
 * Handles a broadcast by posting a cleanup reminder, but only when this app's process is not in
 * the foreground and the cleanup_reminder preference is 0. onReceive stores the Context in a field
 * before calling showCleanupNotification, which needs that field to build the notification. The
 * notification uses the custom_notification layout and, when tapped, opens FirstActivity with
 * m_type "569".
 */
package dalvevel.hyperspeed.free.applock.com.alarm.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;

import androidx.core.app.NotificationCompat;

import helpers.PrefHelper;

public class CleanNotificationREceiver  extends BroadcastReceiver {

    /**
     * Assigned in onReceive; showCleanupNotification reads it, so that method must only run after
     * onReceive has stored it.
     */
    public Context context;

    /**
     * Builds a base notification, replaces its content view with the custom layout filled with
     * title and message, and posts it under id, so a later post with the same id replaces the
     * earlier one.
     */
    public void showCleanupNotification(String message, String title, String desc, int id) {

        PendingIntent resultPendingIntent;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, FirstActivity.class);
        intent.putExtra("m_type", "" + 569);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.iv_notification_icon);

        // With request code 0 and FLAG_UPDATE_CURRENT, a later post with an equal intent reuses
        // this PendingIntent and overwrites its extras.
        resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);
        Notification noti = mBuilder.build();

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher_foreground);
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, message);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            contentView.setTextColor(R.id.title, context.getResources().getColor(R.color.black));
            contentView.setTextColor(R.id.text, context.getResources().getColor(R.color.black));

        } else {
            contentView.setTextColor(R.id.title, context.getResources().getColor(R.color.black));
            contentView.setTextColor(R.id.text, context.getResources().getColor(R.color.black));

        }
        // The custom view is set on the already built Notification, so it takes the place of the
        // builder's default content layout.
        noti.contentView = contentView;
        // The default lights, vibration and sound are ORed into the defaults, and the earlier bits
        // are kept.
        noti.defaults |= Notification.DEFAULT_LIGHTS;
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        noti.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(id, noti);
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        // Another app is in front whenever this app's process is not in the foreground.
        ActivityManager.RunningAppProcessInfo appState = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appState);
        // only remind while another app is in front
        if (appState.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            // The reminder posts only when cleanup_reminder reads 0; any other value suppresses
            // it.
            if (PrefHelper.getInt(context, "cleanup_reminder") == 0) {


                // The fixed id 569 equals the m_type value set in showCleanupNotification, and
                // repeated broadcasts replace this one notification rather than stacking.
                showCleanupNotification("Scan now to keep safe", "Virus Defination Update", "", 569);
            }
        }


    }

}
