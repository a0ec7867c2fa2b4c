/*
 * Supplies a fade-in for views: the constructor fixes the starting opacity once, and each call to
 * animators builds a fresh linear alpha animation from that value to fully opaque, which fits the
 * BaseAnimation contract the adapter library applies to each item view.
 */
package animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.animation.BaseAnimation;

public final class AlphaAnimator implements BaseAnimation {
    public final float startAlpha;

    public AlphaAnimator(float alphaFrom, int defaultsMask) {
        float alpha = 0.0F;
        // Bit 0 of defaultsMask set forces a start of 0; for example, defaultsMask 1 starts at 0.0
        // and defaultsMask 2 starts at alphaFrom.
        if ((defaultsMask & 1) == 0) {
            alpha = alphaFrom;
        }
        this.startAlpha = alpha;
    }

    @Override
    public Animator[] animators(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{this.startAlpha, 1.0F});
        // A 300 ms linear fade, so a start of 0.0 reaches 0.5 at 150 ms.
        animator.setDuration(300L);
        animator.setInterpolator(new LinearInterpolator());
        return new Animator[]{animator};
    }
}
