/*
 * Opens an email chooser for sending feedback. After the 1000 ms debounce it builds an
 * ACTION_SENDTO intent with a mailto URI and the same address in EXTRA_EMAIL, then lets the user
 * pick an email app from a chooser.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.AppUtils;

public final class SettingFeedbackClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine coroutine;
    public final View clickView;

    public SettingFeedbackClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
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
            Intrinsics.checkNotNullParameter(context, "context");
            Uri uri = Uri.parse("mailto:feedback@contact.example");
            Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(\"mailto:$address\")");
            // ACTION_SENDTO with a mailto URI limits the candidates to apps that handle mailto
            // links. The recipient is given twice, in the URI and in EXTRA_EMAIL.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@contact.example"});
            // Wrapping the intent in a chooser makes the system show its picker every time instead
            // of using a default app.
            context.startActivity(Intent.createChooser(intent, "Select Email App"));
        }
    }
}
