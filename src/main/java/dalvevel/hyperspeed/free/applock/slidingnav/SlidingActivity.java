/*
 * Hosts a sliding side menu of six sections and swaps the matching fragment into the container
 * when one is picked. A task posted 100 ms after creation starts the permission chain: on API 23+
 * it opens the overlay settings screen if overlay drawing is not allowed. Two seconds after access
 * is confirmed, here or in onActivityResult, one request for camera and storage follows. Every
 * create and resume re-schedules the service alarm and daily reminders on API 19+. Every start
 * launches the services, and the package-change receiver is registered once per process and kept
 * in a static field.
 */
package dalvevel.hyperspeed.free.applock.slidingnav;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.Splash.BaseSplashActivity;
import dalvevel.hyperspeed.free.applock.com.alarm.service.AppInstallNotifyReceiver;
import dalvevel.hyperspeed.free.applock.com.alarm.service.AppService1;
import dalvevel.hyperspeed.free.applock.com.alarm.service.CleanNotificationREceiver;
import dalvevel.hyperspeed.free.applock.com.alarm.service.ScreenOnOffService;
import dalvevel.hyperspeed.free.applock.com.alarm.service.lollipopservice;
import dalvevel.hyperspeed.free.applock.com.alarm.service.onNotificationReceiver;

import app.evnemex.AppLockListFragment;
import app.evnemex.ChangePasswordFragment;
import app.evnemex.EvneMexFragment;
import app.evnemex.SettingsFragment;
import app.evnemex.VideoVaultFragment;

import androidx.core.content.ContextCompat;

import section.SectionFragment;

import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import helpers.PrefHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import navmenu.SectionAdapter;
import navmenu.SectionItem;
import navmenu.SimpleSectionItem;

import pl.droidsonroids.gif.GifImageView;

import androidx.fragment.app.FragmentTransaction;

public class SlidingActivity extends BaseSplashActivity implements SectionAdapter.OnSectionSelectedListener
{
    /**
     * Request code for the combined camera and storage request, not only for the camera.
     */
    static final int REQUEST_CAMERA = 124;
    /**
     * Marks the return from the overlay settings screen in onActivityResult.
     */
    private static final int REQUEST_CODES_DRAW_OVER_APP_REQUEST = 1234;
    /**
     * Holds the last PendingIntent built by scheduleAppService. It is static, so it outlives this
     * activity.
     */
    public static PendingIntent alarmIntent;
    /** The package receiver, registered once a process on the application context. */
    public static AppInstallNotifyReceiver packageReceiver;
    /**
     * Icons and titles are indexed by section position. createSectionItem reads both, so they are
     * loaded before the items are built.
     */
    public Drawable[] iconDrawables;
    public SlidingRootNav drawer;
    public SectionAdapter adapter;
    public Toolbar toolbar;
    public String[] titles;

    public static void startPermissionRequest(SlidingActivity activity) {
        activity.requestRequiredPermissions();
    }

