package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dalvevel.hyperspeed.free.applock.R;
import dalvevel.hyperspeed.free.applock.activity.FirstActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the picture of the pattern lock screen (its background: pattern_bg when one is stored,
 * else the bundled applock_0) as JPEG into the app-private file TEMP_FILE and records that name
 * as file_name_temp. Nothing else changes: ChangePasswordDoneActivity's Done promotes
 * file_name_temp to file_name when it selects the pattern lock.
 */
public class PatternSaver {
    public static final String TEMP_FILE = "MyFile_temp.png";

    private final Context context;

    public PatternSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    public void save() {
        Bitmap picture = FirstActivity.decodeBitmap(PrefHelper.getString(context, "pattern_bg"));
        if (picture == null) {
            picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.applock_0);
        }
        if (picture == null) {
            return;
        }
        try (FileOutputStream out = context.openFileOutput(TEMP_FILE, Context.MODE_PRIVATE)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            PrefHelper.putString(context, "file_name_temp", TEMP_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
