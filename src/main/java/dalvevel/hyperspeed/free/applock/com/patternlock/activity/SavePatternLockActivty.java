/*
 * Lets the user draw a new unlock pattern, then hands it to ConfirmPatternLock to be drawn again.
 * When a gesture ends, the node indices become a string such as "[1, 5, 9]", which is sent as the
 * "pin" extra. Whatever result code the confirmation returns is forwarded to this screen's caller,
 * and this screen then closes. The background is either a bundled drawable or a Base64 image read
 * from preferences.
 */
package dalvevel.hyperspeed.free.applock.com.patternlock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import dalvevel.hyperspeed.free.applock.R;

import com.takwolf.android.lock9.Lock9View;

import helpers.PrefHelper;

import java.util.Arrays;

public class SavePatternLockActivty extends FragmentActivity {
    public TextView cancelButton;
    public LinearLayout footerLayout;
    public Lock9View patternView;
    public TextView messageText;
    public RelativeLayout rootLayout;

    /**
     * Returns null if the text is not valid Base64, because the thrown exception is caught.
     * BitmapFactory also yields null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBitmap(String encodedImage) {
        try {
            byte[] decode = Base64.decode(encodedImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Needs the content view already set, since every widget comes from findViewById. Any
     * exception during setup is swallowed, so the screen can open partly initialised.
     */
    public void initViews() {
        try {
            rootLayout = (RelativeLayout) findViewById(R.id.rootviews);
            // Use the default background unless a custom Base64 image has been stored
            if (PrefHelper.getString(this, "valid_background").equals("")) {
                PrefHelper.putString(getApplicationContext(), "param_valid_doneimage", "1");
                rootLayout.setBackgroundResource(R.drawable.applock_0);
            } else {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(decodeBitmap(PrefHelper.getString(getApplicationContext(), "valid_background"))));
            }
            footerLayout = (LinearLayout) findViewById(R.id.footer);
            cancelButton = (TextView) findViewById(R.id.cancel);
            cancelButton.setTypeface(Typeface.createFromAsset(getAssets(), "font.otf"));
            cancelButton.setText("CANCEL");
            messageText = (TextView) findViewById(R.id.pl_message_text);
            messageText.setTypeface(Typeface.createFromAsset(getAssets(), "font.otf"));
            messageText.setText("Draw an unlock pattern");
            // Tapping the footer closes without calling setResult, so the caller sees
            // RESULT_CANCELED.
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            patternView = (Lock9View) findViewById(R.id.lock_9_view);
            patternView.setGestureCallback(new Lock9View.GestureCallback() {
                @Override
                public void onGestureFinished(int[] nodes) {
                    // Each int node is turned into its decimal text before Arrays.toString joins
                    // them. For example, nodes {1, 5, 9} give "[1, 5, 9]", which is the value that
                    // is passed on.
                    int index = 0;
                    String[] nodeStrings = new String[nodes.length];
                    while (index < nodes.length) {
                        nodeStrings[index] = nodes[index] + "";
                        index++;
                    }
                    String guesturePassword = Arrays.toString(nodeStrings);
                    // Hand the drawn pattern over for confirmation
                    Intent iIntent = new Intent(getApplicationContext(), ConfirmPatternLock.class);
                    iIntent.putExtra("pin", guesturePassword);
                    // Request code 1 is not checked in onActivityResult, which handles every
                    // returning result the same way.
                    startActivityForResult(iIntent, 1);
                }

                @Override
                public void onNodeConnected(int[] nodes) {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirmation's own result is passed on, so a cancelled one does not read as saved.
        setResult(resultCode);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, or every view lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_pattern_lock_activty);
        initViews();
    }
}
