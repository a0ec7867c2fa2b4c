/*
 * Opens the privacy policy web page from settings. After the 1000 ms debounce it sends the same
 * ACTION_VIEW intent for the policy URL that PrivacyActivity's link span sends. The intent is
 * started from the SettingActivity held by the coroutine.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;

import app.helpers.AppUtils;

public final class SettingPrivacyClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine coroutine;
    public final View clickView;

    public SettingPrivacyClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
        this.clickView = view;
        this.coroutine = coroutine;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View clickView = this.clickView;
        if (currentTimeMillis - AppUtils.getLastClickTime(clickView) > 1000L || (clickView instanceof Checkable)) {
            AppUtils.setLastClickTime(this.clickView, currentTimeMillis);
            Context context = this.coroutine.activity;
            // Any failure to start the activity, such as no app able to open web links, is caught
            // and ignored, so the tap then has no visible effect.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.policy-host.example/privacy.html"));
                if (context != null) {
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
