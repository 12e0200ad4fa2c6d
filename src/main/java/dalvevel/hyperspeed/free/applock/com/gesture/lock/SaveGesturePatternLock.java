/*
 * First step of gesture-pattern setup. The user draws a pattern on an overlay; confirming stores
 * it as the single entry under GestureKeys.gestureKey in gesture.txt, then opens
 * ConfirmGesturePstternLock to draw it again. The gesture listener keeps the latest drawn gesture
 * and a flag that drawing has begun, and the confirm button requires that flag. setupViews does
 * all view wiring and library loading, and redraw reruns it on a fresh copy of the layout.
 * Whatever the confirm screen returns, this activity then finishes with RESULT_OK.
 */
package dalvevel.hyperspeed.free.applock.com.gesture.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalvevel.hyperspeed.free.applock.R;

import helpers.PatternSaver;
import helpers.PrefHelper;

import java.io.FileOutputStream;

import keys.GestureKeys;

public class SaveGesturePatternLock extends Activity {
    public RelativeLayout rootLayout;
    public GestureOverlayView gestureOverlay;
    public GestureLibrary gestureLibrary;
    /**
     * Holds the overlay's gesture, refreshed on every move event and read by savePattern; it is
     * null until drawing starts or after redraw.
     */
    public Gesture gesture;
    /**
     * True once any stroke has begun; reset only by redraw.
     */
    public boolean gestureStarted;
    public TextView redrawButton, confirmButton, messageText;
    public GestureOverlayView.OnGestureListener gestureListener = new GestureOverlayView.OnGestureListener() {
        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {
            // Copies the overlay's current gesture on each move event, so the field follows the
            // drawing up to the last movement.
            gesture = overlay.getGesture();
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            gestureStarted = true;
        }
    };

    /**
     * Returns null for text that is not valid Base64 or not an image.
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
     * Renders the view at its current size into a new bitmap; a null view gives null, and a
     * failure is logged and leaves the result null or partly drawn.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savegesturepatternlock);
        setupViews();
    }

    /**
     * Called from onCreate and again by redraw after a fresh setContentView, so it looks up every
     * view again and re-adds the listeners to the new instances.
     */
    public void setupViews() {
        try {
            rootLayout = (RelativeLayout) findViewById(R.id.rootviews);

            Bitmap background = null;

            if (PrefHelper.getString(SaveGesturePatternLock.this, "valid_background").equals("")) {
                background = BitmapFactory.decodeResource
                        (getResources(), R.drawable.applock_0);
            } else {
                BitmapDrawable drawable = new BitmapDrawable(
                        decodeBase64Bitmap
                                (PrefHelper.getString(getApplicationContext(), "valid_background")));
                background = drawable.getBitmap();
            }
            // A stored background that fails to decode also falls back to the bundled image.
            if (background != null) {
                BitmapDrawable ob = new BitmapDrawable(getResources(), background);
                rootLayout.setBackgroundDrawable(ob);
            } else {
                BitmapDrawable ob = new BitmapDrawable(getResources(), BitmapFactory.decodeResource
                        (getResources(), R.drawable.applock_0));
                rootLayout.setBackgroundDrawable(ob);
            }
            redrawButton = (TextView) findViewById(R.id.redaw);
            redrawButton.setText("REDRAW");
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font.otf");
            redrawButton.setTypeface(typeface);
            confirmButton = (TextView) findViewById(R.id.continues);
            confirmButton.setText("CONFIRM");
            Typeface typeface1 = Typeface.createFromAsset(getAssets(), "font.otf");
            confirmButton.setTypeface(typeface1);
            messageText = (TextView) findViewById(R.id.pl_message_text);
            Typeface typeface2 = Typeface.createFromAsset(getAssets(), "font.otf");
            messageText.setTypeface(typeface2);
            messageText.setText("Draw an unlock pattern");
            gestureOverlay = (GestureOverlayView) findViewById(R.id.savegestures);
            gestureOverlay.addOnGestureListener(gestureListener);
            // Loading reads any earlier pattern, so savePattern can remove it before adding the
            // new one.
            gestureLibrary = GestureLibraries.fromFile(getExternalFilesDir
                    (null) + "/gesture.txt");
            gestureLibrary.load();
        } catch (Exception e) {

        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The pattern is saved before the confirm screen opens and
                // loads the same file. Login type 3 is written after saveScreenshot, which sets it
                // to 1.
                if (gestureStarted) {
                    new PatternSaver(SaveGesturePatternLock.this).save();
                    savePattern();
                    saveScreenshot(rootLayout);
                    PrefHelper.putInt(SaveGesturePatternLock.this, "login_type", 3);
                    // This uses request code 1; onActivityResult below finishes this screen
                    // whatever the confirm screen returns.
                    startActivityForResult(new Intent(SaveGesturePatternLock.this,
                            ConfirmGesturePstternLock.class), 1);
                } else
                    Toast.makeText(SaveGesturePatternLock.this,
                            "Please draw pattern first!", Toast.LENGTH_SHORT).show();
            }
        });
        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redraw();
            }
        });
    }

    /**
     * Setting the layout again replaces the overlay with a new, empty one, clearing the strokes.
     * The gesture and flag are then reset, so confirm needs a new drawing.
     */
    public void redraw() {
        setContentView(R.layout.activity_savegesturepatternlock);
        setupViews();
        gesture = null;
        gestureStarted = false;
    }

    /**
     * Deletes the old entry and saves, then adds the current gesture under the same key and saves
     * again, so the key maps to this gesture alone. Only the second save's result is reported.
     */
    public void savePattern() {

        try {
            gestureLibrary.removeEntry(GestureKeys.gestureKey);
            gestureLibrary.save();
            gestureLibrary.addGesture(GestureKeys.gestureKey, gesture);
            if (!gestureLibrary.save())
                Toast.makeText(SaveGesturePatternLock.this,
                        "Your password does not save", Toast.LENGTH_SHORT
                ).show();

        } catch (Exception e) {

        }
    }

    /**
     * Writes a JPEG-compressed snapshot of the layout into the private file MyFile.png and records
     * that name and login type 1. A null capture makes compress throw, so those writes are
     * skipped.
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
            PrefHelper.putInt(SaveGesturePatternLock.this, "login_type", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request and result codes are ignored: returning from the confirm screen by any path closes
     * this one with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The result is set before finishing so the caller sees RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
