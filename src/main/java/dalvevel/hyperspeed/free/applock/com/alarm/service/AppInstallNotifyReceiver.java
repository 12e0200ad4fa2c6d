/*
 * Handles package removal, package install and boot broadcasts for the app lock. On removal it
 * deletes the package from the "getapppackage" table and from LockDatabase. For a theme package it
 * also marks the theme uninstalled in the JSON list kept by SettingsStore, and switches back to
 * the built-in theme if that theme was active. On install it adds the package to LockDatabase
 * unless it is the default home app, adds or re-marks theme packages in the same JSON list, and
 * may show a lock dialog and a notification. onReceive first stores its context in a field that
 * showLockDialog, showNotification, loadBannerBitmap and ThemeSetupTask all read, so they work
 * only after that assignment.
 */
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
import android.view.Window;
import android.view.WindowManager;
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

public class AppInstallNotifyReceiver extends BroadcastReceiver {

    /**
     * Set at the top of each onReceive and read by every helper and by ThemeSetupTask.
     */
    public Context context;

    /**
     * Theme list decoded from the SettingsStore JSON string, edited, and written back within a
     * single broadcast.
     */
    public ArrayList<BannerItem> installedThemes;

    public Gson gson = new Gson();

    /**
     * Off the main thread, makes this app's own package the active theme and stores applock_0 as
     * the wallpaper name and as the digit and pattern backgrounds. Its constructor and three hook
     * overrides add nothing to AsyncTask's defaults.
     */
    public class ThemeSetupTask extends AsyncTask<Void, String, Void> {
        public ThemeSetupTask(String packageName) {
        }

