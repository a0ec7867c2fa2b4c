package com.free.fastvpnpro.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.AppUtils;

/**
 * Opens the privacy page in an external app, the same as the link on the privacy screen.
 */
public final class SettingPrivacyClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine this$0;
    public final View $this_click;

    public SettingPrivacyClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
        this.$this_click = view;
        this.this$0 = coroutine;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View $this$clickTime = this.$this_click;
        // 1000 ms debounce, so a quick double tap sends only one VIEW intent. Checkable views
        // bypass it.
        if (currentTimeMillis - AppUtils.getLastClickTime($this$clickTime) > 1000L || ($this$clickTime instanceof Checkable)) {
            AppUtils.setLastClickTime(this.$this_click, currentTimeMillis);
            Context context = this.this$0.activity;
            Intrinsics.checkNotNullParameter("https://www.policy-host.example/privacy.html", "url");
            // If no app can handle the VIEW intent, the exception is swallowed and the tap has no
            // visible effect.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.policy-host.example/privacy.html"));
                if (context != null) {
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
