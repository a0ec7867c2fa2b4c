/*
 * Wraps another click listener so that it runs only when more than 1200 ms have passed since the
 * last accepted click on the wrapped view.
 */
package app.main.coroutines;

import android.view.View;
import android.widget.Checkable;

import app.helpers.AppUtils;

// Debounced click wrapper with 1.2 second threshold
public final class DebouncedClickWrapper implements View.OnClickListener {

    public final View view;
    public final View.OnClickListener listener;

    public DebouncedClickWrapper(View view, long minInterval, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        long lastClick = AppUtils.getLastClickTime(this.view);
        // The stored time moves only on accepted clicks. With clicks at 0, 1000 and 1300 ms, the
        // listener runs at 0 and 1300. Checkable views always pass.
        if (now - lastClick > 1200 || this.view instanceof Checkable) {
            AppUtils.setLastClickTime(this.view, now);
            this.listener.onClick(this.view);
        }
    }
}
