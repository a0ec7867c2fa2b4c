/*
 * Close button listener for settings. After the 1000 ms debounce it finishes the SettingActivity
 * held by the coroutine, which returns to whatever activity lies beneath it in the task.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.view.View;
import android.widget.Checkable;

import app.helpers.AppUtils;

public final class SettingCloseClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine coroutine;
    public final View clickView;

    public SettingCloseClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
        this.clickView = view;
        this.coroutine = coroutine;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View clickView = this.clickView;
        if (currentTimeMillis - AppUtils.getLastClickTime(clickView) > 1000L || (clickView instanceof Checkable)) {
            AppUtils.setLastClickTime(this.clickView, currentTimeMillis);
            this.coroutine.activity.finish();
        }
    }
}
