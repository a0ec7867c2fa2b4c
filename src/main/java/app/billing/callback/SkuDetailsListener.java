/*
 * Callback that receives a billing response code with the queried SKU details.
 */
package app.billing.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(int responseCode, List<? extends SkuDetails> skuDetails);
}
