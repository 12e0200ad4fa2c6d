// Stand-in for com.takwolf.android.lock9.Lock9View (the Lock9View pattern-lock library), which is
// not served here. A working 3x3 pattern view: nodes 0-8 row by row; a touch joins the node under
// the finger (onNodeConnected with the nodes joined so far), lifting the finger hands the joined
// nodes to onGestureFinished and clears the pattern.
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out nine circles on a 3x3 grid inside the padding and redraws after each touch change. A
 * touch adds the node whose circle holds the finger, skipping nodes already joined, and reports
 * every node joined so far. Lifting the finger clears the pattern and reports it only if a node
 * was joined; a cancel clears it without any callback.
 */
public class Lock9View extends View {

    /** Told of each joined node and of the finished pattern when the finger lifts. */
    public interface GestureCallback {
        void onNodeConnected(int[] ids);

        void onGestureFinished(int[] ids);
    }

    private final List<Integer> joined = new ArrayList<>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureCallback callback;
    private float fingerX;
    private float fingerY;
    private boolean tracking;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours and stroke widths are fixed in code; the attributes go only to View, unlike the
     * library, which reads its own XML attributes for these.
     */
    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nodePaint.setColor(Color.WHITE);
        nodePaint.setStyle(Paint.Style.STROKE);
        nodePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(8f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int node) {
        return getPaddingLeft() + cellWidth() * (node % 3 + 0.5f);
    }

    private float centerY(int node) {
        return getPaddingTop() + cellHeight() * (node / 3 + 0.5f);
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) / 3f;
    }

    /** The node whose circle holds the point, or -1. */
    private int nodeAt(float x, float y) {
        float r = radius();
        for (int node = 0; node < 9; node++) {
            float dx = x - centerX(node);
            float dy = y - centerY(node);
            if (dx * dx + dy * dy <= r * r) {
                return node;
            }
        }
        return -1;
    }

    private int[] joinedIds() {
        int[] ids = new int[joined.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = joined.get(i);
        }
        return ids;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                tracking = true;
                fingerX = event.getX();
                fingerY = event.getY();
                int node = nodeAt(fingerX, fingerY);
                if (node >= 0 && !joined.contains(node)) {
                    joined.add(node);
                    if (callback != null) {
                        callback.onNodeConnected(joinedIds());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                tracking = false;
                int[] ids = joinedIds();
                joined.clear();
                invalidate();
                if (ids.length > 0 && callback != null) {
                    callback.onGestureFinished(ids);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                joined.clear();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        for (int i = 1; i < joined.size(); i++) {
            int from = joined.get(i - 1);
            int to = joined.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (tracking && !joined.isEmpty()) {
            int last = joined.get(joined.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        for (int node = 0; node < 9; node++) {
            nodePaint.setStyle(joined.contains(node) ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(centerX(node), centerY(node), r, nodePaint);
        }
    }
}
