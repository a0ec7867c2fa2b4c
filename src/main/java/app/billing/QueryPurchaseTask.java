/*
 * Coroutine body that reads the cached "subs" purchases from BillingManager.billingClient and
 * syncs the SP_IS_VIP preference with them. ConnectGooglePlayTask launches it on the IO dispatcher
 * after a successful setup, so the client is already set. A purchased entry turns VIP on and
 * activates its plan. An empty list turns VIP off. A null list or a list with no purchased entry
 * leaves the flag as it was.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import app.util.strings.StringUtils;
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

    // Creates a fresh task and runs its non-suspending body straight away, returning Unit.
    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Continuation completion = (Continuation) p2;
        QueryPurchaseTask createTask = new QueryPurchaseTask(manager, completion);
        createTask.scope = (CoroutineScope) p1;
        return createTask.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;

        // Query the purchases of type "subs"
        BillingClient client = BillingManager.billingClient;
        Purchase.PurchasesResult purchasesResult;
        purchasesResult = client.queryPurchases("subs");

        List<Purchase> purchases = purchasesResult.getPurchasesList();
        // A null list counts as unknown rather than empty, so the VIP flag is left untouched.
        if (purchases == null) {
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo("BillingManager ---->  purchases list is null");
            }
            return unit;
        }
        if (purchases.size() > 0) {
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo("BillingManager ---->  have purchase");
            }
            // Entries are scanned in list order. State 1 (purchased) wins at once; state 2
            // (pending) ends the scan; other states move on to the next entry.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    // Writes only when the flag is not already true, which avoids a redundant
                    // apply.
                    if (!StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)) {
                        PrefsStore.getInstance().openEditor().putBoolean("SP_IS_VIP", true).apply();
                    }
                    String sku = purchase.getSku();
                    // Activation uses the first purchased entry's SKU and purchase time, and the
                    // method then returns without looking at later entries.
                    BillingManager.activatePlan(manager, sku, purchase.getPurchaseTime());
                    return unit;
                }

                if (purchase.getPurchaseState() == 2) {
                    break;
                }
            }
            return unit;
        }

        // Only a genuinely empty list reaches here, and that is the one case that revokes VIP.
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo("BillingManager ---->  no purchase");
        }
        if (StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)) {
            PrefsStore.getInstance().openEditor().putBoolean("SP_IS_VIP", false).apply();
        }
        return unit;
    }
}
