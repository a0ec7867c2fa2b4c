/*
 * Forwards a click to LocationActivity.onBackPressed unless it comes within 1000 ms of the last
 * accepted click on the same view, as tracked by AppUtils.
 */
package app.main.coroutines;

import android.view.View;
import android.widget.Checkable;

import com.free.fastvpnpro.ui.activity.LocationActivity;

import app.helpers.AppUtils;

// Debounced back click with 1 second threshold
public final class DebouncedBackClickListener implements View.OnClickListener {

    public final LocationActivity activity;
    public final View view;

    public DebouncedBackClickListener(View view, long minInterval, LocationActivity activity) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        long lastClick = AppUtils.getLastClickTime(this.view);
        // Example: after a click accepted at t=0, a click at 800 ms is dropped and one at 1001 ms
        // passes. Checkable views pass every time.
        if (now - lastClick > 1000 || this.view instanceof Checkable) {
            AppUtils.setLastClickTime(this.view, now);
            this.activity.onBackPressed();
        }
    }
}
