package com.module.vpncore;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import app.vpn.VpnFactories;
import app.vpn.VpnStatusManager;
import app.vpn.status.VpnController;

import java.util.ArrayList;

/**
 * The VpnService that hosts the tunnel controllers. It stays in the foreground under the state
 * notification (id 876) and hands the controllers' traffic counts on to VpnStatusManager.
 */
public class VpnStatusService extends VpnService {

    /**
     * The controller this service hosts; VpnHelper sets it up, and it outlives the activity.
     */
    public static VpnController controller;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NotificationManagerCompat notifier;

    public class LocalBinder extends Binder {
        public VpnStatusService getService() {
            return VpnStatusService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = NotificationManagerCompat.from(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnController.ConnectionState state = VpnStatusManager.getInstance().state;
        startForeground(876, VpnFactories.notificationFactory.buildStateNotification(this, state));
        return START_NOT_STICKY;
    }

    /**
     * The system binds with the VpnService action; the app's own binding gets the local binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            controller.detachService();
            controller = null;
        }
        super.onDestroy();
    }

    /**
     * Totals since the connection began and the change since the last report, each rx then tx.
     * Listeners and the notification are updated on the main thread.
     */
    public void updateStatus(long rxBytes, long txBytes, long rxRate, long txRate) {
        VpnStatusManager manager = VpnStatusManager.getInstance();
        manager.rxBytes = rxBytes;
        manager.txBytes = txBytes;
        manager.rxRate = rxRate;
        manager.txRate = txRate;
        mainHandler.post(() -> {
            for (VpnController.TrafficSink sink : new ArrayList<>(manager.trafficListeners)) {
                sink.onTraffic(rxBytes, txBytes, rxRate, txRate);
            }
        });
        mainHandler.post(new app.vpn.ForegroundNotifier(this, manager.state));
    }
}
