/*
 * Shares a store link to this app. After the 1000 ms debounce it builds the link from the package
 * name, reads the app's label through PackageManager for the chooser title, and sends a plain-text
 * ACTION_SEND through a chooser. The chooser is started from the settings activity.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Checkable;

import kotlin.jvm.internal.Intrinsics;

import utils.storage.AppContextHolder;
import app.helpers.AppUtils;

public final class SettingShareClickListener implements View.OnClickListener {
    public final SettingInitViewCoroutine coroutine;
    public final View clickView;

    public SettingShareClickListener(View view, long interval, SettingInitViewCoroutine coroutine) {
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
            // The store details URL ends with the package name, so the shared link follows
            // whatever application id the build has.
            String content = "https://play.google.com/store/apps/details?id=" + AppContextHolder.getContext().getPackageName();
            String packageName = AppContextHolder.getContext().getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "getApp().packageName");
            String appName;
            try {
                PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
                // loadLabel returns the label the launcher shows. If the package lookup fails, the
                // stack trace is printed and the title becomes "Share " followed by an empty name.
                appName = packageManager.getPackageInfo(packageName, 0).applicationInfo.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = "";
            }
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // A text/plain type is what lets messaging and mail apps appear as share targets for
            // the link.
            intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, "Share " + appName));
        }
    }
}
