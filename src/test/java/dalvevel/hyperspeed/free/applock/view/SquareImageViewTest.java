/*
 * Robolectric tests that inflate a layout, measure one of its views at an exact width under a
 * 40-pixel height cap, and check the height that view picks for that width.
 */
package dalvevel.hyperspeed.free.applock.view;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalvevel.hyperspeed.free.applock.R;

@RunWith(RobolectricTestRunner.class)
public class SquareImageViewTest {

    /**
     * The view is measured alone, with no parent, under an AT_MOST 40 height cap that is far below
     * both expected heights, so the assertions pass only if the height comes from the width and
     * not from the cap.
     */
    private static View measured(int layout, int id, int width) {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
        View view = row.findViewById(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.AT_MOST));
        return view;
    }

    @Test
    public void gridPictureIsAsTallAsItIsWide() {
        View picture = measured(R.layout.imagegrid, R.id.picture, 120);
        assertEquals(120, picture.getMeasuredHeight());
    }

    @Test
    public void wallpaperIsTwiceItsWidthLessNinety() {
        View wallpaper = measured(R.layout.list_item_newwallpaper, R.id.ivWallpaper, 300);
        // Width 300 gives 2 × 300 − 90 = 510.
        assertEquals(510, wallpaper.getMeasuredHeight());
    }
}
