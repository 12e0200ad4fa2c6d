/*
 * Gesture lock screen. LockSetup lays out the shared pattern layout, and each drawn gesture is
 * matched against a gesture library read from a file. A strong enough best match unlocks through
 * setup.unlock, while Cancel or Back leaves through setup.leave. The library is loaded at the end
 * of onCreate, before the overlay can deliver any drawn gesture to the listener that reads it.
 */
package dalvevel.hyperspeed.free.applock.com.gesture.lock;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dalvevel.hyperspeed.free.applock.R;

import java.util.ArrayList;

import util.LockSetup;

/**
 * The gesture lock screen: the drawn gesture is recognised against the library SaveGesturePatternLock
 * saved (gesture.txt, entry GestureKeys.gestureKey). Extras: "Packagename" (the locked app; this
 * app's own when FirstActivity opens it), "from_app".
 */
public class GestureLockActivity extends Activity {
    public GestureOverlayView gestureOverlay;
    public GestureLibrary gestureLibrary;
    public TextView cancelButton;
    public LockSetup setup;

    public GestureOverlayView.OnGesturePerformedListener gesturePerformedListener = new GestureOverlayView.OnGesturePerformedListener() {
        @Override
        public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
            // recognize sorts by descending score, so index 0 is the best match.
            ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
            // The best prediction needs a score of at least 4.0 to unlock. No predictions, as with
            // an empty library, counts as a wrong gesture, which only shows a toast.
            if (predictions.size() > 0 && predictions.get(0).score >= 4.0) {
                setup.unlock();
            } else {
                Toast.makeText(GestureLockActivity.this, "Wrong gesture, try again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup = new LockSetup(this);
        setup.showPatternScreen(R.layout.activity_savegesturepatternlock, "Draw your unlock gesture");
        // The layout's continue button belongs to saving a gesture, so it is hidden here, and its
        // redraw button is reused as Cancel.
        findViewById(R.id.continues).setVisibility(View.GONE);
        cancelButton = findViewById(R.id.redaw);
        cancelButton.setText("CANCEL");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setup.leave();
            }
        });
        gestureOverlay = findViewById(R.id.savegestures);
        gestureOverlay.setGestureStrokeAngleThreshold(90);
        gestureOverlay.addOnGesturePerformedListener(gesturePerformedListener);
        // The path SaveGesturePatternLock writes to.
        gestureLibrary = GestureLibraries.fromFile(getExternalFilesDir(null) + "/gesture.txt");
        // If the file is missing or unreadable, the library stays empty, so recognize returns
        // nothing and every gesture is rejected.
        gestureLibrary.load();
    }

    @Override
    public void onBackPressed() {
        setup.leave();
    }
}
