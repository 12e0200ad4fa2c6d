/*
 * Wraps one SharedPreferences file, applock_prefs, behind static getters and setters keyed by
 * string, so any component with a Context reads and writes the same values.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The app's one preference store. Strings default to "", numbers to 0. Bitmaps are kept as
 * Base64 text of their PNG bytes, the form FirstActivity.decodeBitmap reads back.
 */
public final class PrefHelper {
    private static final String PREFS_NAME = "applock_prefs";

    private PrefHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key never written and one saved as "" both read back as "".
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while the new value can be read in this process
        // at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putBitmap(Context context, String key, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality of 100 and keeps every pixel; Base64.DEFAULT splits the text
        // into lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        putString(context, key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
    }
}
