/*
 * Builds a status notification by reading the current rates and byte totals from the
 * VpnStatusManager singleton and passing them, with the given state, to the factory.
 */
package app.vpn.status.notify;

import android.app.Notification;
import android.content.Context;

import app.vpn.VpnStatusManager;
import app.vpn.status.VpnController;

public final class NotificationFactoryKt {
    public static Notification buildNotification(NotificationFactory factory, Context context, VpnController.ConnectionState state) {
        VpnStatusManager manager = VpnStatusManager.getInstance();
        return factory.buildStatusNotification(context, state, manager.getRxRate(), manager.getTxRate(),
                manager.getRxBytes(),manager.getTxBytes());
    }
}
