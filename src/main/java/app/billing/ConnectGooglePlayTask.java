/*
 * Coroutine body that connects the shared BillingManager.billingClient to the Play billing
 * service. If no client exists yet, it initialises the manager instead and does not connect on
 * that run. On a successful setup it marks BillingManager.isReady and launches a QueryPurchaseTask
 * on the IO dispatcher to sync subscription state. A disconnect clears isReady.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.free.library_billing.BillingManager$connectGooglePlay$1", f = "BillingManager.kt", l = {}, m = "invokeSuspend")
public final class ConnectGooglePlayTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public CoroutineScope scope;
    public final BillingManager manager;

    public ConnectGooglePlayTask(BillingManager manager, Continuation completion) {
        super(2, completion);
        this.manager = manager;
    }

    // Called by the coroutine machinery to make a fresh task bound to the given scope and
    // completion. Each start therefore gets its own instance.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        ConnectGooglePlayTask createTask = new ConnectGooglePlayTask(manager, completion);
        createTask.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) createTask;
    }

    // Builds a new task and runs its body at once. The body never suspends, so the call finishes
    // synchronously and returns Unit.
    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        Continuation completion = (Continuation) p2;
        ConnectGooglePlayTask createTask = new ConnectGooglePlayTask(manager, completion);
        createTask.scope = (CoroutineScope) p1;
        return createTask.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        // No client yet, so the manager is initialised with the app context. Connecting then waits
        // for a later run of this task.
        if (BillingManager.billingClient == null) {
            manager.init(AppContextHolder.getContext());
            return unit;
        }
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo("BillingManager ---->  billing client start connect");
        }
        BillingClient bgClient = BillingManager.billingClient;
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A response code of 0 means success. Any other code leaves isReady as it was and
                // skips the purchase query.
                if (billingResult.getResponseCode() == 0) {
                    BillingManager.isReady = true;
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo("BillingManager ---->  billing client is ready");
                    }
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo("BillingManager ---->  query purchase result");
                    }
                    BillingManager manager = ConnectGooglePlayTask.this.manager;
                    // The query runs in a new IO-dispatcher scope, so it does not execute on the
                    // thread that delivered the setup callback.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new QueryPurchaseTask(manager, null));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clears readiness only; this listener makes no attempt to reconnect.
                BillingManager.isReady = false;
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("BillingManager ---->  billing service disconnected!!!");
                }
            }
        };

        // Start the connection to the Play Store billing service
        bgClient.startConnection(listener);
        // Returns before setup finishes, because the outcome arrives later through the listener.
        return unit;
    }
}
