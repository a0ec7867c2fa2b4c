/*
 * Sets SP_IS_SHOW_BILLING_GUIDE to false, asks the shared BillingManager for the price of the
 * "1_month_3try" product, and shows the price that the GuideViewModel later publishes. The view
 * model is resolved lazily by ViewModelLazy from this activity's own store and default factory, so
 * the BillingManager listener and the observed price belong to one instance. The close image opens
 * MainActivity and finishes this screen, and the trial button starts that same subscription. Both
 * buttons use the same one-second click filter, and views are looked up through a cache keyed by
 * id.
 */
package com.free.fastvpnpro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.billing.BillingManager;
import app.helpers.AppUtils;
import app.viewmodel.GuideViewModel;
import base.BaseActivity;

import com.free.fastvpnpro.R;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import utils.storage.AppContextHolder;
import utils.storage.DebugLog;
import utils.storage.PrefsStore;

import java.util.HashMap;

public final class BillingGuideActivity extends BaseActivity {
    /**
     * Resolved on the first getValue(), after which ViewModelLazy keeps returning the same
     * GuideViewModel, which the activity's ViewModelStore retains across configuration changes.
     */
    public final Lazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(GuideViewModel.class), new ViewModelStoreProvider(this), new FactoryProvider(this));
    /**
     * Filled by findCachedViewById with layout ids boxed as keys; stays null until the first
     * lookup.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_billing_guide;
    }

    @Override
    public void initData() {
        // apply() queues the write in the background, so initData continues without waiting for it
        // to reach storage.
        PrefsStore.getInstance().openEditor().putBoolean("SP_IS_SHOW_BILLING_GUIDE", false).apply();
        GuideViewModel viewModel = (GuideViewModel)this.viewModel.getValue();
        // The view model's loading value is treated as the billing connection state; when it is
        // null, neither branch runs, so no init and no query happen.
        Boolean connected = viewModel.loading.getValue();
        if (connected != null) {
            if (!connected) {
                // Only init is called on this path, so this pass issues no price query.
                BillingManager.Companion.getInstance().init(AppContextHolder.getContext());
                DebugLog.log("Google service is not connected");
            } else {
                BillingManager billingManager = BillingManager.Companion.getInstance();
                // The listener is set before querySkuDetails so that the results reach this view
                // model, whose price LiveData is observed below.
                billingManager.listener = viewModel;
                billingManager.querySkuDetails("1_month_3try");
            }
        }

        ((GuideViewModel)this.viewModel.getValue()).price.observe(this, new Observer() {
            @Override
            public void onChanged(Object it) {
                TextView priceToastView = (TextView)BillingGuideActivity.this.findCachedViewById(R.id.mPriceToast);
                priceToastView.setText(BillingGuideActivity.this.getString(R.string.billing_guide_billed_monthly_after_free_trial, (String)it));
            }
        });
        AppCompatImageView closeView = (AppCompatImageView)this.findCachedViewById(R.id.mClose);
        closeView.setOnClickListener(new OpenMainClickListener(closeView, 1000L, this));
        Button tryPremiumButton = (Button)this.findCachedViewById(R.id.mBtnTryPremium);
        tryPremiumButton.setOnClickListener(new TryPremiumClickListener(tryPremiumButton, 1000L, this));
    }

    @Override
    public int getStatusBarColor() {
        return R.color.color_billing_guide_top_color;
    }

    /**
     * Calls findViewById only on a cache miss. A view that isn't found is stored as null, so it is
     * looked up again on every call. Entries are never removed.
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


    /**
     * Hands this activity's ViewModelStore to ViewModelLazy; super(0) marks a function with no
     * arguments.
     */
    public static final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        public final ComponentActivity activity;

        @Override
        public final ViewModelStore invoke() {
            return this.activity.getViewModelStore();
        }

        public ViewModelStoreProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }
    }


    /**
     * Supplies the activity's default factory, which builds the view model on first access.
     */
    public static final class FactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        public final ComponentActivity activity;

        @Override
        public final ViewModelProvider.Factory invoke() {
            return this.activity.getDefaultViewModelProviderFactory();
        }

        public FactoryProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }
    }


    public static final class TryPremiumClickListener implements View.OnClickListener {
        public final View clickView;
        public final BillingGuideActivity activity;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                // Only accepted clicks record their time, so the window counts from the last click
                // that acted. For example, if the last accepted click was at 4000 ms, a click at
                // 4600 is dropped and one at 5001 goes through. Checkable views are never
                // filtered.
                AppUtils.setLastClickTime(this.clickView, currentTime);
                BillingManager.Companion.getInstance().startSubscription(this.activity, "1_month_3try");
            }
        }

        public TryPremiumClickListener(View clickView, long interval, BillingGuideActivity activity) {
            this.clickView = clickView;
            this.activity = activity;
        }
    }


    public static final class OpenMainClickListener implements View.OnClickListener {
        public final View clickView;
        public final BillingGuideActivity activity;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                AppUtils.setLastClickTime(this.clickView, currentTime);
                Activity hostActivity = this.activity;
                hostActivity.startActivity(new Intent(hostActivity, MainActivity.class));
                // Finishing after the start removes this screen from the back stack.
                hostActivity.finish();
            }
        }

        public OpenMainClickListener(View clickView, long interval, BillingGuideActivity activity) {
            this.clickView = clickView;
            this.activity = activity;
        }
    }

}
