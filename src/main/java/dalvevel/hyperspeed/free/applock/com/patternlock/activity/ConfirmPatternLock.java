/*
 * Confirm step of pattern setup. Each finished drag is turned into Arrays.toString text and
 * compared with the "pin" extra. On a match, PatternSaver records the pattern and
 * ChangePasswordDoneActivity starts for a result. Whatever comes back, onActivityResult sets
 * RESULT_OK and finishes. A mismatch only updates the message and shows a toast, so the user can
 * draw again.
 */
package dalvevel.hyperspeed.free.applock.com.patternlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.takwolf.android.lock9.Lock9View;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.ChangePasswordDoneActivity;

import helpers.PatternSaver;

import java.util.Arrays;

import util.LockSetup;

/**
 * Second step of pattern setup: the pattern from SavePatternLockActivty (extra "pin", in its
 * "[0, 3, 6]" text form) must be drawn again. A match records the pattern picture as
 * file_name_temp and opens ChangePasswordDoneActivity with type "1" and the pin; any result from
 * there closes this screen with RESULT_OK.
 */
public class ConfirmPatternLock extends FragmentActivity implements Lock9View.GestureCallback {
    public Lock9View patternView;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LockSetup sets the content view and heading, so the findViewById calls below must come
        // after it.
        new LockSetup(this).showPatternScreen(R.layout.activity_save_pattern_lock_activty,
                "Draw the pattern again to confirm");
        messageText = findViewById(R.id.pl_message_text);
        findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        patternView = findViewById(R.id.lock_9_view);
        patternView.setGestureCallback(this);
    }

    /**
     * Nothing is done per node; only the finished pattern is checked.
     */
    @Override
    public void onNodeConnected(int[] nodes) {
    }

    @Override
    public void onGestureFinished(int[] nodes) {
        String pin = getIntent().getStringExtra("pin");
        // Nodes 0, 4, 8 become "[0, 4, 8]", so the node order and the ", " spacing must match the
        // extra exactly. A null extra never matches.
        if (Arrays.toString(nodes).equals(pin)) {
            new PatternSaver(this).save();
            Intent intent = new Intent(this, ChangePasswordDoneActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("pin", pin);
            startActivityForResult(intent, 1);
        } else {
            messageText.setText("Pattern does not match, try again");
            Toast.makeText(this, "Pattern does not match", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
