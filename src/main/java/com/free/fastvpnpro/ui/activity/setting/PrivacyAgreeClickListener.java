/*
 * Handles the privacy screen's agree button. A tap that passes the debounce check stores consent
 * in preferences, starts SplashActivity and finishes the privacy screen.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import com.free.fastvpnpro.ui.activity.SplashActivity;

import utils.storage.PrefsStore;
import app.helpers.AppUtils;

public final class PrivacyAgreeClickListener implements View.OnClickListener {
    public final View clickView;
    public final PrivacyActivity activity;

    public PrivacyAgreeClickListener(View view, long interval, PrivacyActivity privacyActivity) {
        this.clickView = view;
        this.activity = privacyActivity;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        View clickView = this.clickView;
        // A tap passes only if more than 1000 ms have passed since the last accepted tap on this
        // view. For example, with the last tap at 5000 a tap at 5800 (800 ms later) is ignored,
        // and one at 6200 passes. Checkable views always pass.
        if (currentTimeMillis - AppUtils.getLastClickTime(clickView) > 1000L || (clickView instanceof Checkable)) {
            AppUtils.setLastClickTime(this.clickView, currentTimeMillis);
            PrefsStore.getInstance().openEditor().putBoolean("SP_IS_AGREE_PRIVACY_POLICY", true).apply();
            PrivacyActivity privacyActivity = this.activity;
            privacyActivity.startActivity(new Intent(privacyActivity, SplashActivity.class));
            // Finishing removes the privacy screen from the back stack, so Back from
            // SplashActivity does not return here.
            privacyActivity.finish();
        }
    }
}
