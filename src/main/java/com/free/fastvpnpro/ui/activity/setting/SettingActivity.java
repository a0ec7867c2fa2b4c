/*
 * Settings screen. getLayoutId and getStatusBarColor supply resources, and initData launches
 * SettingInitViewCoroutine on the activity's lifecycle scope; that coroutine binds each settings
 * row to its click listener. The coroutine and the listeners resolve views through findCachedView.
 */
package com.free.fastvpnpro.ui.activity.setting;

import android.view.View;

import com.free.fastvpnpro.R;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.HashMap;

import base.BaseActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SettingActivity extends BaseActivity {
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorMain;
    }

    @Override
    public void initData() {
        // Launching on lifecycleScope ties the job to this activity, so it is cancelled if the
        // activity is destroyed first.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SettingInitViewCoroutine(this, null));
    }

    /**
     * Lazy id-to-view cache. A missing view is looked up again on each call, because a stored null
     * does not count as a hit.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }
}
