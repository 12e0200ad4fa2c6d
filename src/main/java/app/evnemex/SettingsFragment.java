/*
 * Builds the settings screen, where each switch mirrors an integer preference and writes it back
 * as soon as it is toggled. onCreateView inflates the layout, fills every view field through
 * bindViews and wires the two navigation rows through setupClickListeners. It then gives each
 * switch its initial state before attaching its listener, so restoring the stored value does not
 * trigger a write. The keys do not share one convention: valid_edapplock, new_app_reminder and
 * cleanup_reminder use 0 for on, while param_valid_sound and app_install_alert use 1 for on.
 */
package app.evnemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChangeEmailActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

import helpers.PrefHelper;

/**
 * The lint check for fragments with a constructor taking arguments is suppressed, because the host
 * Activity can be passed in directly. The system rebuilds the fragment through the no-argument
 * constructor, so onCreateView takes the activity the fragment is attached to.
 */
@SuppressLint("ValidFragment")
public class SettingsFragment extends Fragment {

    /**
     * Replaced in onCreateView by getActivity(), so preference calls and the action bar use the
     * attached activity.
     */
    public Activity hostActivity;
    public RelativeLayout changePasswordLayout, changeEmailLayout;
    public RelativeLayout soundLayout;
    public RelativeLayout edAppLockLayout;
    public RelativeLayout reminderLayout;
    public RelativeLayout installAlertLayout;
    public RelativeLayout cleanupLayout;
    public SwitchCompat edAppLockSwitch;
    public SwitchCompat soundSwitch;
    public SwitchCompat reminderSwitch;
    public SwitchCompat installAlertSwitch;
    public SwitchCompat cleanupSwitch;

    @SuppressLint("ValidFragment")
    public SettingsFragment(Activity activity) {
        hostActivity = activity;

    }

    public SettingsFragment() {
    }

    /**
     * Only passes the result on to the superclass; no request codes are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        hostActivity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_setting,
                container, false);
        // The banner tap is passed to the host, which must be a SlidingActivity for the cast to
        // succeed.
        LinearLayout bannerLayout = rootView.findViewById(R.id.ll_qlbanner);
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SlidingActivity) getActivity()).onBannerClick();
            }
        });
        // bindViews must run before setupClickListeners and the switch setup below, since both use
        // the fields it fills.
        bindViews(rootView);
        setupClickListeners();


        // Here 0 means on and any other value means off; the listener writes 0 when checked and 1
        // when unchecked.
        if (PrefHelper.getInt(hostActivity, "valid_edapplock") == 0) {
            edAppLockSwitch.setChecked(true);
        } else {
            edAppLockSwitch.setChecked(false);
        }
        // Attached after setChecked, so setting the initial state does not rewrite the preference.
        edAppLockSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    PrefHelper.putInt(hostActivity, "valid_edapplock", 0);

                } else {
                    PrefHelper.putInt(hostActivity, "valid_edapplock", 1);
                }


            }
        });

        // Reverse convention: only 1 means on, and any other stored value leaves the switch off.
        if (PrefHelper.getInt(hostActivity,
                "param_valid_sound") == 1) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }
        soundSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    PrefHelper.putInt(
                            hostActivity,
                            "param_valid_sound", 1);

                } else {
                    PrefHelper.putInt(
                            hostActivity,
                            "param_valid_sound", 0);
                }

            }
        });

        // Same 0-means-on convention as valid_edapplock.
        if (PrefHelper.getInt(hostActivity, "new_app_reminder") == 0) {
            reminderSwitch.setChecked(true);
        } else {
            reminderSwitch.setChecked(false);
        }

        reminderSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    PrefHelper.putInt(hostActivity, "new_app_reminder", 0);

                } else {
                    PrefHelper.putInt(hostActivity, "new_app_reminder", 1);
                }


            }
        });

        // 1 means on here, so a stored 0 leaves the switch off; the listener writes 1 or 0 to
        // match.
        if (PrefHelper.getInt(hostActivity, "app_install_alert") == 0) {
            installAlertSwitch.setChecked(false);
        } else {
            installAlertSwitch.setChecked(true);
        }

        installAlertSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    PrefHelper.putInt(hostActivity,
                            "app_install_alert", 1);

                } else {
                    PrefHelper.putInt(hostActivity,
                            "app_install_alert", 0);

                }
            }
        });

        // 0 means on, as for valid_edapplock and new_app_reminder.
        if (PrefHelper.getInt(hostActivity, "cleanup_reminder") == 0) {
            cleanupSwitch.setChecked(true);
        } else {
            cleanupSwitch.setChecked(false);
        }

        cleanupSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    PrefHelper.putInt(hostActivity,
                            "cleanup_reminder", 0);

                } else {
                    PrefHelper.putInt(hostActivity,
                            "cleanup_reminder", 1);
                }

            }
        });

        return rootView;
    }

    /**
     * Of the two rows, only change email starts an activity; change password instead asks the
     * host's adapter to select entry 4.
     */
    public void setupClickListeners() {
        changeEmailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent email = new Intent(hostActivity,
                        ChangeEmailActivity.class);
                // After launching the email screen, the host is told through afterStartActivity.
                startActivity(email);
                ((SlidingActivity) getActivity()).afterStartActivity();

            }
        });


        changePasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SlidingActivity) getActivity()).adapter.setSelected(4);
            }
        });

    }

    /**
     * Also sets the action bar title, which needs the host to be an AppCompatActivity with an
     * action bar; each cast must match the view type declared in the layout.
     */
    public void bindViews(View rootView) {

        ((AppCompatActivity) hostActivity).getSupportActionBar().setTitle("Setting");

        edAppLockLayout = (RelativeLayout) rootView
                .findViewById(R.id.lout_edapplock);
        soundLayout = (RelativeLayout) rootView
                .findViewById(R.id.lout_sound);


        changePasswordLayout = (RelativeLayout) rootView
                .findViewById(R.id.lout_cpswd);
        reminderLayout = (RelativeLayout) rootView
                .findViewById(R.id.lout_AppRminder);
        installAlertLayout = (RelativeLayout) rootView
                .findViewById(R.id.lout_installalert);
        cleanupLayout = (RelativeLayout) rootView
                .findViewById(R.id.lout_cleanup);
        changeEmailLayout = (RelativeLayout) rootView
                .findViewById(R.id.lout_changeemail);
        edAppLockSwitch = (SwitchCompat) rootView
                .findViewById(R.id.ivlockunlock);

        soundSwitch = (SwitchCompat) rootView
                .findViewById(R.id.sound);


        reminderSwitch = (SwitchCompat) rootView
                .findViewById(R.id.ivappRminder);
        installAlertSwitch = (SwitchCompat) rootView
                .findViewById(R.id.ivInstallAlert);
        cleanupSwitch = (SwitchCompat) rootView
                .findViewById(R.id.ivCleanup);

    }


    @Override
    public void onStart() {
        super.onStart();

    }

}
