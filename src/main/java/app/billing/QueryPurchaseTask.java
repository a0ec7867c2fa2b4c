package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import app.util.AppLogger;
import e.d.a.a.o_2;
import e.d.a.a.x;
import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.free.library_billing.BillingManager$queryPurchaseResult$1", f = "BillingManager.kt", l = {}, m = "invokeSuspend")
public final class QueryPurchaseTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;
    public final BillingManager manager;

    public QueryPurchaseTask(BillingManager manager, Continuation completion) {
        super(2, completion);
        this.manager = manager;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        QueryPurchaseTask createTask = new QueryPurchaseTask(manager, completion);
        createTask.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) createTask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        QueryPurchaseTask createTask = new QueryPurchaseTask(manager, completion);
        createTask.scope = (CoroutineScope) p1;
        return createTask.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;

        // Query the purchases of type "subs"
        BillingClientImpl client = (BillingClientImpl) BillingManager.billingClient;
        Purchase.PurchasesResult purchasesResult;
        if (!client.isReady()) {
            purchasesResult = new Purchase.PurchasesResult(x.m, null);
        } else if (TextUtils.isEmpty("subs")) {
            e.h.b.c.e.e.a.f("BillingClient", "Please provide a valid SKU type.");
            purchasesResult = new Purchase.PurchasesResult(x.g, null);
        } else {
            Future<?> future = client.c(new o_2(client, "subs"), 5000L, null);
            try {
                purchasesResult = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                purchasesResult = new Purchase.PurchasesResult(x.n, null);
            } catch (Exception e) {
                purchasesResult = new Purchase.PurchasesResult(x.k, null);
            }
        }

        List<Purchase> purchases = purchasesResult.a;
        if (purchases == null) {
            if (AppContextHolder.debugEnabled) {
                AppLogger.info("BillingManager ---->  purchases list is null");
            }
            return unit;
        }
        if (purchases.size() > 0) {
            if (AppContextHolder.debugEnabled) {
                AppLogger.info("BillingManager ---->  have purchase");
            }
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    if (!AppLogger.getBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)) {
                        PrefsStore.getInstance().edit().putBoolean("SP_IS_VIP", true).apply();
                    }
                    String sku = purchase.c.optString("productId");
                    BillingManager.activatePlan(manager, sku, purchase.c.optLong("purchaseTime"));
                    return unit;
                }

                if (purchase.getPurchaseState() == 2) {
                    break;
                }
            }
            return unit;
        }

        if (AppContextHolder.debugEnabled) {
            AppLogger.info("BillingManager ---->  no purchase");
        }
        if (AppLogger.getBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)) {
            PrefsStore.getInstance().edit().putBoolean("SP_IS_VIP", false).apply();
        }
        return unit;
    }
}
