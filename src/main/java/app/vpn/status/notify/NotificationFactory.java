/*
 * Contract for building VPN notifications. buildStateNotification, used by ForegroundNotifier,
 * needs only a state. buildStatusNotification also takes byte rates and totals, which
 * NotificationFactoryKt fills in from VpnStatusManager.
 */
package app.vpn.status.notify;

import android.app.Notification;
import android.content.Context;

import app.vpn.status.VpnController;

public interface NotificationFactory {
    Notification buildStatusNotification(Context context,
                                         VpnController.ConnectionState state,
                                         long rxRate,
                                         long txRate,
                                         long rxBytes,
                                         long txBytes);

    Notification buildStateNotification(Context context,
                                        VpnController.ConnectionState state);
}
