package com.free.fastvpnpro.ui.activity.setting;

import android.view.View;
import android.widget.Checkable;

import utils.storage.AppContextHolder;
import app.helpers.AppUtils;

/**
 * Click listener for the close button on the privacy screen.
 */
public final class PrivacyCloseClickListener implements View.OnClickListener {
    public final View $this_click;

    public PrivacyCloseClickListener(View view, long interval) {
        this.$this_click = view;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View $this$clickTime = this.$this_click;
        // A click counts only if more than 1000 ms have passed since the last accepted one on this
        // view. Checkable views skip the check.
        if (currentTimeMillis - AppUtils.getLastClickTime($this$clickTime) > 1000L || ($this$clickTime instanceof Checkable)) {
            AppUtils.setLastClickTime(this.$this_click, currentTimeMillis);
            // Closing the privacy screen without consent leaves the app.
            AppContextHolder.getCurrentActivity().finishAffinity();
        }
    }
}
