/*
 * Collects a security question and answer during setup and stores them with the PIN received from
 * the launching intent, then opens SlidingActivity. On Lollipop and later, usage access, read
 * through AppOpsManager, must be granted first, except on LG devices that are not Nexus; otherwise
 * a dialog sends the user to the system usage access settings. The view fields are set in onCreate
 * and read later by the Next button listener. A RESULT_OK from SlidingActivity, or a back press,
 * ends this screen with RESULT_OK.
 */
package dalvevel.hyperspeed.free.applock.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.Splash.BaseSplashActivity;
import dalvevel.hyperspeed.free.applock.slidingnav.SlidingActivity;

import helpers.PrefHelper;

public class ConfirmEmailActivity extends BaseSplashActivity {
    /**
     * These view fields stay null until onCreate binds them, and the Next listener reads
     * answerText and spinnerQuestion when clicked.
     */
    public Spinner spinnerQuestion;
    public EditText answerText;
    public TextView toolbarText;

    public TextView messageText;
    public ImageButton nextButton;
    /**
     * Only MODE_ALLOWED counts as granted, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
     * return false; the op is checked for this app's own uid and package name.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * The settings screen is opened without waiting for a result, so nothing here re-checks access
     * when the user returns; tapping Next again runs the check once more.
     */
    public void showPermissionDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        // The layout is inflated with no parent because AlertDialog.Builder.setView attaches it
        // itself.
        final View textEntryView = factory.inflate(R.layout.lout_permission, null);

        TextView header = textEntryView
                .findViewById(R.id.header);

        // Typeface.createFromAsset throws if font.otf is missing from assets, and each call here
        // loads the font again.
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "font.otf");
        header.setTypeface(typeface);

        Button button = textEntryView.findViewById(R.id.ivTurnOn);
        button.setTypeface(Typeface.createFromAsset(getAssets(), "font.otf"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(textEntryView);
        // The dialog is created before the listener is set and kept in a final local so the click
        // handler can dismiss it.
        final AlertDialog dialog = builder.create();
        textEntryView.findViewById(R.id.ivTurnOn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfirmEmailActivity.this.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // Every id looked up below must exist in this layout, or findViewById returns null and the
        // casts or setTypeface calls fail.
        setContentView(R.layout.activity_confirmemail1);
        initCommonViews();
        findViewById(R.id.llgame).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ConfirmEmailActivity.this.onGameClick();
            }
        });
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adLayout);
        // Each banner loader gets its own frame and linear layout pair; both loaders are declared
        // outside this class.
        loadBannerAd((FrameLayout) findViewById(R.id.adMobView), linearLayout);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.adLayout1);
        loadSecondBannerAd((FrameLayout) findViewById(R.id.adMobView1), linearLayout2);
        nextButton = findViewById(R.id.ivNext);
        spinnerQuestion = (Spinner) findViewById(R.id.spinner_question);
        answerText = (EditText) findViewById(R.id.etAnswer);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "font.otf");
        answerText.setTypeface(typeface);

        toolbarText = findViewById(R.id.toolbar);
        toolbarText.setTypeface(Typeface.createFromAsset(getAssets(),
                "font.otf"));

        messageText = findViewById(R.id.text1);
        messageText.setTypeface(Typeface.createFromAsset(getAssets(),
                "font.otf"));

        // Both overrides cast the row to CheckedTextView, so the root of spinner_dropdown, used
        // for the closed spinner, and of spinner_dropdown_item, used for the open list, must be a
        // CheckedTextView or a ClassCastException follows.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown, getResources().getStringArray(R.array.array_question)) {
            public View getDropDownView(int position, View view, ViewGroup viewGroup) {
                View dropDownView = super.getDropDownView(position, view, viewGroup);
                ((CheckedTextView) dropDownView).setTypeface(Typeface.createFromAsset(getAssets(), "font.otf"));
                return dropDownView;
            }

            public View getView(int position, View view, ViewGroup viewGroup) {
                View itemView = super.getView(position, view, viewGroup);
                ((CheckedTextView) itemView).setTypeface(Typeface.createFromAsset(getAssets(), "font.otf"));
                return itemView;
            }
        };
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerQuestion.setAdapter(dataAdapter);

        spinnerQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only an exactly empty answer is rejected; an answer made only of spaces passes.
                if (answerText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter security question answer..", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // For example, manufacturer LGE with model Nexus 5 gives "lge nexus 5", which
                    // contains both lg and nexus and goes to the permission check. A model such as
                    // LG-H870 lacks nexus and proceeds directly.
                    String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                    // The answer and question are saved before any permission check, so they stay
                    // stored even when the dialog is shown instead of moving on.
                    PrefHelper.putString(getApplicationContext(), "security_answer", answerText.getText().toString());
                    PrefHelper.putString(getApplicationContext(), "security_question", spinnerQuestion.getSelectedItem().toString());
                    // LG devices other than Nexus skip the usage access check
                    if (deviceName.toLowerCase().contains("LG".toLowerCase())) {
                        if (!deviceName.toLowerCase().contains("Nexus".toLowerCase())) {
                            // The PIN comes from the "Pin" extra of the launching intent. Request
                            // code 1 lets onActivityResult above react when SlidingActivity
                            // returns, and afterStartActivity runs only after the start call.
                            PrefHelper.putString(ConfirmEmailActivity.this, "pin", getIntent().getExtras().getString("Pin"));
                            PrefHelper.putInt(ConfirmEmailActivity.this, "login_type", 0);
                            ConfirmEmailActivity.this.startActivityForResult(new Intent(ConfirmEmailActivity.this, SlidingActivity.class), 1);
                            ConfirmEmailActivity.this.afterStartActivity();
                        } else if (hasUsageStatsPermission(getApplicationContext())) {
                            PrefHelper.putString(ConfirmEmailActivity.this, "pin", getIntent().getExtras().getString("Pin"));
                            PrefHelper.putInt(ConfirmEmailActivity.this, "login_type", 0);
                            ConfirmEmailActivity.this.startActivityForResult(new Intent(ConfirmEmailActivity.this, SlidingActivity.class), 1);
                            ConfirmEmailActivity.this.afterStartActivity();
                        } else {
                            ConfirmEmailActivity.this.showPermissionDialog();
                        }
                    } else if (hasUsageStatsPermission(getApplicationContext())) {
                        PrefHelper.putString(ConfirmEmailActivity.this, "pin", getIntent().getExtras().getString("Pin"));
                        PrefHelper.putInt(ConfirmEmailActivity.this, "login_type", 0);
                        ConfirmEmailActivity.this.startActivityForResult(new Intent(ConfirmEmailActivity.this, SlidingActivity.class), 1);
                        ConfirmEmailActivity.this.afterStartActivity();
                    } else {
                        ConfirmEmailActivity.this.showPermissionDialog();
                    }
                } else {
                    // Below Lollipop, neither the security answer nor the question is stored; only
                    // the PIN and login type are saved before moving on.
                    PrefHelper.putString(ConfirmEmailActivity.this, "pin", getIntent().getExtras().getString("Pin"));
                    PrefHelper.putInt(ConfirmEmailActivity.this, "login_type", 0);
                    ConfirmEmailActivity.this.startActivityForResult(new Intent(ConfirmEmailActivity.this, SlidingActivity.class), 1);
                    ConfirmEmailActivity.this.afterStartActivity();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 124 is handled here and not forwarded; every other code goes to the
        // superclass handler.
        if (requestCode == 124) {
            if (grantResults.length == 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
