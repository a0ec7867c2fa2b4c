package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.util.AppLogger;
import e.d.a.a.b0;
import e.d.a.a.c0;
import e.d.a.a.x;
import utils.coroutines.CoroutineHelpers;
import utils.storage.AppContextHolder;
import utils.storage.coroutines.CoroutineUtils;

import g.a.m0;

import java.util.List;

import kotlin.Unit;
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

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        ConnectGooglePlayTask createTask = new ConnectGooglePlayTask(manager, completion);
        createTask.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) createTask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        ConnectGooglePlayTask createTask = new ConnectGooglePlayTask(manager, completion);
        createTask.scope = (CoroutineScope) p1;
        return createTask.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        if (BillingManager.billingClient == null) {
            manager.initBillingClient(AppContextHolder.getContext());
            return unit;
        }
        if (AppContextHolder.debugEnabled) {
            AppLogger.info("BillingManager ---->  billing client start connect");
        }
        BillingClient bgClient = BillingManager.billingClient;
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.a == 0) {
                    BillingManager.isReady = true;
                    if (AppContextHolder.debugEnabled) {
                        AppLogger.info("BillingManager ---->  billing client is ready");
                    }
                    if (AppContextHolder.debugEnabled) {
                        AppLogger.info("BillingManager ---->  query purchase result");
                    }
                    BillingManager manager = ConnectGooglePlayTask.this.manager;
                    CoroutineUtils.launch(CoroutineHelpers.createScope(m0.b_3), null, null, new QueryPurchaseTask(manager, null), 3, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                BillingManager.isReady = false;
                if (AppContextHolder.debugEnabled) {
                    AppLogger.info("BillingManager ---->  billing service disconnected!!!");
                }
            }
        };

        // Start the connection to the Play Store billing service
        BillingClientImpl clientImpl = (BillingClientImpl) bgClient;
        if (clientImpl.isReady()) {
            e.h.b.c.e.e.a.c("BillingClient", "Service connection is valid. No need to re-initialize.");
            listener.onBillingSetupFinished(x.l);
        } else {
            int clientState = clientImpl.a_4;
            if (clientState == 1) {
                e.h.b.c.e.e.a.f("BillingClient", "Client is already in the process of connecting to billing service.");
                listener.onBillingSetupFinished(x.d);
            } else if (clientState == 3) {
                e.h.b.c.e.e.a.f("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                listener.onBillingSetupFinished(x.m);
            } else {
                clientImpl.a_4 = 1;
                b0 broadcastManager = clientImpl.d_4;
                c0 receiverHolder = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                if (!receiverHolder.b) {
                    context.registerReceiver(receiverHolder.c.b, filter);
                    receiverHolder.b = true;
                }
                e.h.b.c.e.e.a.c("BillingClient", "Starting in-app billing setup.");
                clientImpl.h = clientImpl.new a(listener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> list = clientImpl.f.getPackageManager().queryIntentServices(intent, 0);
                if (list != null && !list.isEmpty()) {
                    ServiceInfo serviceInfo = list.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName componentName = new ComponentName(packageName, name);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(componentName);
                            bindIntent.putExtra("playBillingLibraryVersion", clientImpl.b_3);
                            if (clientImpl.f.bindService(bindIntent, clientImpl.h, 1)) {
                                e.h.b.c.e.e.a.c("BillingClient", "Service was bonded successfully.");
                                return unit;
                            }
                            e.h.b.c.e.e.a.f("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            e.h.b.c.e.e.a.f("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                clientImpl.a_4 = 0;
                e.h.b.c.e.e.a.c("BillingClient", "Billing service unavailable on device.");
                listener.onBillingSetupFinished(x.c);
            }
        }
        return unit;
    }
}
