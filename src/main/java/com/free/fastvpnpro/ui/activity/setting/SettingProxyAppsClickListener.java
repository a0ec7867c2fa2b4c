/*
 * Opens SelectProxyAppsActivity when the proxy-apps row on the settings screen is tapped. It uses
 * the SettingActivity that SettingInitViewCoroutine holds and applies the same 1000 ms debounce as
 * the other settings listeners.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import app.helpers.AppUtils;

public final class SettingProxyAppsClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine coroutine;
    public final View clickView;

    public SettingProxyAppsClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
        this.clickView = view;
        this.coroutine = coroutine;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View clickView = this.clickView;
        // Checkable views skip the time test entirely, so every tap on one would open the screen.
        if (currentTimeMillis - AppUtils.getLastClickTime(clickView) > 1000L || (clickView instanceof Checkable)) {
            AppUtils.setLastClickTime(this.clickView, currentTimeMillis);
            Activity activity = this.coroutine.activity;
            activity.startActivity(new Intent(activity, SelectProxyAppsActivity.class));
        }
    }
}
