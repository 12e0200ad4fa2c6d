/*
 * Shows the launcher apps in a list and flips each one between locked and unlocked when tapped.
 * The lock state is kept in two stores: a "getapppackage" table written through DbWriter, and a
 * per-package value in LockDatabase. onCreateView inflates the layout and calls initList. initList
 * may add a header, wires the click listener and adapter, then fills the list from stored
 * LockDatabase rows or, when the table is empty, from a background LoadAppsTask that scans
 * launcher activities and inserts a row per app. Both paths sort by label before handing the list
 * to the adapter. The shared flag Config.headerShown tells the click listener whether list
 * positions are shifted by the header.
 */
package app.evnemex;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.lockui.AppListAdapter;
import dalvevel.hyperspeed.free.applock.R;
import helpers.Config;
import helpers.DbWriter;
import helpers.LockDatabase;
import helpers.PrefHelper;
import helpers.SettingsStore;
import model.AppInfo;
import model.BannerItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AppLockListFragment extends Fragment
{
    /**
     * Holds the rows shown in listView; the click listener reads and flips each row's locked flag
     * through it.
     */
    public AppListAdapter adapter;
    /**
     * Replaced by a new list on each load. The click listener takes labels from it at the same
     * index as the adapter's item, so both must hold the apps in the same order.
     */
    public ArrayList<AppInfo> apps;
    public DbWriter dbWriter;
    public View fragmentView;
    /**
     * Banner entries as last decoded from or written to SettingsStore by saveBanner.
     */
    public ArrayList<BannerItem> installedThemes;
    public ListView listView;
    /**
     * Reassigned in several places; each use opens it, queries or updates, and closes it again.
     */
    public LockDatabase lockDatabase;
    public ProgressBar progressBar;
    /**
     * Converts installedThemes to and from the JSON string that SettingsStore keeps.
     */
    public Gson jsonConverter = new Gson();

    /**
     * Keeps both stores in step on each tap. Unlocking deletes the package's flag=1 row from
     * "getapppackage" and sets its LockDatabase value to "0"; locking inserts a row with flag "1"
     * and sets the value to "1".
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            int checkPosition = position;
            // With the header shown, list positions are shifted by one.
            if (Config.headerShown == 1) {
                // Position 0 is the header view, which has no app behind it.
                if (position == 0) {
                    return;
                }
                // Example: with the header shown, a tap at position 3 acts on adapter item 2.
                checkPosition = position - 1;
            }
            // The sound plays on both lock and unlock, and only when the int preference
            // "param_valid_sound" is 1.
            if (PrefHelper.getInt(AppLockListFragment.this.getActivity(), "param_valid_sound") == 1) {
                final MediaPlayer create = MediaPlayer.create(AppLockListFragment.this.getActivity(), R.raw.lock_sound);
                // Each tap's player is released once its sound has played.
                create.setOnCompletionListener(MediaPlayer::release);
                create.start();
            }
            // The direction of the toggle comes from the adapter row's locked flag, not from a
            // database read.
            if (AppLockListFragment.this.adapter.getItem(checkPosition).locked) {
                Toast.makeText(AppLockListFragment.this.getActivity(), AppLockListFragment.this.apps.get(checkPosition).getLabel() + " Unlocked", Toast.LENGTH_SHORT).show();
                final DbWriter writer = new DbWriter(AppLockListFragment.this.getActivity());
                AppLockListFragment.this.lockDatabase = new LockDatabase(AppLockListFragment.this.getActivity());
                // The delete runs inside a DbWriter transaction and matches only rows for this
                // package whose flag is 1.
                writer.beginTransaction();
                writer.delete("getapppackage", "packagename='" + AppLockListFragment.this.adapter.getItem(checkPosition).getPackageName() + "' and flag=1");
                writer.endTransaction();
                // LockDatabase is opened for this one update and closed straight after, in both
                // branches.
                AppLockListFragment.this.lockDatabase.open();
                AppLockListFragment.this.lockDatabase.updateLock(AppLockListFragment.this.adapter.getItem(checkPosition).getPackageName(), "0");
                AppLockListFragment.this.lockDatabase.close();
                AppLockListFragment.this.adapter.animating = true;
                AppLockListFragment.this.adapter.setAppLocked(checkPosition, false);
            }
            else {
                Toast.makeText(AppLockListFragment.this.getActivity(), " Locked :" + AppLockListFragment.this.apps.get(checkPosition).getLabel(), Toast.LENGTH_SHORT).show();
                final ContentValues values = new ContentValues();
                values.put("packagename", AppLockListFragment.this.adapter.getItem(checkPosition).getPackageName());
                values.put("flag", "1");
                AppLockListFragment.this.dbWriter = new DbWriter(AppLockListFragment.this.getActivity());
                AppLockListFragment.this.lockDatabase = new LockDatabase(AppLockListFragment.this.getActivity());
                AppLockListFragment.this.dbWriter.beginTransaction();
                // insert returns the new row id; -1 is taken below as a failed insert.
                final long rowId = AppLockListFragment.this.dbWriter.insert("getapppackage", values);
                AppLockListFragment.this.dbWriter.endTransaction();
                AppLockListFragment.this.lockDatabase.open();
                AppLockListFragment.this.lockDatabase.updateLock(AppLockListFragment.this.adapter.getItem(checkPosition).getPackageName(), "1");
                AppLockListFragment.this.lockDatabase.close();
                // The row only shows as locked when the insert returned an id; the LockDatabase
                // value was set to "1" before this check either way.
                if (rowId != -1L) {
                    AppLockListFragment.this.adapter.animating = true;
                    AppLockListFragment.this.adapter.setAppLocked(checkPosition, true);
                }
            }
        }
    };
    
    /**
     * Builds the list screen and starts filling it. It creates lockDatabase, apps and adapter
     * anew, so the adapter given to listView is the one made here. fragmentView must already be
     * inflated before this runs.
     */
    public void initList() {
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle("Applock");
        this.lockDatabase = new LockDatabase(this.getActivity());
        this.apps = new ArrayList<AppInfo>();
        this.adapter = new AppListAdapter(this.getActivity());
        this.listView = this.fragmentView.findViewById(R.id.list_apps);
        // The header is inflated with no parent; it is added only in the cases chosen below.
        final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_listheader, null);
        // When "is_not_now" is set, the header appears at random. nextInt(30) gives 0..29, so the
        // value is 10..39 and equals 25 with a chance of 1 in 30. When it is unset, the header
        // appears only while "is_first" is empty. The shared flag follows this list's header.
        Config.headerShown = 0;
        if (!PrefHelper.getString(this.getActivity(), "is_not_now").equals("")) {
            int nextInt = new Random().nextInt(30);
            nextInt = 10 + nextInt;
            if (nextInt == 25) {
                Config.headerShown = 1;
                this.listView.addHeaderView(inflate);
            }
        }
        else if (PrefHelper.getString(this.getActivity(), "is_first").equals("")) {
            Config.headerShown = 1;
            this.listView.addHeaderView(inflate);
        }
        this.progressBar = this.fragmentView.findViewById(R.id.progressLarge);
        // The listener reads Config.headerShown, which is settled above before any tap can arrive.
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setAdapter(this.adapter);
        this.lockDatabase.open();
        // The cursor is used only for its row count. Both it and the database are closed before
        // either load starts, since each load opens its own LockDatabase.
        final Cursor queryAll = this.lockDatabase.queryAll();
        // An empty table is filled from the installed launcher apps first.
        if (queryAll.getCount() == 0) {
            queryAll.close();
            this.lockDatabase.close();
            // Runs the package scan off the main thread; the progress bar stays up until the
            // sorted list reaches the adapter.
            new LoadAppsTask().execute();
        }
        else {
            queryAll.close();
            this.lockDatabase.close();
            // Reads the stored rows on the calling thread.
            this.loadAppsFromDb();
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle bundle) {
        // Inflated without attaching, since the fragment's container adds it; initList and its
        // view lookups depend on fragmentView being set here first.
        this.fragmentView = layoutInflater.inflate(R.layout.fragment_list_apps, container, false);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle("Applock");
        this.lockDatabase = new LockDatabase(this.getActivity());
        this.apps = new ArrayList<AppInfo>();
        this.adapter = new AppListAdapter(this.getActivity());
        this.listView = this.fragmentView.findViewById(R.id.list_apps);
        this.initList();
        return this.fragmentView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroyView() {
        // Hides the progress bar if a load left it visible when the view is torn down.
        this.hideProgress();
        super.onDestroyView();
    }
    
    /**
     * Records a banner entry for the package with its label in the list held by SettingsStore. On
     * first use it also seeds a "default" entry for this app with flag "0". A new entry with flag
     * "1" is added only if the package has a drawable named "banner".
     */
    @SuppressLint({ "ResourceType" })
    public void saveBanner(final String packageName, final String label) {
        final BannerItem banner = new BannerItem();
        // Gson needs this token to read the stored JSON back as a List of BannerItem.
        final Type type = new TypeToken<List<BannerItem>>() {}.getType();
        // An empty themes string means nothing was stored yet.
        if (SettingsStore.getThemes(this.getActivity()).equals("")) {
            this.installedThemes = new ArrayList<BannerItem>();
            final BannerItem defaultBanner = new BannerItem();
            defaultBanner.setPackageName(this.getActivity().getPackageName());
            defaultBanner.setType("0");
            defaultBanner.setName("default");
            // The default entry's banner field holds the platform's cancel string.
            defaultBanner.setBanner(this.getString(android.R.string.cancel));
            defaultBanner.setInstalled(true);
            this.installedThemes.add(defaultBanner);
            final BannerItem newBanner = new BannerItem();
            newBanner.setInstalled(true);
            newBanner.setBanner("banner");
            newBanner.setName(label);
            newBanner.setType("1");
            newBanner.setPackageName(packageName);
            // The bitmap is loaded only to test that the package has a "banner" drawable; it is
            // then dropped.
            if (this.loadBannerBitmap(packageName, "banner") != null) {
                this.installedThemes.add(newBanner);
            }
            SettingsStore.setThemes(this.getActivity(), this.jsonConverter.toJson(this.installedThemes));
        }
        else {
            // Later calls decode the whole stored list, change it, and write it all back below.
            this.installedThemes = this.jsonConverter.fromJson(SettingsStore.getThemes(this.getActivity()), type);
            int index = 0;
            banner.setPackageName(packageName);
            // An existing entry for the package is replaced by an enabled copy.
            if (this.installedThemes.indexOf(banner) != -1) {
                index = this.installedThemes.indexOf(banner);
                final BannerItem enabledBanner = new BannerItem();
                enabledBanner.setInstalled(true);
                enabledBanner.setBanner(this.installedThemes.get(index).getBanner());
                enabledBanner.setName(this.installedThemes.get(index).getName());
                enabledBanner.setPackageName(this.installedThemes.get(index).getPackageName());
                enabledBanner.setType(this.installedThemes.get(index).getType());
                // Removing and re-adding at the same index keeps the order. For example, an entry
                // at index 2 stays at index 2, now with installed set to true.
                this.installedThemes.remove(index);
                this.installedThemes.add(index, enabledBanner);
            }
            else {
                final BannerItem newBanner = new BannerItem();
                newBanner.setInstalled(true);
                newBanner.setBanner("banner");
                newBanner.setName(label);
                newBanner.setType("1");
                newBanner.setPackageName(packageName);
                // Same "banner" drawable test as on first use.
                if (this.loadBannerBitmap(packageName, "banner") != null) {
                    this.installedThemes.add(newBanner);
                }
            }
            SettingsStore.setThemes(this.getActivity(), this.jsonConverter.toJson(this.installedThemes));
        }
    }
    
    public final void hideProgress() {
        // The null check covers calls made before initList has looked up the progress bar.
        if (this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE) {
            this.progressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the drawable called name from package packageName. It returns null when the package
     * is not installed or the name resolves to id 0, and the drawable must be a BitmapDrawable or
     * the cast throws.
     */
    public Bitmap loadBannerBitmap(final String packageName, final String name) {
        try {
            final Resources resourcesForApplication = this.getActivity().getPackageManager().getResourcesForApplication(packageName);
            final int identifier = resourcesForApplication.getIdentifier(name, "drawable", packageName);
            // The log text is built before the zero check but logged after it, so a missing
            // drawable logs nothing.
            final StringBuilder sb = new StringBuilder();
            sb.append("resID = ");
            sb.append(identifier);
            if (identifier == 0) {
                return null;
            }
            Log.d("tag", sb.toString());
            final Bitmap bitmap = ((BitmapDrawable)resourcesForApplication.getDrawable(identifier)).getBitmap();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("resID = ");
            sb2.append(identifier);
            Log.d("tag", sb2.toString());
            return bitmap;
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public class LoadAppsTask extends AsyncTask<String, String, String>
    {
        @Override
        public String doInBackground(final String... params) {
            // Starts from an empty list on every run, so results from an earlier scan are
            // discarded.
            AppLockListFragment.this.apps = new ArrayList<AppInfo>();
            final Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            // Returns one entry per launcher activity, so a package with several launcher
            // activities is seen more than once; the label check below keeps only the first.
            final List<ResolveInfo> queryIntentActivities = AppLockListFragment.this.getActivity().getPackageManager().queryIntentActivities(intent, 0);
            for (int i = 0; i < queryIntentActivities.size(); ++i) {
                final String value = queryIntentActivities.get(i).activityInfo.applicationInfo.loadLabel(AppLockListFragment.this.getActivity().getPackageManager()).toString();
                final String packageName = queryIntentActivities.get(i).activityInfo.packageName;
                int index = 0;
                // Stays 1 only when no app with the same label was listed yet.
                int isNewLabel;
                // Example: if "Notes" is already listed and "NOTES" comes next, equalsIgnoreCase
                // matches, isNewLabel becomes 0 and the entry is skipped.
                while (true) {
                    if (index >= AppLockListFragment.this.apps.size()) {
                        isNewLabel = 1;
                        break;
                    }
                    if (AppLockListFragment.this.apps.get(index).getLabel().equalsIgnoreCase(value)) {
                        isNewLabel = 0;
                        break;
                    }
                    ++index;
                }
                // The current home activity is resolved again for each launcher entry.
                final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // Skips the home launcher and this app itself.
                if (!packageName.equals(AppLockListFragment.this.getActivity().getPackageManager().resolveActivity(homeIntent, 0).activityInfo.packageName)
                        && !packageName.equals("com.google.android.launcher")
                        && !packageName.equalsIgnoreCase(PrefHelper.getString(AppLockListFragment.this.getActivity(), "app_name")) && isNewLabel != 0) {
                    // Besides the home package, entries are left out for
                    // "com.google.android.launcher", for the package name stored under "app_name",
                    // and for repeated labels.
                    AppLockListFragment.this.lockDatabase = new LockDatabase(AppLockListFragment.this.getActivity());
                    final AppInfo info = new AppInfo();
                    info.setLabel(value);
                    info.setId(packageName);
                    info.setPackageName(packageName);
                    AppLockListFragment.this.apps.add(info);
                    AppLockListFragment.this.lockDatabase.open();
                    // Only a package with no row yet is inserted; an existing row keeps its stored
                    // values, so earlier lock choices survive a rescan.
                    final Cursor queryByPackage = AppLockListFragment.this.lockDatabase.queryByPackage(packageName);
                    if (queryByPackage == null) {
                        queryByPackage.close();
                    }
                    else if (queryByPackage.getCount() > 0) {
                        queryByPackage.close();
                    }
                    else {
                        // Apostrophes in the label are stored as "^" and turned back by
                        // loadAppsFromDb; for example, O'Neil is stored as O^Neil.
                        AppLockListFragment.this.lockDatabase.insertApp(packageName, "0", value.replace("'", "^"), "1");
                        // Packages whose name contains the theme_packagename string also get a
                        // banner entry, written from this background thread.
                        if (packageName.contains(AppLockListFragment.this.getResources().getString(R.string.theme_packagename))) {
                            AppLockListFragment.this.saveBanner(packageName, value);
                        }
                        queryByPackage.close();
                    }
                    // The locked flag is read back from the database, whether the row was just
                    // inserted or was already there.
                    final Cursor queryLocked = AppLockListFragment.this.lockDatabase.queryLocked(packageName, "1");
                    if (queryLocked == null) {
                        info.locked = false;
                    }
                    else if (queryLocked.getCount() > 0) {
                        info.locked = true;
                    }
                    else {
                        info.locked = false;
                    }
                    queryLocked.close();
                    // The database is opened and closed once per listed app.
                    AppLockListFragment.this.lockDatabase.close();
                }
            }
            return null;
        }
        
        @Override
        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            // String.compareTo is case-sensitive, so capitals sort first: "Zoom" comes before
            // "alarm".
            Collections.sort(AppLockListFragment.this.apps, new Comparator<AppInfo>() {
                @Override
                public int compare(final AppInfo infoOne, final AppInfo infoTwo) {
                    final String label_one = infoOne.getLabel();
                    final String label_two = infoTwo.getLabel();
                    return label_one.compareTo(label_two);
                }
            });
            // The list reaches the adapter only here, on the main thread, after the scan has
            // finished.
            AppLockListFragment.this.progressBar.setVisibility(View.GONE);
            AppLockListFragment.this.adapter.setApps(AppLockListFragment.this.apps);
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            AppLockListFragment.this.progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Rebuilds apps from every LockDatabase row. Column 1 is the package name, also used as the
     * id; column 3 is the label with "^" turned back into apostrophes; column 2 equal to "1" marks
     * the app locked.
     */
    public void loadAppsFromDb() {
        this.apps = new ArrayList<AppInfo>();
        final LockDatabase lockDatabase = new LockDatabase(this.getActivity());
        lockDatabase.open();
        final Cursor queryAll = lockDatabase.queryAll();
        // With no rows the adapter keeps whatever list it had.
        if (queryAll.getCount() > 0) {
            if (queryAll.moveToFirst()) {
                do {
                    // continue in a do-while jumps to the moveToNext test, so a skipped row does
                    // not end the loop.
                    if (queryAll.getString(1).equalsIgnoreCase(PrefHelper.getString(this.getActivity(), "app_name"))) {
                        continue;
                    }
                    final AppInfo info = new AppInfo();
                    info.setLabel(queryAll.getString(3).replace("^", "'"));
                    info.setId(queryAll.getString(1));
                    info.setPackageName(queryAll.getString(1));
                    if (queryAll.getString(2).equals("1")) {
                        info.locked = true;
                    }
                    else {
                        info.locked = false;
                    }
                    this.apps.add(info);
                } while (queryAll.moveToNext());
            }
            // Same case-sensitive label order as after a scan.
            Collections.sort(this.apps, new Comparator<AppInfo>() {
                @Override
                public int compare(final AppInfo infoOne, final AppInfo infoTwo) {
                    final String label_one = infoOne.getLabel();
                    final String label_two = infoTwo.getLabel();
                    return label_one.compareTo(label_two);
                }
            });
            this.adapter.setApps(this.apps);
        }
        queryAll.close();
        lockDatabase.close();
    }
}
