package dalvevel.hyperspeed.free.applock.com.patternlock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import dalvevel.hyperspeed.free.applock.R;

import com.takwolf.android.lock9.Lock9View;

import helpers.PrefHelper;

import java.util.Arrays;

import util.LockSetup;

/**
 * The pattern lock screen: the drawn pattern is checked against the saved "pin". Extras:
 * "Packagename" (the locked app; this app's own when FirstActivity opens it), "from_app".
 */
public class PatternLockActivity extends Activity implements Lock9View.GestureCallback {
    public Lock9View patternView;
    public LockSetup setup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup = new LockSetup(this);
        setup.showPatternScreen(R.layout.activity_save_pattern_lock_activty, "Draw your unlock pattern");
        findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setup.leave();
            }
        });
        patternView = findViewById(R.id.lock_9_view);
        patternView.setGestureCallback(this);
    }

    @Override
    public void onNodeConnected(int[] nodes) {
    }

    // The finger lifted: the text SavePatternLockActivty saves as "pin", nodes 0, 3, 6 giving "[0, 3, 6]".
    @Override
    public void onGestureFinished(int[] nodes) {
        if (Arrays.toString(nodes).equals(PrefHelper.getString(this, "pin"))) {
            setup.unlock();
        } else {
            Toast.makeText(this, "Wrong pattern, try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        setup.leave();
    }
}
