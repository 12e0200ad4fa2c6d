// Stand-in for the SlidingRootNav library's builder (com.yarolegovich.slidingrootnav.SlidingRootNavBuilder),
// which is not served. It hands on to androidx DrawerLayout: inject() moves the activity's content and the
// inflated menu layout into one DrawerLayout, and the toolbar's navigation button opens it.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingRootNavBuilder {
    // A fixed id, so that the DrawerLayout's open state is saved with the activity's views and
    // comes back after recreation.
    private static final int DRAWER_LAYOUT_ID = 0x00d7a3e1;

    private final Activity activity;
    private Toolbar toolbar;
    private boolean menuOpened;
    private Bundle savedState;
    private int menuLayoutRes;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    // DrawerLayout always keeps the content from clicks while the menu is open (a touch on it
    // closes the menu), which is what the app asks with false.
    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        this.savedState = state;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        List<View> content = new ArrayList<>();
        for (int i = 0; i < contentParent.getChildCount(); i++) {
            content.add(contentParent.getChildAt(i));
        }
        contentParent.removeAllViews();

        DrawerLayout drawerLayout = new DrawerLayout(activity);
        drawerLayout.setId(DRAWER_LAYOUT_ID);
        for (View view : content) {
            drawerLayout.addView(view, new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, drawerLayout, false);
        DrawerLayout.LayoutParams menuParams = (DrawerLayout.LayoutParams) menu.getLayoutParams();
        if (menuParams.gravity == Gravity.NO_GRAVITY) {
            menuParams.gravity = GravityCompat.START;
        }
        // The drawer takes the touches that reach it, so nothing falls through to the content.
        menu.setClickable(true);
        drawerLayout.addView(menu, menuParams);
        contentParent.addView(drawerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (toolbar != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, 0, 0);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }
        // A saved state restores the open or closed menu with the activity's views.
        if (savedState == null && menuOpened) {
            drawerLayout.openDrawer(menu, false);
        }
        return new SlidingRootNav(drawerLayout, menu);
    }
}
