/*
 * Shows monthly and yearly subscription offers and a trial button. initData reads
 * EXTRA_RETURN_MAIN, then treats BillingViewModel.loading as the billing connection. When it is
 * false, BillingManager is re-initialized; when it is true, the view model becomes the listener
 * and the two no-trial products are queried. Three LiveData values update the screen: monthPrice
 * and yearPrice through PriceObserver, and discount through an inline observer. All four buttons
 * share a one-second click filter. Three of them start a subscription for a fixed product ID. The
 * close button either finishes this screen or jumps to MainActivity, depending on the extra.
 */
package com.free.fastvpnpro.ui.activity.setting;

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
import app.viewmodel.BillingViewModel;
import base.BaseActivity;

import com.free.fastvpnpro.R;
import com.free.fastvpnpro.ui.activity.MainActivity;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import utils.storage.AppContextHolder;
import utils.storage.DebugLog;

import java.util.HashMap;

public final class BillingActivity extends BaseActivity {
    public final Lazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(BillingViewModel.class), new ViewModelStoreProvider(this), new FactoryProvider(this));
    public HashMap viewCache;

    /**
     * Every call goes through the lazy, so all uses in initData share one BillingViewModel
     * instance.
     */
    public final BillingViewModel getViewModel() {
        return (BillingViewModel)this.viewModel.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_billing;
    }

    @Override
    public void initData() {
        // When the extra is absent the default is false, so the close button just finishes this
        // screen.
        boolean returnToMain = this.getIntent().getBooleanExtra("EXTRA_RETURN_MAIN", false);
        BillingViewModel viewModel = this.getViewModel();
        // When this is null, connection handling is skipped; only true leads to a price query.
        Boolean connected = viewModel.loading.getValue();
        if (connected != null) {
            if (!connected) {
                DebugLog.log("Google service is not connected");
                // This path only re-initializes the manager; no prices are requested in this pass.
                BillingManager.Companion.getInstance().init(AppContextHolder.getContext());
            } else {
                BillingManager billingManager = BillingManager.Companion.getInstance();
                // The listener is assigned before the query so that SKU results reach this view
                // model and its price LiveData.
                billingManager.listener = viewModel;
                // Both product IDs are requested in one call; their prices come back through
                // monthPrice and yearPrice.
                billingManager.querySkuDetails("1_month_notry", "1_years_notry");
            }
        }

        // This activity is passed as the reference so the static observer can reach
        // findCachedViewById.
        this.getViewModel().monthPrice.observe(this, new PriceObserver(0, this));
        this.getViewModel().yearPrice.observe(this, new PriceObserver(1, this));
        this.getViewModel().discount.observe(this, new Observer()  {
            // Example: a discount of 30 shows "SAVE 30%", with '%' added as a char.
            public final void onChanged(Integer it) {
                TextView saveView = (TextView)BillingActivity.this.findCachedViewById(R.id.mSaveTxt);
                saveView.setText("SAVE " + it + '%');
            }

            @Override
            public void onChanged(Object value) {
                // The raw Observer interface calls this overload, which casts to Integer and hands
                // the value to the typed one.
                this.onChanged((Integer)value);
            }
        });
        AppCompatImageView closeView = (AppCompatImageView)this.findCachedViewById(R.id.mClose);
        // returnToMain is captured here, so the close behaviour is fixed for the lifetime of this
        // activity instance.
        closeView.setOnClickListener(new CloseClickListener(closeView, 1000L, this, returnToMain));
        View subMonthView = this.findCachedViewById(R.id.mSubMonth);
        subMonthView.setOnClickListener(new MonthlyClickListener(subMonthView, 1000L, this));
        View subYearView = this.findCachedViewById(R.id.mSubYear);
        subYearView.setOnClickListener(new YearlyClickListener(subYearView, 1000L, this));
        Button tryPremiumButton = (Button)this.findCachedViewById(R.id.mBtnTryPremium);
        tryPremiumButton.setOnClickListener(new TryPremiumClickListener(tryPremiumButton, 1000L, this));
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorMain;
    }

    /**
     * Calls findViewById only on a cache miss; ids that resolve to null are searched for again on
     * every call.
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


    // Index 0 shows the monthly price, index 1 the yearly price.
    public static final class PriceObserver<T> implements Observer {
        /**
         * Picks the branch in onChanged; only 0 and 1 are handled.
         */
        public final int index;
        /**
         * Kept as Object and cast to BillingActivity on every update.
         */
        public final Object reference;

        @Override
        public final void onChanged(Object it) {
            TextView priceView;
            String price;
            // Any index other than 0 or 1 throws NullPointerException on the first update it
            // receives.
            switch(this.index) {
                case 0:
                    priceView = (TextView)((BillingActivity)this.reference).findCachedViewById(R.id.mMonthPrice);
                    price = (String)it;
                    priceView.setText(price + "/month");
                    break;
                case 1:
                    priceView = (TextView)((BillingActivity)this.reference).findCachedViewById(R.id.mYearPrice);
                    price = (String)it;
                    priceView.setText(price + "/year");
                    TextView yearToastView = (TextView)((BillingActivity)this.reference).findCachedViewById(R.id.mTxtYearToast);
                    // Example: "$49.99" shows "$49.99/year" in the price view and "3-day free
                    // trial.Then $49.99/year" in the toast.
                    yearToastView.setText("3-day free trial.Then " + price + "/year");
                    break;
                default:
                    throw(new NullPointerException());
            }

        }

        public PriceObserver(int index, Object reference) {
            this.index = index;
            this.reference = reference;
        }
    }


    public static final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        public final ComponentActivity activity;

        @Override
        public final ViewModelStore invoke() {
            // Gives ViewModelLazy this activity's store, so the view model outlives configuration
            // changes.
            return this.activity.getViewModelStore();
        }

        public ViewModelStoreProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }
    }


    public static final class FactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        public final ComponentActivity activity;

        @Override
        public final ViewModelProvider.Factory invoke() {
            // The default factory builds BillingViewModel the first time the lazy is read.
            return this.activity.getDefaultViewModelProviderFactory();
        }

        public FactoryProvider(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }
    }


    public static final class TryPremiumClickListener implements View.OnClickListener {
        public final View clickView;
        public final BillingActivity activity;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                AppUtils.setLastClickTime(this.clickView, currentTime);
                // Starts the purchase flow for "1_year_3try", with this activity as the host.
                BillingManager.Companion.getInstance().startSubscription(this.activity, "1_year_3try");
            }
        }

        public TryPremiumClickListener(View clickView, long interval, BillingActivity activity) {
            this.clickView = clickView;
            this.activity = activity;
        }
    }


    public static final class YearlyClickListener implements View.OnClickListener {
        public final View clickView;
        public final BillingActivity activity;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                AppUtils.setLastClickTime(this.clickView, currentTime);
                // Only accepted clicks record their time. For example, after a click accepted at
                // 3000 ms, one at 3500 is dropped and one at 4001 starts the yearly no-trial
                // purchase.
                BillingManager.Companion.getInstance().startSubscription(this.activity, "1_years_notry");
            }
        }

        public YearlyClickListener(View clickView, long interval, BillingActivity activity) {
            this.clickView = clickView;
            this.activity = activity;
        }
    }


    public static final class CloseClickListener implements View.OnClickListener {
        public final View clickView;
        public final BillingActivity activity;
        public final boolean returnToMain;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                AppUtils.setLastClickTime(this.clickView, currentTime);
                // When the screen was opened with EXTRA_RETURN_MAIN set, it goes to MainActivity
                // instead of back to its caller.
                if (this.returnToMain) {
                    Activity hostActivity = this.activity;
                    hostActivity.startActivity(new Intent(hostActivity, MainActivity.class));
                    // Finishing after the start takes this screen off the back stack, so back from
                    // MainActivity doesn't return here.
                    hostActivity.finish();
                } else {
                    // Without the extra, only this screen closes and the previous activity shows
                    // again.
                    this.activity.finish();
                }
            }
        }

        public CloseClickListener(View clickView, long interval, BillingActivity activity, boolean returnToMain) {
            this.clickView = clickView;
            this.activity = activity;
            this.returnToMain = returnToMain;
        }
    }


    public static final class MonthlyClickListener implements View.OnClickListener {
        public final View clickView;
        public final BillingActivity activity;

        @Override
        public final void onClick(View it) {
            long currentTime = System.currentTimeMillis();
            // Ignores repeated clicks within one second.
            if (currentTime - AppUtils.getLastClickTime(this.clickView) > 1000L || this.clickView instanceof Checkable) {
                AppUtils.setLastClickTime(this.clickView, currentTime);
                // Starts the monthly no-trial purchase, the same product whose price fills
                // mMonthPrice.
                BillingManager.Companion.getInstance().startSubscription(this.activity, "1_month_notry");
            }
        }

        public MonthlyClickListener(View clickView, long interval, BillingActivity activity) {
            this.clickView = clickView;
            this.activity = activity;
        }
    }

}
