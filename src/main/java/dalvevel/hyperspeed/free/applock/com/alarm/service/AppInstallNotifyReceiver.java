package dalvevel.hyperspeed.free.applock.com.alarm.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;

import androidx.core.app.NotificationCompat;

import model.BannerItem;

import helpers.DbWriter;
import helpers.LockDatabase;
import helpers.SettingsStore;
import helpers.PrefHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Keeps the lock tables and the saved theme list in step with package installs and removals, and
 * restarts AppService1 after boot.
 */
public class AppInstallNotifyReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive; the dialog, notification, bitmap helper and theme task
     * all read it.
     */
    public Context context;

    public ArrayList<BannerItem> installedThemes;

    public Gson gson = new Gson();

    /**
     * Resets the theme to this app's own package and its built-in applock_0 drawable for the
     * wallpaper name and both lock backgrounds. The constructor argument is not kept.
     */
    public class ThemeSetupTask extends AsyncTask<Void, String, Void> {
        public ThemeSetupTask(String str) {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            PrefHelper.putString(AppInstallNotifyReceiver.this.context, "theme_type", AppInstallNotifyReceiver.this.context.getPackageName());
            Context context = AppInstallNotifyReceiver.this.context;
            PrefHelper.putString(context, "wallpapaer_name", context.getResources().getResourceEntryName(R.drawable.applock_0));
            Context context2 = AppInstallNotifyReceiver.this.context;
            PrefHelper.putBitmap(context2, "digit_bg", BitmapFactory.decodeResource(context2.getResources(), R.drawable.applock_0));
            Context context3 = AppInstallNotifyReceiver.this.context;
            PrefHelper.putBitmap(context3, "pattern_bg", BitmapFactory.decodeResource(context3.getResources(), R.drawable.applock_0));
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(String... strArr) {
            super.onProgressUpdate(strArr);
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
        }
    }

    /**
     * Only from API 19. Request code 0 with the same intent gives an equal PendingIntent, so
     * calling this again replaces the alarm rather than adding one. Any exception is swallowed.
     */
    public static void scheduleService(Context context2) {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                PendingIntent service = PendingIntent.getService(context2, 0, new Intent(context2, AppService1.class), 0);
                AlarmManager alarmManager = (AlarmManager) context2.getSystemService("alarm");
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(System.currentTimeMillis());
                // Starts now and repeats with a 500 ms interval.
                alarmManager.setRepeating(0, instance.getTimeInMillis(), 500, service);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * str is the package name and str2 the label shown. "Later" only dismisses. "Lock" adds the
     * package to "getapppackage" with flag "1" and marks it locked in LockDatabase.
     */
    public final void showLockDialog(final String str, String str2, Drawable drawable) {
        Dialog dialog = new Dialog(this.context);
        dialog.getWindow().setType(2003);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dailogue_addmessage);
        TextView textView = (TextView) dialog.findViewById(R.id.tvAppNmae);
        textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        TextView textView2 = (TextView) dialog.findViewById(R.id.tvlater);
        textView2.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        TextView textView3 = (TextView) dialog.findViewById(R.id.tvlovck);
        textView3.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        TextView textView4 = (TextView) dialog.findViewById(R.id.app);
        textView4.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        ((ImageView) dialog.findViewById(R.id.ivappicon)).setImageDrawable(drawable);
        // For example, a label of "Camera" gives "Lock Camera?".
        textView.setText("Lock " + str2 + "?");
        final Dialog dialog2 = dialog;
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });
        final Dialog dialog3 = dialog;
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("packagename", str);
                contentValues.put("flag", "1");
                DbWriter dbWriter = new DbWriter(AppInstallNotifyReceiver.this.context);
                dbWriter.open();
                dbWriter.insert("getapppackage", contentValues);
                dbWriter.close();
                LockDatabase lockDB = new LockDatabase(AppInstallNotifyReceiver.this.context);
                lockDB.open();
                lockDB.updateLock(str, "1");
                lockDB.close();
                dialog3.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * str is the body and str2 the title of the custom layout. Tapping opens FirstActivity with
     * m_type "12". Posting again with the same id i replaces the earlier notification.
     */
    public void showNotification(String str, String str2, String str3, int i) {
        System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        Intent intent = new Intent(this.context, FirstActivity.class);
        intent.putExtra("m_type", "12");
        intent.setFlags(603979776);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        builder.setSmallIcon(R.drawable.iv_notification_icon);
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, 134217728));
        builder.setPriority(2);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.appinstall_custom_notification);
        remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher_foreground);
        remoteViews.setTextViewText(R.id.title, str2);
        remoteViews.setTextViewText(R.id.text, str);
        if (Build.VERSION.SDK_INT < 21) {
            remoteViews.setTextColor(R.id.title, this.context.getResources().getColor(R.color.black));
            remoteViews.setTextColor(R.id.text, this.context.getResources().getColor(R.color.black));
        } else {
            remoteViews.setTextColor(R.id.title, this.context.getResources().getColor(R.color.black));
            remoteViews.setTextColor(R.id.text, this.context.getResources().getColor(R.color.black));
        }
        // The custom RemoteViews layout replaces the builder's content view.
        notification.contentView = remoteViews;
        notification.defaults |= 4;
        notification.defaults |= 2;
        notification.defaults |= 1;
        notificationManager.notify(i, notification);
    }

    /**
     * Looks up a drawable named str2 inside package str. It returns null if that package is not
     * installed or has no such resource, since getIdentifier returns 0 when not found. A found
     * resource must be a BitmapDrawable for the cast.
     */
    public Bitmap loadBannerBitmap(String str, String str2) {
        Bitmap bitmap = null;
        try {
            Resources resourcesForApplication = this.context.getPackageManager().getResourcesForApplication(str);
            int identifier = resourcesForApplication.getIdentifier(str2, "drawable", str);
            Log.d("tag", "resID = " + identifier);
            if (identifier != 0) {
                bitmap = ((BitmapDrawable) resourcesForApplication.getDrawable(identifier)).getBitmap();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("resID = ");
            sb.append(identifier);
            Log.d("tag", sb.toString());
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    @Override
    public void onReceive(Context context2, Intent intent) {
        this.context = context2;
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            // The data URI is "package:<name>", so the scheme-specific part is the bare package
            // name.
            String encodedSchemeSpecificPart2 = intent.getData().getEncodedSchemeSpecificPart();
            DbWriter dbWriter = new DbWriter(context2);
            dbWriter.open();
            // Only rows with flag=1 are deleted from getapppackage.
            dbWriter.delete("getapppackage", "packagename='" + encodedSchemeSpecificPart2 + "' and flag=1");
            dbWriter.close();
            LockDatabase lockDB = new LockDatabase(context2);
            lockDB.open();
            lockDB.deleteApp(encodedSchemeSpecificPart2);
            lockDB.close();
            // Theme packages are recognised by containing the theme_packagename string.
            if (encodedSchemeSpecificPart2.contains(context2.getResources().getString(R.string.theme_packagename))) {
                BannerItem bannerItem = new BannerItem();
                Type type = new TypeToken<List<BannerItem>>() {
                }.getType();
                // An empty saved string means no theme list was ever stored, so there is nothing
                // to mark.
                if (!SettingsStore.getThemes(context2).equals("")) {
                    this.installedThemes = (ArrayList) this.gson.fromJson(SettingsStore.getThemes(context2), type);
                    bannerItem.setPackageName(encodedSchemeSpecificPart2);
                    // The probe carries only the package name, so the match relies on
                    // BannerItem.equals comparing that field.
                    if (this.installedThemes.indexOf(bannerItem) != -1) {
                        int indexOf = this.installedThemes.indexOf(bannerItem);
                        // The entry is rebuilt with installed false at the same index, so list
                        // order is kept and the theme stays listed.
                        BannerItem bannerItem2 = new BannerItem();
                        bannerItem2.setInstalled(false);
                        bannerItem2.setBanner(this.installedThemes.get(indexOf).getBanner());
                        bannerItem2.setName(this.installedThemes.get(indexOf).getName());
                        bannerItem2.setPackageName(this.installedThemes.get(indexOf).getPackageName());
                        bannerItem2.setType(this.installedThemes.get(indexOf).getType());
                        this.installedThemes.remove(indexOf);
                        this.installedThemes.add(indexOf, bannerItem2);
                    }
                    SettingsStore.setThemes(context2, this.gson.toJson(this.installedThemes));
                }
                // If the removed package was the active theme, fall back to the built-in one.
                if (PrefHelper.getString(context2, "theme_type").equals(encodedSchemeSpecificPart2)) {
                    new ThemeSetupTask(encodedSchemeSpecificPart2).execute(new Void[0]);
                }
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            String encodedSchemeSpecificPart3 = intent.getData().getEncodedSchemeSpecificPart();
            Drawable applicationIcon = null;
            String str = null;
            try {
                // A package that cannot be looked up is already gone, so there is nothing to add.
                ApplicationInfo applicationInfo = context2.getPackageManager().getApplicationInfo(encodedSchemeSpecificPart3, 0);
                applicationIcon = context2.getPackageManager().getApplicationIcon(applicationInfo);
                str = (String) context2.getPackageManager().getApplicationLabel(applicationInfo);
            } catch (PackageManager.NameNotFoundException e3) {
                e3.printStackTrace();
                return;
            }
            Intent intent2 = new Intent("android.intent.action.MAIN");
            intent2.addCategory("android.intent.category.HOME");
            // The current home launcher package is never added to the lock table.
            if (!encodedSchemeSpecificPart3.equals(context2.getPackageManager().resolveActivity(intent2, 65536).activityInfo.packageName)) {
                LockDatabase lockDB2 = new LockDatabase(context2);
                lockDB2.open();
                // Apostrophes in the label are stored as "^".
                lockDB2.insertApp(encodedSchemeSpecificPart3, "0", str.replaceAll("'", "^"), "1");
                lockDB2.close();
            }
            if (encodedSchemeSpecificPart3.contains(context2.getResources().getString(R.string.theme_packagename))) {
                Log.e("packagename", "true" + encodedSchemeSpecificPart3);
                BannerItem bannerItem3 = new BannerItem();
                Type themeListType = new TypeToken<List<BannerItem>>() {
                }.getType();
                // On the first theme install, the list is seeded with this app's default entry
                // (type "0") ahead of the new theme (type "1").
                if (SettingsStore.getThemes(context2).equals("")) {
                    this.installedThemes = new ArrayList<>();
                    BannerItem bannerItem4 = new BannerItem();
                    bannerItem4.setPackageName(context2.getPackageName());
                    bannerItem4.setType("0");
                    bannerItem4.setName("default");
                    bannerItem4.setBanner(context2.getString(android.R.string.cancel));
                    bannerItem4.setInstalled(true);
                    this.installedThemes.add(bannerItem4);
                    BannerItem bannerItem5 = new BannerItem();
                    bannerItem5.setInstalled(true);
                    bannerItem5.setBanner("banner");
                    bannerItem5.setName(str);
                    bannerItem5.setType("1");
                    bannerItem5.setPackageName(encodedSchemeSpecificPart3);
                    Log.e("data added", "true");
                    // A theme is listed only if its package has a drawable named "banner".
                    if (loadBannerBitmap(encodedSchemeSpecificPart3, "banner") != null) {
                        this.installedThemes.add(bannerItem5);
                    }
                    SettingsStore.setThemes(context2, this.gson.toJson(this.installedThemes));
                } else {
                    this.installedThemes = (ArrayList) this.gson.fromJson(SettingsStore.getThemes(context2), themeListType);
                    bannerItem3.setPackageName(encodedSchemeSpecificPart3);
                    // A reinstalled theme already in the list is flipped back to installed in
                    // place instead of being added twice.
                    if (this.installedThemes.indexOf(bannerItem3) != -1) {
                        int indexOf2 = this.installedThemes.indexOf(bannerItem3);
                        BannerItem bannerItem6 = new BannerItem();
                        bannerItem6.setInstalled(true);
                        bannerItem6.setBanner(this.installedThemes.get(indexOf2).getBanner());
                        bannerItem6.setName(this.installedThemes.get(indexOf2).getName());
                        bannerItem6.setPackageName(this.installedThemes.get(indexOf2).getPackageName());
                        bannerItem6.setType(this.installedThemes.get(indexOf2).getType());
                        this.installedThemes.remove(indexOf2);
                        this.installedThemes.add(indexOf2, bannerItem6);
                    } else {
                        BannerItem bannerItem7 = new BannerItem();
                        bannerItem7.setInstalled(true);
                        bannerItem7.setBanner("banner");
                        bannerItem7.setName(str);
                        bannerItem7.setType("1");
                        bannerItem7.setPackageName(encodedSchemeSpecificPart3);
                        Log.e("data added", "true");
                        if (loadBannerBitmap(encodedSchemeSpecificPart3, "banner") != null) {
                            this.installedThemes.add(bannerItem7);
                        }
                    }
                    SettingsStore.setThemes(context2, this.gson.toJson(this.installedThemes));
                }
            }
            // The lock prompt appears only when all of these hold: the package is not this app, a
            // PIN is saved, new_app_reminder is 0, the device is on API 23+ with overlay
            // permission granted, and the package is not a theme.
            if (!encodedSchemeSpecificPart3.equalsIgnoreCase(context2.getPackageName()) && !PrefHelper.getString(context2, "pin").equals("") && PrefHelper.getInt(context2, "new_app_reminder") == 0 && Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context2) && !encodedSchemeSpecificPart3.contains(context2.getResources().getString(R.string.theme_packagename))) {
                showLockDialog(encodedSchemeSpecificPart3, str, applicationIcon);
            }
            // The notification appears only when install alerts are on, the package is not this
            // app, and this app is not in the foreground.
            ActivityManager.RunningAppProcessInfo appState = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appState);
            if (PrefHelper.getInt(context2, "app_install_alert") == 1 && !encodedSchemeSpecificPart3.equals(context2.getPackageName()) && appState.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                showNotification("Protected by " + context2.getResources().getString(R.string.app_name), str + " is safe", "hello", 12);
            }
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // After boot, starts the service directly and arms the repeating alarm that keeps
            // restarting it.
            context2.startService(new Intent(context2, AppService1.class));
            scheduleService(context2);
        }
    }
}
