// Stand-in for Google Play Billing 3 (com.android.billingclient:billing): BillingClient and its
// Builder. A plain store with no Play Store behind it: it connects, sells the SKUs of its own small
// catalogue below and answers unpaid. A purchase flow ends with USER_CANCELED and queryPurchases
// finds nothing, unless a test has put a purchase in with putPurchaseForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    // Response codes of the real library.
    static final int OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7,
            ITEM_NOT_OWNED = 8, SERVICE_DISCONNECTED = -1;

    /** The store's catalogue: SKU, price as shown, price in micros of USD. */
    private static final String[][] CATALOGUE = {
            {"1_month_3try", "$7.99", "7990000"},
            {"1_month_notry", "$7.99", "7990000"},
            {"1_years_notry", "$23.99", "23990000"},
            {"1_year_3try", "$23.99", "23990000"},
    };

    /** Purchases the store holds for this user; only putPurchaseForTest adds one. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the store now holds a bought, not yet acknowledged subscription to sku.
     * queryPurchases (a restore) returns it, and a purchase flow for sku ends with it.
     */
    public static synchronized Purchase putPurchaseForTest(String sku) {
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("purchaseState", 0)
                    .put("purchaseTime", System.currentTimeMillis()).put("acknowledged", false)
                    .put("purchaseToken", UUID.randomUUID().toString());
            Purchase purchase = new Purchase(json.toString(), "");
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: the store forgets every purchase. */
    public static synchronized void clearPurchasesForTest() {
        owned.clear();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(new BillingResult(SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String[] item : CATALOGUE) {
                if (params.skusList.contains(item[0])) {
                    list.add(new SkuDetails(new JSONObject().put("productId", item[0]).put("type", params.skuType)
                            .put("price", item[1]).put("price_amount_micros", Long.parseLong(item[2]))
                            .put("price_currency_code", "USD").toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onSkuDetailsResponse(new BillingResult(OK), list);
    }

    /**
     * The flow ends at once: with the test's purchase of that SKU if one waits unacknowledged,
     * ITEM_ALREADY_OWNED if it is acknowledged, else USER_CANCELED (nobody pays here).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        Purchase purchase = find(params.skuDetails.getSku(), null);
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
        } else if (purchase.isAcknowledged()) {
            listener.onPurchasesUpdated(new BillingResult(ITEM_ALREADY_OWNED), null);
        } else {
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(OK), list);
        }
        return new BillingResult(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(SERVICE_DISCONNECTED), null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new BillingResult(OK), new ArrayList<>(owned));
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        if (!ready) {
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(SERVICE_DISCONNECTED));
            return;
        }
        if (params.getPurchaseToken().isEmpty()) {
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(DEVELOPER_ERROR));
            return;
        }
        int code = ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            Purchase purchase = find(null, params.getPurchaseToken());
            if (purchase != null) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    owned.set(owned.indexOf(purchase), new Purchase(json.put("acknowledged", true).toString(), ""));
                    code = OK;
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }

    /** The held purchase of that SKU or with that token. */
    private static synchronized Purchase find(String sku, String token) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku) || purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
