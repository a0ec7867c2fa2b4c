package com.free.fastvpnpro.ui.activity.setting;

import android.view.View;

import com.free.fastvpnpro.R;

import i.q.n_2;

import java.util.HashMap;

import base.BaseActivity;
import lib.core.util.common.coroutine.CoroutineHelper;

/**
 * Settings screen. All of its click listeners are attached by SettingInitViewCoroutine, not in
 * this class.
 */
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
        // Until the launched coroutine body runs, the settings rows have no listeners and taps do
        // nothing.
        CoroutineHelper.launchDefault(n_2.a(this), null, null, new SettingInitViewCoroutine(this, null), 3, null);
    }

    /**
     * Per-id view cache, the same as PrivacyActivity. A null lookup is stored but queried again on
     * each call.
     */
    public View findCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i2);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i2);
        this.viewCache.put(i2, findViewById);
        return findViewById;
    }
}
