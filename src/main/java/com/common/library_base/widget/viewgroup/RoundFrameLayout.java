/*
 * Draws its children through a rounded clip path held in a RoundedOutline, created in the
 * constructor and updated on each size change.
 */
package com.common.library_base.widget.viewgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Arrays;

import ui.rounded.stroke.RoundedOutline;

/**
 * A FrameLayout whose children are clipped to a rectangle with rounded corners (10dp).
 */
public class RoundFrameLayout extends FrameLayout {
    private final RoundedOutline outline = new RoundedOutline();

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every corner radius is 10 dp in pixels, e.g. 30 px at density 3.0.
        Arrays.fill(outline.cornerRadii, 10 * getResources().getDisplayMetrics().density);
        outline.clipPath = new Path();
        outline.bounds = new RectF();
        outline.contentRect = new RectF();
        outline.center = new PointF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds span the whole view from its top-left corner before the outline updates the
        // path.
        outline.bounds.set(0, 0, w, h);
        outline.updateClipPath(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring keeps the clip to the children only.
        int count = canvas.save();
        canvas.clipPath(outline.clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }
}
