/*
 * Static registry of VPN protocol factories keyed by lower-cased name, together with the shared
 * notification helper and factory that VpnStartup.start installs. Callers look up a protocol by
 * name to get a controller, and can build a PendingIntent that opens activityClass.
 */
package app.vpn;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.vpn.notification.NotificationHelper;
import app.vpn.status.notify.NotificationFactory;
import app.vpn.status.notify.VpnFactory;
import app.vpn.status.VpnController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class VpnFactories {

    /**
     * LinkedHashMap keeps registration order, and VpnStartup.startAllFactories initializes the
     * factories in that order.
     */
    public static Map<String, VpnFactory<?>> factories = new LinkedHashMap<>();

    public static NotificationHelper notificationHelper;

    public static NotificationFactory notificationFactory;

    public static Class<?> activityClass = null;

    public static void register(String name, VpnFactory<?> factory) {
        // Keys are lower-cased, so "OpenVPN" is stored as "openvpn" and getVpnFactory("OPENVPN")
        // also finds it.
        factories.put(name.toLowerCase(), factory);
    }

    public static PendingIntent createActivityIntent(Context context){
        if (activityClass == null) {
            return null;
        }
        Intent resultIntent = new Intent(context, activityClass);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update it with the newest Intent.
        return PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    public static NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    public static VpnController getVpnFactory(String id) {
        VpnFactory<?> factory = factories.get(id.toLowerCase());
        // An unknown name throws NoSuchElementException instead of returning null; a null id
        // already throws at toLowerCase.
        if (factory == null) {
            throw new NoSuchElementException("can`t find VpnFactory, name="
                    + id);
        }
        return factory.createVpn();
    }

    public static Map<String, VpnFactory<?>> getFactories(){
        // Returns the live map, so callers see later registrations.
        return factories;
    }

    public static void setNotificationHelper(NotificationHelper notificationHelper) {
        VpnFactories.notificationHelper = notificationHelper;
    }

    public static void setNotificationFactory(NotificationFactory notificationFactory) {
        VpnFactories.notificationFactory = notificationFactory;
    }
}
