/*
 * Shows the installed app version and a titled top bar whose image closes the screen. initData
 * reads versionName for the app's own package from the package manager, formats it into the
 * version string resource, then sets the title and wires the back listener. It uses the same
 * id-keyed view cache and one-second click filter as the billing screens.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.AppUtils;
import base.BaseActivity;

import com.free.fastvpnpro.R;

import utils.storage.AppContextHolder;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData() {
        TextView versionView = (TextView)this.findCachedViewById(R.id.mVersion);
        Resources resources = this.getResources();
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();

        String versionName;
        try {
            // Flags 0 asks for no extra package data, since only versionName is used.
            versionName = packageManager.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the lookup fails, the stack trace is printed and null is passed into the
            // formatted version text, so initData still completes.
            versionName = null;
        }

        versionView.setText(resources.getString(R.string.about_us_current_version, versionName));
        ImageView topBarView = (ImageView)this.findCachedViewById(R.id.mTopBarImg);
        topBarView.setOnClickListener(new BackClickListener(topBarView, 1000L, this));
        TextView titleView = (TextView)this.findCachedViewById(R.id.mTitleTxt);
        titleView.setText(this.getResources().getString(R.string.about_us));
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorMain;
    }

    /**
     * Calls findViewById once per id; a missing view is cached as null and is searched for again
     * on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    public static final class BackClickListener implements View.OnClickListener {
        public final View clickView;
        public final AboutUsActivity activity;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                // For example, if the last accepted click was at 2000 ms, a click at 2900 does
                // nothing and one at 3100 closes the screen.
                AppUtils.setLastClickTime(this.clickView, currentTime);
                // Closes only this activity; nothing is started in its place.
                this.activity.finish();
            }
        }

        public BackClickListener(View clickView, long interval, AboutUsActivity activity) {
            this.clickView = clickView;
            this.activity = activity;
        }
    }

}
