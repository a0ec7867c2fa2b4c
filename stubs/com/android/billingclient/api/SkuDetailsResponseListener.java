// Stand-in for Google Play Billing 3 (com.android.billingclient:billing): SkuDetailsResponseListener,
// the callback the ktx querySkuDetails waits on.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
