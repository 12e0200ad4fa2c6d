// Stand-in for the SlidingRootNav library's menu handle (com.yarolegovich.slidingrootnav.SlidingRootNav),
// which is not served. It hands on to the androidx DrawerLayout that SlidingRootNavBuilder.inject()
// builds.
package com.yarolegovich.slidingrootnav;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class SlidingRootNav {
    private final DrawerLayout drawerLayout;
    private final View menu;

    SlidingRootNav(DrawerLayout drawerLayout, View menu) {
        this.drawerLayout = drawerLayout;
        this.menu = menu;
    }

    public void closeMenu() {
        drawerLayout.closeDrawer(menu);
    }
}
