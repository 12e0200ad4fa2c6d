/*
 * Backs a list of apps with one row per app, showing its label, its icon (looked up by package
 * name), a lock toggle and a divider. setApps replaces the whole list. setAppLocked flips one
 * entry's locked flag and records its position. Both refresh the list, and getView then rebinds
 * each visible row from the apps list. When the public animating flag is set and a toggle change
 * lands on the recorded position, the toggle spins for half a second before its lock or unlock
 * image is swapped in.
 */
package app.lockui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import dalvevel.hyperspeed.free.applock.R;

import model.AppInfo;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public Handler handler;
    /**
     * Set by callers before a toggle change that should spin; the checked-change listener clears
     * it after one spin.
     */
    public boolean animating;
    public ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * Row last changed through setAppLocked; only this row's toggle may spin.
     */
    public int selectedPosition;

    public AppListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Clears and refills the adapter's own list in place rather than keeping the caller's list, so
     * later changes to the argument list do not reach the adapter; an exception during the copy is
     * dropped and the list is refreshed anyway.
     */
    public void setApps(ArrayList<AppInfo> appInfos) {
        try {
            apps.clear();
            apps.addAll(appInfos);
        } catch (Exception ignored) {

        }
        notifyDataSetChanged();
    }

    @Override
    public AppInfo getItem(final int position) {
        return apps.get(position);
    }

    /**
     * The position is recorded before the flag changes so that the listener in getView can tell
     * which row's change should spin.
     */
    public void setAppLocked(int position, boolean locked) {
        selectedPosition = position;
        apps.get(position).locked = locked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_app, null);
            viewHolder.name = (TextView) view.findViewById(R.id.txtappname);
            viewHolder.icon = (ImageView) view.findViewById(R.id.imgicon);
            viewHolder.toggle = (CheckBox) view.findViewById(R.id.tgOnOff);
            viewHolder.divider = view.findViewById(R.id.view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.name.setText(apps.get(position).getLabel());

        Drawable ico = null;
        try {
            // For a package that is not installed the icon stays null, which clears the image
            // instead of leaving a recycled row's old icon.
            ico = context.getPackageManager().getApplicationIcon(apps.get(position).getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewHolder.icon.setImageDrawable(ico);
        viewHolder.toggle.setChecked(apps.get(position).locked);
        // Created on the thread running getView and bound to that thread's looper; the field is
        // replaced at each bind, and the runnables below read it when they run.
        handler = new Handler();
        // The static image follows the checked state at bind time; the animated path below sets
        // the same images after its spin.
        if (viewHolder.toggle.isChecked()) {
            viewHolder.toggle.setButtonDrawable(R.drawable.iv_lock);
        } else {
            viewHolder.toggle.setButtonDrawable(R.drawable.iv_unlock);
        }
        viewHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: after setAppLocked(2, true) with animating set, a change on row 2 spins
                // once and clears the flag, while a change on row 5 does nothing here.
                if (animating && selectedPosition == position) {
                    animating = false;
                    if (isChecked) {
                        // Rotates to 360 degrees over 500 ms; the runnable posted with the same
                        // 500 ms delay swaps in the lock image as the spin ends, so the old image
                        // shows while turning.
                        ObjectAnimator spin = ObjectAnimator.ofFloat(viewHolder.toggle, "rotation", 360);
                        spin.setDuration(500);
                        spin.start();
                        Runnable r = new Runnable() {
                            public void run() {
                                viewHolder.toggle.setButtonDrawable(R.drawable.iv_lock);
                                handler.removeCallbacks(this);
                                viewHolder.toggle.clearAnimation();
                            }
                        };
                        handler.postDelayed(r, 500);
                    } else {
                        ObjectAnimator spin = ObjectAnimator.ofFloat(viewHolder.toggle, "rotation", -360);
                        spin.setDuration(500);
                        spin.start();
                        Runnable r = new Runnable() {
                            public void run() {
                                viewHolder.toggle.setButtonDrawable(R.drawable.iv_unlock);
                                handler.removeCallbacks(this);
                                viewHolder.toggle.clearAnimation();
                            }
                        };
                        handler.postDelayed(r, 500);
                    }

                }
            }
        });

        // With 4 apps, only position 3 hides its divider; the else branch is needed because a
        // recycled row may have had its divider hidden.
        if (position == apps.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView icon;
        public CheckBox toggle;
        public View divider;
    }
}
