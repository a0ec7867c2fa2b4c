package com.free.fastvpnpro.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import app.helpers.AppUtils;

/**
 * Opens AccountActivity from the settings screen.
 */
public final class SettingAccountClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine this$0;
    public final View $this_click;

    public SettingAccountClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
        this.$this_click = view;
        this.this$0 = coroutine;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View $this$clickTime = this.$this_click;
        // Each accepted click starts a new AccountActivity. The 1000 ms gate keeps a double tap
        // from stacking two copies; Checkable views bypass it.
        if (currentTimeMillis - AppUtils.getLastClickTime($this$clickTime) > 1000L || ($this$clickTime instanceof Checkable)) {
            AppUtils.setLastClickTime(this.$this_click, currentTimeMillis);
            Activity activity = this.this$0.activity;
            activity.startActivity(new Intent(activity, AccountActivity.class));
        }
    }
}