    /**
     * Reads the usage-stats app-op for this process's uid. Only MODE_ALLOWED counts, so
     * MODE_DEFAULT and MODE_IGNORED both give false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                android.os.Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Sets an RTC_WAKEUP alarm that starts AppService1, first firing at the current time. With
     * request code 0 and flags 0, each call matches the same PendingIntent. AlarmManager then
     * replaces the earlier alarm, so calls from both onCreate and onResume do not stack. Any
     * exception is swallowed, which leaves no alarm and no error. It also sets the two daily
     * reminder alarms.
     */
    public static void scheduleAppService(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent i = new Intent(context, AppService1.class);
                alarmIntent = PendingIntent.getService(context, 0, i, 0);

                AlarmManager mgr = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                mgr.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), 0, alarmIntent);
                scheduleDailyReminder(context, mgr, onNotificationReceiver.class, 1);
                scheduleDailyReminder(context, mgr, CleanNotificationREceiver.class, 2);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends the receiver a broadcast once a day, from a day after now. The fixed request code
     * makes each call replace the receiver's earlier alarm.
     */
    private static void scheduleDailyReminder(Context context, AlarmManager mgr, Class<?> receiver, int requestCode) {
        // The first alarm fires one INTERVAL_DAY after now, so a call at 09:00 gives 09:00 the
        // next day and every day after.
        PendingIntent reminder = PendingIntent.getBroadcast(context, requestCode, new Intent(context, receiver), 0);
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, reminder);
    }

    /**
     * The index follows the order of sectionList built in onCreate, so moving a section means
     * changing both places. The menu closes first, then the chosen fragment replaces whatever is
     * in the container.
     */
    @Override
    public void onSectionSelected(int index) {
        drawer.closeMenu();
        Fragment frag = null;
        switch (index) {
            case 0:
                frag = new AppLockListFragment();
                break;

            case 1:
                frag = new EvneMexFragment(this);
                break;

            case 2:
                frag = new VideoVaultFragment(this);
                break;

            case 3:
                frag = new SectionFragment();
                break;

            case 4:
                frag = new ChangePasswordFragment();
                break;

            case 5:
                frag = new SettingsFragment(this);
                break;
        }
        replaceFragment(frag);
    }

    /**
     * Collects camera and storage if they are not granted, and asks for all of them in one system
     * request under REQUEST_CAMERA. missingRequiredPerms only counts the permissions for which no
     * rationale is due; its labels are never shown. Both branches make exactly one request: the
     * loop bound is min(size, 1), so with two entries it still runs once. It uses API 23 methods,
     * and every caller in this class is gated on API 23+.
     */
    public final void requestRequiredPermissions() {
        List<String> missingRequiredPerms = new ArrayList<>();
        List<String> missingPermsToRequest = new ArrayList<>();
        if (!addMissingPermission(missingPermsToRequest, Manifest.permission.CAMERA)) {
            missingRequiredPerms.add("Camera");
        }
        if (!addMissingPermission(missingPermsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingRequiredPerms.add("write storage");
        }
        // Returns early when both permissions are granted, so no dialog appears.
        if (!(missingPermsToRequest.size() > 0)) {
            return;
        }


        if (missingRequiredPerms.size() > 0) {
            for (int index = 0; index < (missingRequiredPerms.size() <= 1 ? missingRequiredPerms.size() : 1); index += 1) {
                requestPermissions(missingPermsToRequest.toArray(new String[missingPermsToRequest.size()]), REQUEST_CAMERA);
            }
        } else {
            requestPermissions(missingPermsToRequest.toArray(new String[missingPermsToRequest.size()]), REQUEST_CAMERA);
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale is due, as on a first request. A granted permission returns true,
     * and so does a missing one with rationale due.
     */
    public final boolean addMissingPermission(List<String> missingPermissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * On API 23+ without overlay access, opens this package's overlay settings page and leaves the
     * next step to onActivityResult. If access is already given, waits 2000 ms and then requests
     * camera and storage. Below API 23 nothing is started.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())
                );
                startActivityForResult(intent, REQUEST_CODES_DRAW_OVER_APP_REQUEST);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // new Handler() binds to the calling thread's looper, here the main thread, so
                    // the delayed request runs on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPermissionRequest(SlidingActivity.this);
                        }
                    }, 2000);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPermissionRequest(SlidingActivity.this);
                    }
                }, 2000);
            }
        }
    }

    public void closeDrawer() {
        drawer.closeMenu();
    }

    public final int getCompatColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the overlay settings screen, the runtime request follows two seconds
        // later only if overlay access is now granted. If it was not granted, the chain stops
        // here.
        if (requestCode == REQUEST_CODES_DRAW_OVER_APP_REQUEST) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startPermissionRequest(SlidingActivity.this);
                            }
                        }, 2000);
                    }
                }
            }
        }
        // A RESULT_OK for request code 1 passes RESULT_OK on to this activity's caller and closes
        // the screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Back always closes the screen with RESULT_OK. It does not first close an open menu, because
     * super is not called.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21+ the window draws behind a transparent status bar, and the gradient set as the
        // window background shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            Drawable background = getResources().getDrawable(R.drawable.bg_gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
        setContentView(R.layout.activity_sliding);
        initCommonViews();

        GifImageView gifImageView = (GifImageView) findViewById(R.id.iv_ql);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGifButtonClick();
            }
        });
        LinearLayout linearLayout = findViewById(R.id.adLayout);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adMobView);

        loadBannerAd(frameLayout, linearLayout);
        LinearLayout adLayout1 = (LinearLayout) findViewById(R.id.adLayout1);
        FrameLayout adMobView1 = (FrameLayout) findViewById(R.id.adMobView1);

        loadSecondBannerAd(adMobView1, adLayout1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's first child is cast to TextView to restyle the title. Any other kind of
        // first child makes the cast throw.
        TextView title = (TextView) toolbar.getChildAt(0);

        // createFromAsset throws if font.otf is missing from assets, and that would abort
        // onCreate.
        Typeface font = Typeface.createFromAsset(getAssets(), "font.otf");
        title.setTypeface(font);

        // Deferred 100 ms on the main thread. It starts the overlay and permission chain and
        // stores this package name under app_name. On matching devices that lack usage access, it
        // also opens the usage access settings.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestOverlayPermission();
                }

                PrefHelper.putString(getApplicationContext(), "app_name", getApplicationContext().getPackageName());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String manufacturer = android.os.Build.MANUFACTURER;
                    String model = manufacturer + " " + android.os.Build.MODEL;
                    Log.e("model no", model + "");

                    // The match is a case-insensitive substring test on manufacturer plus model. A
                    // matching device without usage-stats access is sent to the settings list to
                    // grant it.
                    if (model.toLowerCase().contains("Sony".toLowerCase()) && !hasUsageStatsPermission(getApplicationContext())) {
                        startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                    }
                }
            }
        }, 100);
        // The toolbar toggle opens the menu, and the content ignores taps while the menu is open.
        // withSavedState restores the open or closed state after recreation.
        SlidingRootNavBuilder drawerBuilder = new SlidingRootNavBuilder(this);
        drawerBuilder.withToolbarMenuToggle(toolbar);
        drawerBuilder.withMenuOpened(false);
        drawerBuilder.withContentClickableWhenMenuOpened(false);
        drawerBuilder.withSavedState(savedInstanceState);
        drawerBuilder.withMenuLayout(R.layout.menu_left_drawer);
        drawer = drawerBuilder.inject();
        iconDrawables = loadSectionIcons();
        titles = loadSectionTitles();
        // Six slots, matching the six cases in onSectionSelected. The icon and title arrays need
        // at least six entries, since createSectionItem indexes 0 to 5.
        SectionItem[] sectionList = new SectionItem[6];

        // Module 0
        SectionItem section0 = createSectionItem(0);
        section0.setChecked(true); // toggle boolean para indicar el item seleccionado
        sectionList[0] = section0;

        // Module 1
        SectionItem section1 = createSectionItem(1);
        sectionList[1] = section1;

        // Module 2
        SectionItem section2 = createSectionItem(2);
        sectionList[2] = section2;

        // Module 3
        SectionItem section3 = createSectionItem(3);
        sectionList[3] = section3;

        // Module 4
        SectionItem section4 = createSectionItem(4);
        sectionList[4] = section4;

        // Module 5
        SectionItem section5 = createSectionItem(5);
        sectionList[5] = section5;

        List<SectionItem> sections = Arrays.asList(sectionList);
        adapter = new SectionAdapter(sections);
        adapter.setListener(this);
        RecyclerView recyclerView = findViewById(R.id.list_1);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Marks section 0 as selected in the menu, consistent with section0 being checked above.
        adapter.setSelected(0);

        scheduleAppService(getApplicationContext());
    }

    @Override
    public void onResume() {
        try {
            scheduleAppService(getApplicationContext());
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // AppService1 is started on every onStart, in addition to the alarm set in
        // scheduleAppService.
        startService(new Intent(this, AppService1.class));
        // Only on API 22 exactly, lollipopservice is also started, with an action extra of START.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            startService(
                    new Intent(getApplicationContext(), lollipopservice.class)
                            .putExtra("action", "START"));
        }

        // The flag is written before the work, so ScreenOnOffService starts only while the stored
        // value is still 0. Later starts skip this block, even in a new process. The receiver
        // lives with the process, so each new process registers it again.
        if (PrefHelper.getInt(getApplicationContext(), "is_service_firsttime") == 0) {
            PrefHelper.putInt(this, "is_service_firsttime", 1);
            startService(new Intent(this, ScreenOnOffService.class));
        }
        // The static field outlives this activity, so later starts in the same process skip
        // registration and keep a single receiver.
        if (packageReceiver == null) {
            registerPackageReceiver();
        }
    }

    /**
     * Builds the menu item for position num, with a white icon and text on the normal background
     * and black ones on the selected background. num must be a valid index into both iconDrawables
     * and titles.
     */
    public final SectionItem createSectionItem(int num) {
        SimpleSectionItem item = new SimpleSectionItem(iconDrawables[num], titles[num]);
        item.withIconTint(getCompatColor(R.color.white));
        item.withTextTint(getCompatColor(R.color.white));
        item.withNormalBackground(R.drawable.slidebutton_normal);
        item.withSelectedBackground(R.drawable.slidebutton);
        item.withSelectedIconTint(getCompatColor(R.color.black));
        item.withSelectedTextTint(getCompatColor(R.color.black));
        return item;
    }

    public final Drawable[] loadSectionIcons() {
        TypedArray iconsArray = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[iconsArray.length()];

        for (int i = 0; i < iconsArray.length(); i++) {
            int id = iconsArray.getResourceId(i, 0);
            // A resource id of 0 means the entry is not a resource reference, so that slot stays
            // null.
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // The TypedArray must be recycled once read, and this happens after the loop so no read
        // follows it.
        iconsArray.recycle();
        return icons;
    }

    public final String[] loadSectionTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    public void registerPackageReceiver() {

        AppInstallNotifyReceiver receiver = new AppInstallNotifyReceiver();

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        filter.addAction(Intent.ACTION_PACKAGE_VERIFIED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
        filter.addAction(Intent.ACTION_DELETE);
        filter.addAction(Intent.ACTION_VIEW);

        // Package broadcasts carry a package: URI as their data. A filter with no data scheme does
        // not match intents that have data, so none of these actions would arrive without it.
        filter.addDataScheme("package");
        // On the application context, so the receiver does not hold this screen after it closes.
        getApplicationContext().registerReceiver(receiver, filter);
        packageReceiver = receiver;
    }

    /**
     * commit is asynchronous and throws IllegalStateException if called after the activity has
     * saved its state. No back stack entry is added, so Back does not return to the previous
     * section.
     */
    public final void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
