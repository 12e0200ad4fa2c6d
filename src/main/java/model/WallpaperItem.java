package model;

import android.graphics.drawable.Drawable;

/**
 * One wallpaper of the app: its drawable and the drawable's resource entry name, the value kept
 * under "wallpapaer_name" when it is chosen.
 */
public class WallpaperItem {

    public String name;
    private final Drawable drawable;

    public WallpaperItem(String name, Drawable drawable) {
        this.name = name;
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
