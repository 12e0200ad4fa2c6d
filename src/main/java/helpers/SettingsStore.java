package helpers;

import android.content.Context;

/**
 * The theme list: a Gson JSON array of model.BannerItem, kept in PrefHelper ("" when never saved).
 */
public final class SettingsStore {

    private static final String KEY_THEMES = "themes";

    private SettingsStore() {
    }

    public static String getThemes(Context context) {
        return PrefHelper.getString(context, KEY_THEMES);
    }

    public static void setThemes(Context context, String json) {
        PrefHelper.putString(context, KEY_THEMES, json);
    }
}
