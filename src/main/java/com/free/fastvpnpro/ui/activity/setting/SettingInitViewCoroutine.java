package com.free.fastvpnpro.ui.activity.setting;

import android.widget.ImageView;
import android.widget.TextView;

import com.free.fastvpnpro.R;

import g.a.b0;

import k.n_2;
import k.r.d;
import k.r.k.a.e_2;
import k.r.k.a.h_2;
import k.t.a.p;
import k.t.b.g_2;

/**
 * Coroutine body for SettingActivity's initView. It holds the activity, and every settings
 * listener reaches the activity through this object.
 */
@e_2(c = "com.free.fastvpnpro.ui.activity.setting.SettingActivity$initView$1", f = "SettingActivity.kt", l = {}, m = "invokeSuspend")
public final class SettingInitViewCoroutine extends h_2 implements p<b0, d<? super n_2>, Object> {
    public b0 p$;
    public final SettingActivity activity;

    public SettingInitViewCoroutine(SettingActivity settingActivity, d completion) {
        super(2, completion);
        this.activity = settingActivity;
    }

    @Override
    public final d<n_2> a(Object obj, d<?> completion) {
        g_2.e(completion, "completion");
        SettingInitViewCoroutine coroutine = new SettingInitViewCoroutine(this.activity, completion);
        coroutine.p$ = (b0) obj;
        return (d<n_2>) (d) coroutine;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        d completion = (d) obj2;
        g_2.e(completion, "completion");
        SettingInitViewCoroutine coroutine = new SettingInitViewCoroutine(this.activity, completion);
        coroutine.p$ = (b0) obj;
        n_2 unit = n_2.a;
        coroutine.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object obj) {
        e.i.b.d.g_2.r0(obj);

        // Each id must exist in activity_setting. Otherwise findCachedView returns null and
        // setOnClickListener throws.
        ImageView imageView = (ImageView) this.activity.findCachedView(R.id.mCloseImg);
        imageView.setOnClickListener(new SettingCloseClickListener(imageView, 1000L, this));

        TextView textView = (TextView) this.activity.findCachedView(R.id.mMyCountTxt);
        textView.setOnClickListener(new SettingAccountClickListener(textView, 1000L, this));

        TextView textView2 = (TextView) this.activity.findCachedView(R.id.mUpgradeTxt);
        textView2.setOnClickListener(new SettingBillingClickListener(textView2, 1000L, this));

        TextView textView3 = (TextView) this.activity.findCachedView(R.id.mProxyAppsTxt);
        textView3.setOnClickListener(new SettingProxyAppsClickListener(textView3, 1000L, this));

        TextView textView4 = (TextView) this.activity.findCachedView(R.id.mFeedbackTxt);
        textView4.setOnClickListener(new SettingFeedbackClickListener(textView4, 1000L, this));

        TextView textView5 = (TextView) this.activity.findCachedView(R.id.mTellFriendTxt);
        textView5.setOnClickListener(new SettingShareClickListener(textView5, 1000L, this));

        TextView textView6 = (TextView) this.activity.findCachedView(R.id.mAboutTxt);
        textView6.setOnClickListener(new SettingAboutClickListener(textView6, 1000L, this));

        TextView textView7 = (TextView) this.activity.findCachedView(R.id.mPrivacyTxt);
        textView7.setOnClickListener(new SettingPrivacyClickListener(textView7, 1000L, this));
        return n_2.a;
    }
}
