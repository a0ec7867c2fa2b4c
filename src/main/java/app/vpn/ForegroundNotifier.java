/*
 * Runnable that builds the notification for one connection state through
 * VpnFactories.notificationFactory and posts it through the service's notifier under the fixed id
 * 876, so each run replaces the last one. The factory must already be set, as VpnStartup.start
 * does.
 */
package app.vpn;

import android.app.Notification;

import com.module.vpncore.VpnStatusService;

import app.vpn.status.VpnController;

public final class ForegroundNotifier implements Runnable {
    public final VpnStatusService service;
    public final VpnController.ConnectionState state;

    @Override
    public final void run() {
        int notifyId = 876;
        Notification notification = VpnFactories.notificationFactory.buildStateNotification(service, state);
        service.notifier.notify(notifyId, notification);
    }

    public ForegroundNotifier(VpnStatusService service, VpnController.ConnectionState state) {
        this.service = service;
        this.state = state;
    }
}
