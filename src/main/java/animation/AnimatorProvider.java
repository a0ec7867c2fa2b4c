/*
 * Declares one hook that returns the animators to run on a view.
 */
package animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {
    Animator[] createAnimators(View view);
}