        @Override
        public Void doInBackground(Void... params) {
            // onReceive compares theme_type with a removed package name to decide whether this
            // reset is needed.
            PrefHelper.putString(AppInstallNotifyReceiver.this.context, "theme_type", AppInstallNotifyReceiver.this.context.getPackageName());
            Context context = AppInstallNotifyReceiver.this.context;
            // Keeps the resource entry name of applock_0 rather than its numeric id, alongside the
            // decoded bitmaps below.
            PrefHelper.putString(context, "wallpapaer_name", context.getResources().getResourceEntryName(R.drawable.applock_0));
            PrefHelper.putBitmap(context, "digit_bg", BitmapFactory.decodeResource(context.getResources(), R.drawable.applock_0));
            PrefHelper.putBitmap(context, "pattern_bg", BitmapFactory.decodeResource(context.getResources(), R.drawable.applock_0));
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Fires AppService1 at once and then repeatedly at a 500 ms interval with RTC_WAKEUP. Since
     * API 19 setRepeating is inexact, so the system may shift and batch these calls. Request code
     * 0 with flags 0 yields an equal PendingIntent on each call, so a new schedule replaces the
     * old alarm. Below API 19 nothing is scheduled, and any exception is swallowed.
     */
    public static void scheduleService(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PendingIntent service = PendingIntent.getService(context, 0, new Intent(context, AppService1.class), 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(System.currentTimeMillis());
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), 500, service);
            }
        } catch (Exception e) {
        }
    }

    /**
     * packageName is the package and label the name shown. "Later" only dismisses. "Lock" adds the
     * package to "getapppackage" with flag "1" and marks it locked in LockDatabase.
     */
    public final void showLockDialog(final String packageName, String label, Drawable drawable) {
        final Dialog dialog = new Dialog(this.context);
        // TYPE_SYSTEM_ALERT lets this dialog show from a receiver context with no activity;
        // onReceive calls this only after Settings.canDrawOverlays returns true.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailogue_addmessage);
        TextView titleText = dialog.findViewById(R.id.tvAppNmae);
        // font.otf must exist in assets, or createFromAsset throws.
        titleText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        TextView laterText = dialog.findViewById(R.id.tvlater);
        laterText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        TextView lockText = dialog.findViewById(R.id.tvlovck);
        lockText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        TextView messageText = dialog.findViewById(R.id.app);
        messageText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "font.otf"));
        ((ImageView) dialog.findViewById(R.id.ivappicon)).setImageDrawable(drawable);
        // e.g. label "Maps" gives the title "Lock Maps?".
        titleText.setText("Lock " + label + "?");
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        lockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentValues contentValues = new ContentValues();
                // Flag "1" marks rows written here; the removal branch of onReceive deletes
                // exactly the rows with this flag.
                contentValues.put("packagename", packageName);
                contentValues.put("flag", "1");
                DbWriter dbWriter = new DbWriter(AppInstallNotifyReceiver.this.context);
                dbWriter.open();
                dbWriter.insert("getapppackage", contentValues);
                dbWriter.close();
                LockDatabase lockDB = new LockDatabase(AppInstallNotifyReceiver.this.context);
                lockDB.open();
                // Writes "1" for the package in the row that the install branch inserted with "0"
                // as its second value, earlier in the same broadcast.
                lockDB.updateLock(packageName, "1");
                lockDB.close();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * message is the body and title the title of the custom layout. Tapping opens FirstActivity
     * with m_type "12". Posting again with the same id replaces the earlier notification.
     */
    public void showNotification(String message, String title, String desc, int id) {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this.context, FirstActivity.class);
        intent.putExtra("m_type", "12");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        builder.setSmallIcon(R.drawable.iv_notification_icon);
        // Request code 0 with FLAG_UPDATE_CURRENT means one shared PendingIntent whose extras are
        // refreshed on each post.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.appinstall_custom_notification);
        remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher_foreground);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, message);
        // Both branches set black text on title and body, so every API level gets the same look.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            remoteViews.setTextColor(R.id.title, this.context.getResources().getColor(R.color.black));
            remoteViews.setTextColor(R.id.text, this.context.getResources().getColor(R.color.black));
        } else {
            remoteViews.setTextColor(R.id.title, this.context.getResources().getColor(R.color.black));
            remoteViews.setTextColor(R.id.text, this.context.getResources().getColor(R.color.black));
        }
        // The custom layout is set on the built notification, replacing the standard content view;
        // desc is not shown anywhere in it.
        notification.contentView = remoteViews;
        // Lights, vibration and sound all use the device defaults.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(id, notification);
    }

    /**
     * Looks up a drawable named drawableName inside package packageName. It returns null if that
     * package is not installed or has no such resource, since getIdentifier returns 0 when not
     * found. A found resource must be a BitmapDrawable for the cast.
     */
    public Bitmap loadBannerBitmap(String packageName, String drawableName) {
        Bitmap bitmap = null;
        try {
            Resources resourcesForApplication = this.context.getPackageManager().getResourcesForApplication(packageName);
            int identifier = resourcesForApplication.getIdentifier(drawableName, "drawable", packageName);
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
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Any other action matches none of the three branches and is ignored.
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            // The data URI has the form package:name, so the scheme-specific part is the bare
            // name, e.g. package:com.example.app gives com.example.app.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            DbWriter dbWriter = new DbWriter(context);
            dbWriter.open();
            // The name is placed in the where clause as a quoted literal, and only rows with flag
            // 1 are deleted.
            dbWriter.delete("getapppackage", "packagename='" + packageName + "' and flag=1");
            dbWriter.close();
            LockDatabase lockDB = new LockDatabase(context);
            lockDB.open();
            lockDB.deleteApp(packageName);
            lockDB.close();
            // Theme packages are recognised by containing the theme_packagename string anywhere in
            // the name, not by an exact match.
            if (packageName.contains(context.getResources().getString(R.string.theme_packagename))) {
                BannerItem bannerItem = new BannerItem();
                // TypeToken keeps the generic element type so Gson builds BannerItem objects
                // rather than plain maps.
                Type type = new TypeToken<List<BannerItem>>() {
                }.getType();
                // An empty stored string means there is no theme list yet, so nothing is
                // rewritten.
                if (!SettingsStore.getThemes(context).equals("")) {
                    this.installedThemes = this.gson.fromJson(SettingsStore.getThemes(context), type);
                    bannerItem.setPackageName(packageName);
                    // Matching goes through BannerItem.equals against a probe that carries only
                    // the package name.
                    if (this.installedThemes.indexOf(bannerItem) != -1) {
                        int indexOf = this.installedThemes.indexOf(bannerItem);
                        // A copy with installed false replaces the entry at the same index,
                        // keeping banner, name, package and type, so the theme keeps its place in
                        // the list.
                        BannerItem uninstalled = new BannerItem();
                        uninstalled.setInstalled(false);
                        uninstalled.setBanner(this.installedThemes.get(indexOf).getBanner());
                        uninstalled.setName(this.installedThemes.get(indexOf).getName());
                        uninstalled.setPackageName(this.installedThemes.get(indexOf).getPackageName());
                        uninstalled.setType(this.installedThemes.get(indexOf).getType());
                        this.installedThemes.remove(indexOf);
                        this.installedThemes.add(indexOf, uninstalled);
                    }
                    // Written back even when no entry matched, which stores the list unchanged.
                    SettingsStore.setThemes(context, this.gson.toJson(this.installedThemes));
                }
                // If the removed theme was the active one, ThemeSetupTask returns to the built-in
                // theme.
                if (PrefHelper.getString(context, "theme_type").equals(packageName)) {
                    new ThemeSetupTask(packageName).execute();
                }
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            Drawable applicationIcon = null;
            String label = null;
            try {
                // A package that cannot be looked up is already gone, so there is nothing to add.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                applicationIcon = context.getPackageManager().getApplicationIcon(applicationInfo);
                label = (String) context.getPackageManager().getApplicationLabel(applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // Resolves the current default home activity; that app is never added to the lock
            // list.
            if (!packageName.equals(context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName)) {
                LockDatabase lockDB = new LockDatabase(context);
                lockDB.open();
                // Apostrophes in the label become ^, e.g. It's Time is stored as It^s Time.
                lockDB.insertApp(packageName, "0", label.replaceAll("'", "^"), "1");
                lockDB.close();
            }
            if (packageName.contains(context.getResources().getString(R.string.theme_packagename))) {
                Log.e("packagename", "true" + packageName);
                BannerItem bannerItem = new BannerItem();
                Type themeListType = new TypeToken<List<BannerItem>>() {
                }.getType();
                // With no stored list, a new one starts with the built-in default entry (this
                // app's package, type "0") and then the new theme.
                if (SettingsStore.getThemes(context).equals("")) {
                    this.installedThemes = new ArrayList<>();
                    BannerItem defaultItem = new BannerItem();
                    defaultItem.setPackageName(context.getPackageName());
                    defaultItem.setType("0");
                    defaultItem.setName("default");
                    defaultItem.setBanner(context.getString(android.R.string.cancel));
                    defaultItem.setInstalled(true);
                    this.installedThemes.add(defaultItem);
                    BannerItem themeItem = new BannerItem();
                    themeItem.setInstalled(true);
                    themeItem.setBanner("banner");
                    themeItem.setName(label);
                    themeItem.setType("1");
                    themeItem.setPackageName(packageName);
                    Log.e("data added", "true");
                    // A theme is listed only if it ships a drawable named banner that loads as a
                    // bitmap; otherwise only the default entry is saved.
                    if (loadBannerBitmap(packageName, "banner") != null) {
                        this.installedThemes.add(themeItem);
                    }
                    SettingsStore.setThemes(context, this.gson.toJson(this.installedThemes));
                } else {
                    this.installedThemes = this.gson.fromJson(SettingsStore.getThemes(context), themeListType);
                    bannerItem.setPackageName(packageName);
                    // A theme that was listed before is flipped back to installed in place; an
                    // unknown one is appended only if it has a banner.
                    if (this.installedThemes.indexOf(bannerItem) != -1) {
                        int indexOf = this.installedThemes.indexOf(bannerItem);
                        BannerItem reinstalled = new BannerItem();
                        reinstalled.setInstalled(true);
                        reinstalled.setBanner(this.installedThemes.get(indexOf).getBanner());
                        reinstalled.setName(this.installedThemes.get(indexOf).getName());
                        reinstalled.setPackageName(this.installedThemes.get(indexOf).getPackageName());
                        reinstalled.setType(this.installedThemes.get(indexOf).getType());
                        this.installedThemes.remove(indexOf);
                        this.installedThemes.add(indexOf, reinstalled);
                    } else {
                        BannerItem themeItem = new BannerItem();
                        themeItem.setInstalled(true);
                        themeItem.setBanner("banner");
                        themeItem.setName(label);
                        themeItem.setType("1");
                        themeItem.setPackageName(packageName);
                        Log.e("data added", "true");
                        if (loadBannerBitmap(packageName, "banner") != null) {
                            this.installedThemes.add(themeItem);
                        }
                    }
                    SettingsStore.setThemes(context, this.gson.toJson(this.installedThemes));
                }
            }
            // The lock offer needs all six: the package is not this app, a pin is set,
            // new_app_reminder is 0, API 23 or higher, overlay permission granted, and not a theme
            // package.
            if (!packageName.equalsIgnoreCase(context.getPackageName()) && !PrefHelper.getString(context, "pin").equals("") && PrefHelper.getInt(context, "new_app_reminder") == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context) && !packageName.contains(context.getResources().getString(R.string.theme_packagename))) {
                showLockDialog(packageName, label, applicationIcon);
            }
            // The notification appears only when install alerts are on, the package is not this
            // app, and this app is not in the foreground.
            ActivityManager.RunningAppProcessInfo appState = new ActivityManager.RunningAppProcessInfo();
            // Fills importance for this app's own process, which the foreground test below reads.
            ActivityManager.getMyMemoryState(appState);
            if (PrefHelper.getInt(context, "app_install_alert") == 1 && !packageName.equals(context.getPackageName()) && appState.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The id is fixed at 12, so each new install replaces the previous install
                // notification.
                showNotification("Protected by " + context.getResources().getString(R.string.app_name), label + " is safe", "hello", 12);
            }
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // After boot the service is started once at once and then put on the repeating alarm.
            context.startService(new Intent(context, AppService1.class));
            scheduleService(context);
        }
    }
}
