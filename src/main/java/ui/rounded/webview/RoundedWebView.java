/*
 * Draws a WebView with its four corners cut out as transparent rounded wedges. Each frame the page
 * is rendered into an off-screen ARGB bitmap the size of the view, a wedge is erased at each
 * corner with a DST_OUT paint, and the bitmap is drawn back at the scroll position so it covers
 * the visible area. The bitmap size comes from width and height, which onMeasure records, so
 * drawing relies on a measure pass having run. setRadius changes the corner size for later frames.
 */
package ui.rounded.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.webkit.WebView;

import app.helpers.AppUtils;

public final class RoundedWebView extends WebView {

    /**
     * DST_OUT removes destination alpha wherever a path is filled, so only this paint's full alpha
     * matters, not its white color.
     */
    public Paint clearPaint;

    public Paint bitmapPaint;
    /**
     * Corner radius in pixels, 10 dp by default; each wedge spans this many pixels along both
     * edges of its corner.
     */
    public int radius = AppUtils.dpToPx(10.0F);

    public int width;
    public int height;

    /**
     * Captured at the start of each draw; every corner path is offset by them because the bitmap
     * canvas is translated by their negatives.
     */
    public int scrollXOffset;
    public int scrollYOffset;

    public RoundedWebView(Context context) {
        super(context, null, 0);

        clearPaint = new Paint();
        clearPaint.setColor(0xFFFFFFFF);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    /**
     * Allocates and recycles a full-size bitmap every frame; before the first measure width or
     * height is zero and Bitmap.createBitmap throws IllegalArgumentException.
     */
    @Override
    public void draw(Canvas canvas) {
        // WebView content is drawn shifted by the scroll position; the bitmap canvas is moved back
        // by it, so the bitmap holds just the visible window, whose corners are cut there.
        scrollXOffset = getScrollX();
        scrollYOffset = getScrollY();

        //create a bitmap representing this view
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The bitmap is the view's size, whatever the scroll position.
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.translate(-scrollXOffset, -scrollYOffset);
        // The page is rendered into the bitmap instead of the screen canvas, so the corners can be
        // erased before it is shown.
        super.draw(bitmapCanvas);

        //top left
        Path path = new Path();

        // Each wedge runs from one edge point to the corner, to the other edge point, then back
        // along a quarter arc of the circle inscribed in a 2r square; with r = 30 at scroll 0,0
        // that square is 0,0 to 60,60.
        path.moveTo(scrollXOffset, scrollYOffset + radius);
        path.lineTo(scrollXOffset, scrollYOffset);
        path.lineTo(scrollXOffset + radius, scrollYOffset);
        path.arcTo(new RectF(scrollXOffset, scrollYOffset, scrollXOffset + radius * 2, scrollYOffset + radius * 2), -90, -90);
        path.close();

        bitmapCanvas.drawPath(path, clearPaint);

        //top right
        path = new Path();

        path.moveTo(scrollXOffset + width, scrollYOffset + radius);
        path.lineTo(scrollXOffset + width, scrollYOffset);
        path.lineTo(scrollXOffset + width - radius, scrollYOffset);
        // Start angle -90 is the arc's top point; sweeping +90 runs clockwise to its right side at
        // (width, radius).
        path.arcTo(new RectF(scrollXOffset + width - radius * 2, scrollYOffset, scrollXOffset + width, scrollYOffset + radius * 2), -90, 90);
        path.close();

        bitmapCanvas.drawPath(path, clearPaint);

        //bottom left
        path = new Path();

        path.moveTo(scrollXOffset, scrollYOffset + height - radius);
        path.lineTo(scrollXOffset, scrollYOffset + height);
        path.lineTo(scrollXOffset + radius, scrollYOffset + height);
        // Starts at the arc's bottom point (radius, height) and sweeps clockwise to its left side
        // at (0, height - radius).
        path.arcTo(new RectF(scrollXOffset, scrollYOffset + height - radius * 2, scrollXOffset + radius * 2, scrollYOffset + height), 90, 90);
        path.close();

        bitmapCanvas.drawPath(path, clearPaint);

        //bottom right
        path = new Path();

        path.moveTo(scrollXOffset + width - radius, scrollYOffset + height);
        path.lineTo(scrollXOffset + width, scrollYOffset + height);
        path.lineTo(scrollXOffset + width, scrollYOffset + height - radius);
        // Starts at the arc's right side (width, height - radius) and sweeps clockwise to its
        // bottom point.
        path.arcTo(new RectF(scrollXOffset + width - radius * 2, scrollYOffset + height - radius * 2, scrollXOffset + width, scrollYOffset + height), 0, 90);
        path.close();

        bitmapCanvas.drawPath(path, clearPaint);


        // Placed at the scroll offset so it lands on the visible area; the bitmap is recycled
        // right after and must not be kept past this call.
        canvas.drawBitmap(bitmap, scrollXOffset, scrollYOffset, bitmapPaint);
        bitmap.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Kept for draw, which sizes its bitmap and places the right and bottom corners from
        // these.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public final void setRadius(float radius) {
        // Fractions are dropped, so 12.7 becomes 12; the new value is used from the next draw on.
        this.radius = (int) radius;
    }
}
