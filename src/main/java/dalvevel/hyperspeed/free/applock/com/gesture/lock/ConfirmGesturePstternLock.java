/*
 * Second step of gesture-pattern setup, where the user redraws the pattern and it is matched
 * against the gesture stored in gesture.txt under the external files directory. onCreate loads
 * that library and attaches the listener. The listener then recognizes each performed gesture, and
 * a high enough top score marks it confirmed, snapshots the screen and records login type 3. The
 * passwordMatched flag set by the listener decides what the buttons do: confirm closes only after
 * a match, while cancel before a match deletes the stored gesture. Both buttons and the back key
 * finish with RESULT_OK.
 */
package dalvevel.hyperspeed.free.applock.com.gesture.lock;

import android.app.Activity;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalvevel.hyperspeed.free.applock.R;

import helpers.PrefHelper;

import java.io.FileOutputStream;
import java.util.ArrayList;

import keys.GestureKeys;

public class ConfirmGesturePstternLock extends Activity {

    public RelativeLayout rootLayout;
    public GestureOverlayView gestureOverlay;
    public GestureLibrary gestureLibrary;
    /**
     * Set only by the gesture listener: true after a top prediction scoring at least 4.0, false
     * after a lower one; an empty prediction list leaves it as it was.
     */
    public boolean passwordMatched = false;
    public TextView cancelButton, confirmButton, messageText;

    /**
     * Turns Base64 text back into a bitmap; invalid text is caught and gives null, and
     * BitmapFactory also yields null when the bytes are not an image.
     */
    public static Bitmap decodeBase64Bitmap(String encodedString) {
        try {
            byte[] byteArray = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. A null view gives null; if
     * creation or drawing throws, the error is logged and the bitmap so far, possibly null, is
     * returned.
     */
    public static Bitmap captureView(View v) {
        if (v == null)
            return null;

        Bitmap screenshot = null;
        try {
            screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            v.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity",
                    "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;

    }

    /**
     * Writes a snapshot of the layout to the private file MyFile.png, replacing any earlier one,
     * with JPEG data at quality 100, then records the file name and login type 1. If the capture
     * is null, compress throws and the catch skips the preference writes.
     */
    public void saveScreenshot(RelativeLayout r) {

        try {

            FileOutputStream outStream = openFileOutput("MyFile.png",
                    Context.MODE_PRIVATE);
            Bitmap bitmap = captureView(r);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            PrefHelper.putString(getApplicationContext(), "file_name", "MyFile.png");
            outStream.flush();
            outStream.close();
            PrefHelper.putInt(ConfirmGesturePstternLock.this, "login_type", 1);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The result is set before finishing so the caller's onActivityResult receives RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savegesturepatternlock);
        try {
            rootLayout = (RelativeLayout) findViewById(R.id.rootviews);

            Bitmap background = null;

            // An empty stored value means no custom background, so the bundled image is used;
            // otherwise the preference holds a Base64-encoded image.
            if (PrefHelper.getString(ConfirmGesturePstternLock.this, "valid_background").equals("")) {
                background = BitmapFactory.decodeResource
                        (getResources(), R.drawable.applock_0);
            } else {
                BitmapDrawable drawable = new BitmapDrawable(
                        decodeBase64Bitmap
                                (PrefHelper.getString(getApplicationContext(), "valid_background")));
                background = drawable.getBitmap();
            }
            BitmapDrawable ob = new BitmapDrawable(getResources(), background);
            rootLayout.setBackgroundDrawable(ob);
            cancelButton = (TextView)findViewById(R.id.redaw);
            cancelButton.setText("CANCEL");
            Typeface typeface = Typeface.createFromAsset(getAssets(),"font.otf");
            cancelButton.setTypeface(typeface);
            confirmButton = (TextView)findViewById(R.id.continues);
            confirmButton.setText("CONFIRM");
            Typeface typeface1 = Typeface.createFromAsset(getAssets(),"font.otf");
            confirmButton.setTypeface(typeface1);
            messageText = (TextView)findViewById(R.id.pl_message_text);
            messageText.setText("Draw the pattern again to confirm");
            Typeface typeface2 = Typeface.createFromAsset(getAssets(),"font.otf");
            messageText.setTypeface(typeface2);
            gestureOverlay = (GestureOverlayView) findViewById(R.id.savegestures);
            gestureOverlay.addOnGesturePerformedListener(gesturePerformedListener);
            gestureOverlay.setGestureStrokeAngleThreshold(90);
            // This is the same path SaveGesturePatternLock writes to, so the pattern saved there
            // is the one recognized here.
            gestureLibrary = GestureLibraries.fromFile(getExternalFilesDir
                    (null) + "/gesture.txt");
            gestureLibrary.load();
        } catch (Exception e) {

        }
        // Cancelling before a match removes the stored entry and saves the library, so the first
        // drawing does not remain as the lock; after a match it only closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordMatched) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    try {
                        gestureLibrary.removeEntry(GestureKeys.gestureKey);
                        gestureLibrary.save();
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Without a match, confirm only shows a toast and the screen stays open.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordMatched) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ConfirmGesturePstternLock.this,
                            "Enter correct password", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public GestureOverlayView.OnGesturePerformedListener gesturePerformedListener = new GestureOverlayView.
            OnGesturePerformedListener() {
        @Override
        public void onGesturePerformed(GestureOverlayView overlay,
                                       Gesture gesture) {

            RelativeLayout k = rootLayout;

            // recognize returns predictions ordered by score, highest first, so the first entry is
            // the best match.
            ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

            if (predictions.size() > 0) {

                // Only the best prediction counts: a score of 4.2 is a match and 3.9 a mismatch.
                Prediction prediction = predictions.get(0);

                // We want at least some confidence in the result
                if (prediction.score >= 4.0) {
                    Toast.makeText(
                            ConfirmGesturePstternLock.this,
                            "Set your password Successfully", Toast.LENGTH_SHORT
                    ).show();
                    // saveScreenshot writes login_type 1, so the write of 3 must follow it for 3
                    // to remain stored.
                    saveScreenshot(k);
                    PrefHelper.putInt(ConfirmGesturePstternLock.this, "login_type", 3);
                    passwordMatched = true;
                } else {
                    Toast.makeText(
                            ConfirmGesturePstternLock.this,
                            "Password does not match", Toast.LENGTH_SHORT
                    ).show();
                    passwordMatched = false;
                }
            }
        }
    };
}
