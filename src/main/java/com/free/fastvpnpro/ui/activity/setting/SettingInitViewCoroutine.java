package com.free.fastvpnpro.ui.activity.setting;

import android.widget.ImageView;
import android.widget.TextView;

import com.free.fastvpnpro.R;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Coroutine body for SettingActivity's initData. It holds the activity, and every settings
 * listener reaches the activity through this object.
 */
@DebugMetadata(c = "com.free.fastvpnpro.ui.activity.setting.SettingActivity$initView$1", f = "SettingActivity.kt", l = {}, m = "invokeSuspend")
public final class SettingInitViewCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope p$;
    public final SettingActivity activity;

    public SettingInitViewCoroutine(SettingActivity settingActivity, Continuation completion) {
        super(2, completion);
        this.activity = settingActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        SettingInitViewCoroutine coroutine = new SettingInitViewCoroutine(this.activity, completion);
        coroutine.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        Continuation completion = (Continuation) obj2;
        Intrinsics.checkNotNullParameter(completion, "completion");
        SettingInitViewCoroutine coroutine = new SettingInitViewCoroutine(this.activity, completion);
        coroutine.p$ = (CoroutineScope) obj;
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);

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
        return Unit.INSTANCE;
    }
}
