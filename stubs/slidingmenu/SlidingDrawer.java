// Stand-in for the sliding-menu library's menu handle (slidingmenu.SlidingDrawer), which is not
// served. It hands on to the androidx DrawerLayout that SlidingDrawerBuilder.inject() builds.
package slidingmenu;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class SlidingDrawer {
    private final DrawerLayout drawerLayout;
    private final View menu;

    SlidingDrawer(DrawerLayout drawerLayout, View menu) {
        this.drawerLayout = drawerLayout;
        this.menu = menu;
    }

    public void closeMenu() {
        drawerLayout.closeDrawer(menu);
    }
}
