/*
 * Exposes, as LiveData, the formatted price of the first SKU in a billing response. It also holds
 * a loading flag taken from BillingManager.isReady at construction. onCleared detaches the shared
 * BillingManager listener.
 */
package app.viewmodel;

import com.android.billingclient.api.SkuDetails;

import app.billing.BillingManager;
import app.billing.callback.SkuDetailsListener;
import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public final class GuideViewModel extends ViewModel implements SkuDetailsListener {

    @SuppressWarnings("HardCodedStringLiteral")
    public final String tag = "BillingGuideViewModel";

    public MutableLiveData<Boolean> loading;
    public MutableLiveData<String> price;

    @Override
    public void onSkuDetailsResponse(int billingResult, List<? extends SkuDetails> skuDetailsList) {
        // Only a result code of 0 with a non-empty list is handled. Otherwise price keeps its
        // previous value, which starts unset.
        if (billingResult == 0 && !skuDetailsList.isEmpty()) {
            final String price = skuDetailsList.get(0).getPrice();

            final String msg = tag + " sku detail price: " + price;
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg);
            }

            // postValue lets this callback run on any thread.
            this.price.postValue(price);
        }
    }

    @Override
    public void onCleared() {
        BillingManager.Companion.getInstance().listener = null;
    }

    public GuideViewModel() {
        MutableLiveData<Boolean> loading = new MutableLiveData<>();
        // setValue requires the main thread, so the constructor must run there.
        loading.setValue(BillingManager.isReady);
        this.loading = loading;
        this.price = new MutableLiveData<>();
    }
}
