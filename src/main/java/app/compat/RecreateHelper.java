package app.compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Recreates an activity below API 28 through androidx's ActivityCompat, which works around the
 * platform's recreate problems there. Returns true once the recreation has been handed on.
 */
final class RecreateHelper {

    private RecreateHelper() {
    }

    static boolean recreate(Activity activity) {
        ActivityCompat.recreate(activity);
        return true;
    }
}
