/*
 * Coroutine body that binds the settings screen's eight clickable views to their listeners. create
 * and invoke each build a fresh instance around the same activity and record the scope.
 * invokeSuspend then looks up each view through SettingActivity.findCachedView and attaches a
 * listener that holds this instance. The body has no suspension points, so one call runs it to
 * completion.
 */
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
    // Scope passed to create or invoke; the body never reads it.
    public CoroutineScope scope;
    // Shared by all eight listeners through their coroutine field, which keeps the activity
    // reachable as long as any of them is.
    public final SettingActivity activity;

    public SettingInitViewCoroutine(SettingActivity settingActivity, Continuation completion) {
        super(2, completion);
        this.activity = settingActivity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        SettingInitViewCoroutine coroutine = new SettingInitViewCoroutine(this.activity, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        SettingInitViewCoroutine coroutine = new SettingInitViewCoroutine(this.activity, completion);
        coroutine.scope = scope;
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if result holds a failure. On the first resume it is Unit, so the body goes on.
        kotlin.ResultKt.throwOnFailure(result);

        ImageView closeImg = (ImageView) this.activity.findCachedView(R.id.mCloseImg);
        // Each listener receives this instance, not the activity, and reads the activity from it
        // on click.
        closeImg.setOnClickListener(new SettingCloseClickListener(closeImg, 1000L, this));

        TextView myCountTxt = (TextView) this.activity.findCachedView(R.id.mMyCountTxt);
        myCountTxt.setOnClickListener(new SettingAccountClickListener(myCountTxt, 1000L, this));

        TextView upgradeTxt = (TextView) this.activity.findCachedView(R.id.mUpgradeTxt);
        upgradeTxt.setOnClickListener(new SettingBillingClickListener(upgradeTxt, 1000L, this));

        TextView proxyAppsTxt = (TextView) this.activity.findCachedView(R.id.mProxyAppsTxt);
        proxyAppsTxt.setOnClickListener(new SettingProxyAppsClickListener(proxyAppsTxt, 1000L, this));

        TextView feedbackTxt = (TextView) this.activity.findCachedView(R.id.mFeedbackTxt);
        feedbackTxt.setOnClickListener(new SettingFeedbackClickListener(feedbackTxt, 1000L, this));

        TextView tellFriendTxt = (TextView) this.activity.findCachedView(R.id.mTellFriendTxt);
        tellFriendTxt.setOnClickListener(new SettingShareClickListener(tellFriendTxt, 1000L, this));

        TextView aboutTxt = (TextView) this.activity.findCachedView(R.id.mAboutTxt);
        aboutTxt.setOnClickListener(new SettingAboutClickListener(aboutTxt, 1000L, this));

        TextView privacyTxt = (TextView) this.activity.findCachedView(R.id.mPrivacyTxt);
        privacyTxt.setOnClickListener(new SettingPrivacyClickListener(privacyTxt, 1000L, this));
        // Returning Unit instead of a suspension marker tells the machinery that the coroutine
        // finished in one step.
        return Unit.INSTANCE;
    }
}
