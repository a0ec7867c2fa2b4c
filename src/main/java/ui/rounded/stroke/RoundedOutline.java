/*
 * Holds the shape and stroke settings for a rounded view and derives two results from them: a
 * stroke color picked from the view's current drawable states, and a clip path that is either a
 * circle or a rounded rectangle. updateClipPath writes into bounds, contentRect, clipPath and
 * center rather than creating them, so callers must allocate those and set bounds first.
 * updateStrokeColor returns nothing and hands its color to the view through the Strokeable
 * interface.
 */
package ui.rounded.stroke;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.Checkable;

import java.util.ArrayList;

public class RoundedOutline {

    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect reads them:
     * top-left, top-right, bottom-right, bottom-left.
     */
    public float[] cornerRadii = new float[8];
    public int strokeWidth;

    public ColorStateList strokeColors;
    /**
     * Fallback passed to getColorForState when no entry in strokeColors matches the collected
     * states.
     */
    public int strokeColor;

    public int alpha;
    public Paint fillPaint;

    public PorterDuffXfermode clipXfermode;
    public PorterDuffXfermode strokeXfermode;
    public PorterDuffXfermode overlayXfermode;

    public boolean clipEnabled;
    public boolean usePadding;

    public Path clipPath;

    public RectF bounds;
    public RectF contentRect;

    public PointF center;

    public boolean circular = false;
    public boolean pending = false;

    // Collects the view's current states and applies the matching stroke color.
    public void updateStrokeColor(View child) {
        // With a null or stateless list nothing is set, so the view keeps its current stroke
        // color.
        if (strokeColors != null && strokeColors.isStateful()) {
            ArrayList<Integer> states = new ArrayList<>();

            if (child instanceof Checkable) {
                states.add(android.R.attr.state_checkable);
                if (((Checkable) child).isChecked())
                    states.add(android.R.attr.state_checked);
            }

            if (child.isEnabled())
                states.add(android.R.attr.state_enabled);
            if (child.isFocused())
                states.add(android.R.attr.state_focused);
            if (child.isPressed())
                states.add(android.R.attr.state_pressed);
            if (child.isHovered())
                states.add(android.R.attr.state_hovered);
            if (child.isSelected())
                states.add(android.R.attr.state_selected);
            if (child.isActivated())
                states.add(android.R.attr.state_activated);
            if (child.hasWindowFocus())
                states.add(android.R.attr.state_window_focused);

            // ColorStateList needs a primitive int array, so the boxed list is copied out.
            int[] statesInt = new int[states.size()];
            for (int i = 0; i < states.size(); i++)
                statesInt[i] = states.get(i);

            // ColorStateList returns the first entry whose states all match, so with a pressed
            // entry listed first, a pressed and enabled view gets the pressed color.
            int color = strokeColors.getColorForState(statesInt, strokeColor);

            // The child must implement Strokeable; any other view makes this cast throw
            // ClassCastException.
            Strokeable strokeable = (Strokeable) child;
            strokeable.setStrokeColor(color);
        }
    }

    /**
     * Only the size of bounds is used, truncated to whole pixels, so the path is in local
     * coordinates starting at 0,0.
     */
    public void updateClipPath(View parent) {
        int width = (int) bounds.width();
        int height = (int) bounds.height();

        // With padding, the rect is inset by the parent's padding: 200 by 100 bounds with 10 px
        // padding on all sides gives 10,10 to 190,90.
        if (usePadding) {
            contentRect.left = parent.getPaddingLeft();
            contentRect.top = parent.getPaddingTop();
            contentRect.right = width - parent.getPaddingRight();
            contentRect.bottom = height - parent.getPaddingBottom();
        } else {
            contentRect.left = 0;
            contentRect.top = 0;
            contentRect.right = width;
            contentRect.bottom = height;
        }

        // Reset first so each call replaces the shape instead of adding a second one to the path.
        clipPath.reset();

        if (circular) {
            // The circle fits the shorter side of the content rect: 200 by 100 without padding
            // gives r = 50 around 100,50.
            float r = Math.min(contentRect.width(), contentRect.height()) / 2;
            // The center comes from the full width and height with integer division, so an odd
            // width of 201 gives 100.
            center.x = width / 2;
            center.y = height / 2;

            clipPath.addCircle(center.x, center.y, r, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(contentRect, cornerRadii, Path.Direction.CW);
        }
    }
}
