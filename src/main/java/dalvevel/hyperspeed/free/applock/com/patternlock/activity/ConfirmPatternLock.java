package dalvevel.hyperspeed.free.applock.com.patternlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.takwolf.android.lock9.Lock9View;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChangePasswordDoneActivity;

import helpers.PatternSaver;
import helpers.PrefHelper;

import java.util.Arrays;

/**
 * Second step of pattern setup: the pattern from SavePatternLockActivty (extra "pin", in its
 * "[0, 3, 6]" text form) must be drawn again. A match records the pattern picture as
 * file_name_temp and opens ChangePasswordDoneActivity with type "1" and the pin; any result from
 * there closes this screen with RESULT_OK.
 */
public class ConfirmPatternLock extends FragmentActivity {
    public TextView cancelButton;
    public LinearLayout footerLayout;
    public Lock9View patternView;
    public TextView messageText;
    public RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_pattern_lock_activty);
        initViews();
    }

    public void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootviews);
        Bitmap background = SavePatternLockActivty.decodeBitmap(PrefHelper.getString(this, "pattern_bg"));
        if (background == null) {
            rootLayout.setBackgroundResource(R.drawable.applock_0);
        } else {
            rootLayout.setBackground(new BitmapDrawable(getResources(), background));
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.otf");
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setTypeface(typeface);
        cancelButton.setText("CANCEL");
        messageText = (TextView) findViewById(R.id.pl_message_text);
        messageText.setTypeface(typeface);
        messageText.setText("Draw the pattern again to confirm");
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        patternView = (Lock9View) findViewById(R.id.lock_9_view);
        patternView.setGestureCallback(new Lock9View.a() {
            @Override
            public void a(int[] nodes) {
            }

            @Override
            public void b(int[] nodes) {
                // The same text form SavePatternLockActivty builds, so "[0, 3, 6]" for 0, 3, 6.
                String[] nodeStrings = new String[nodes.length];
                for (int index = 0; index < nodes.length; index++) {
                    nodeStrings[index] = nodes[index] + "";
                }
                String pattern = Arrays.toString(nodeStrings);
                String pin = getIntent().getStringExtra("pin");
                if (pattern.equals(pin)) {
                    new PatternSaver(ConfirmPatternLock.this).save();
                    Intent intent = new Intent(ConfirmPatternLock.this, ChangePasswordDoneActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("pin", pin);
                    startActivityForResult(intent, 1);
                } else {
                    messageText.setText("Pattern does not match, try again");
                    Toast.makeText(ConfirmPatternLock.this, "Pattern does not match", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
