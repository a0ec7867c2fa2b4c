package com.free.fastvpnpro.ui.activity.setting;

import android.view.View;
import android.widget.Checkable;

import app.helpers.AppUtils;

/**
 * Closes the settings screen.
 */
public final class SettingCloseClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine this$0;
    public final View $this_click;

    public SettingCloseClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
        this.$this_click = view;
        this.this$0 = coroutine;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View $this$clickTime = this.$this_click;
        // The time is stored before finish(), so a second tap within 1000 ms is ignored. Checkable
        // views are never throttled.
        if (currentTimeMillis - AppUtils.getLastClickTime($this$clickTime) > 1000L || ($this$clickTime instanceof Checkable)) {
            AppUtils.setLastClickTime(this.$this_click, currentTimeMillis);
            this.this$0.activity.finish();
        }
    }
}
