/*
 * Turns a billing SKU-details response into LiveData the UI can observe: formatted monthly and
 * yearly price strings and a whole-number discount percentage. Results arrive through
 * SkuDetailsListener.onSkuDetailsResponse, which uses postValue so it may run off the main thread.
 * onCleared detaches the listener from the shared BillingManager instance.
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

public final class BillingViewModel extends ViewModel implements SkuDetailsListener {

    @SuppressWarnings("HardCodedStringLiteral")
    public final String tag = "BillingViewModel";

    public MutableLiveData<Boolean> loading;
    public MutableLiveData<String> monthPrice;
    public MutableLiveData<String> yearPrice;

    public MutableLiveData<Integer> discount;

    @Override
    public void onSkuDetailsResponse(int billingResult, List<? extends SkuDetails> skuDetailsList) {
        if (billingResult == 0) {
            // These fallback amounts stay in use when a SKU is absent from the list. When both
            // SKUs are found, micro-unit amounts replace them, and the yearly one is scaled by 100
            // so the later integer division yields a percentage.
            long monthPrice = 80L;
            long yearPrice = 236L;

            for (final SkuDetails skuDetail : skuDetailsList) {
                final String sku = skuDetail.getSku();

                final String skuMsg = tag + " sku detail sku: " + sku;
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(skuMsg);
                }

                // The hash switch only narrows the candidates. Each case still checks equals
                // because distinct strings can share a hash code, and other SKUs are just logged.
                switch (sku.hashCode()) {
                    case 521279395:
                        if (sku.equals("1_years_notry")) {
                            // Is year price
                            final String price = skuDetail.getPrice();
                            this.yearPrice.postValue(price);

                            yearPrice = skuDetail.getPriceAmountMicros() * 100;

                            final String priceMsg = tag + " year price : " + price;
                            if (AppContextHolder.debugEnabled) {
                                StringUtils.logInfo(priceMsg);
                            }
                        }
                        break;

                    case -1064332595:
                        if (sku.equals("1_month_notry")) {
                            // Is month price
                            final String price = skuDetail.getPrice();
                            this.monthPrice.postValue(price);

                            monthPrice = skuDetail.getPriceAmountMicros();

                            final String priceMsg = tag + " month price : " + price;
                            if (AppContextHolder.debugEnabled) {
                                StringUtils.logInfo(priceMsg);
                            }
                        }
                        break;

                    default:
                }
            }

            // The yearly amount per month, as a percentage of the monthly amount, is subtracted
            // from 100, and each long division truncates. Example: a month of 4,990,000 micros and
            // a year of 29,990,000 micros give 2,999,000,000 / 12 = 249,916,666, then / 4,990,000
            // = 50, so the discount is 50.
            final int discount = 100 - (int) ((yearPrice / 12) / monthPrice);
            this.discount.postValue(discount);
        }
    }

    @Override
    public void onCleared() {
        // Sets the shared BillingManager listener to null, whatever it currently references.
        BillingManager.Companion.getInstance().listener = null;
    }

    public BillingViewModel() {
        MutableLiveData<Boolean> loading = new MutableLiveData<>();
        // setValue needs the main thread, so the constructor must run there. loading reflects
        // BillingManager.isReady only at construction.
        loading.setValue(BillingManager.isReady);
        this.loading = loading;
        this.monthPrice = new MutableLiveData<>();
        this.yearPrice = new MutableLiveData<>();
        this.discount = new MutableLiveData<>();
    }
}
