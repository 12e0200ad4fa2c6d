/*
 * Image view whose final height is computed from its own measured width, overriding the height the
 * layout asked for.
 */
package dalvevel.hyperspeed.free.applock.com.appthruster.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first so that getMeasuredWidth has a value: a 300 px width then
        // gives a height of 300*2-90 = 510 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is derived from the measured width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()*2-90);
    }
}
