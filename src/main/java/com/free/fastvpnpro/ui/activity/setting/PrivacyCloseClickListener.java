/*
 * Close button listener for the privacy screen. A tap that passes the 1000 ms debounce finishes
 * the task's activities through the current activity from AppContextHolder, not through the
 * clicked view.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.view.View;
import android.widget.Checkable;

import utils.storage.AppContextHolder;
import app.helpers.AppUtils;

public final class PrivacyCloseClickListener implements View.OnClickListener {
    public final View clickView;

    public PrivacyCloseClickListener(View view, long interval) {
        this.clickView = view;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View clickView = this.clickView;
        // A tap exactly 1000 ms after the last one is still rejected, because the test is strictly
        // greater than.
        if (currentTimeMillis - AppUtils.getLastClickTime(clickView) > 1000L || (clickView instanceof Checkable)) {
            AppUtils.setLastClickTime(this.clickView, currentTimeMillis);
            // Closing the privacy screen without consent leaves the app.
            AppContextHolder.getCurrentActivity().finishAffinity();
        }
    }
}
