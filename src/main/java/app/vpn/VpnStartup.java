/*
 * One-time startup of the VPN layer. It installs a NotificationHelper, runs and drains the start
 * callbacks, then publishes notificationFactory. Next it creates the notification channel, and
 * finally it registers and initializes the OpenVPN and IKEV2 factories. initialized is set only
 * after every step returns, so a call that throws is repeated in full on the next call.
 */
package app.vpn;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.vpn.notification.NotificationHelper;
import vpn.ikev2.bridge.Ikev2Plugin;
import vpn.openvpn.bridge.OpenVpnPlugin;
import app.vpn.status.notify.NotificationFactory;
import app.vpn.status.notify.VpnFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VpnStartup {

    public interface StartCallback {
        void run(Context context);
    }

    public static List<StartCallback> startCallbacks = new ArrayList<>();
    public static List<StartCallback> stopCallbacks = new ArrayList<>();
    /**
     * VpnFactories receives whatever this holds once the start callbacks have run; it stays null
     * if no callback assigns it.
     */
    public static NotificationFactory notificationFactory = null;
    public static boolean initialized = false;

    /**
     * Starts the VPN core once, from the application: the start callbacks set the notification
     * factory, which is then handed to VpnFactories for the state notification.
     */
    public static void start(Context context) {
        if (initialized) {
            return;
        }
        // Must come before createNotificationChannel, which reads the helper back through
        // VpnFactories.
        VpnFactories.setNotificationHelper(new NotificationHelper());
        runCallbacks(startCallbacks, context);
        VpnFactories.setNotificationFactory(notificationFactory);
        createNotificationChannel(context);
        // Registration has to precede startAllFactories so that both plugins get initialize; map
        // order makes OpenVPN first, then IKEV2.
        registerFactories();
        startAllFactories(context);
        initialized = true;
    }

    public static void registerFactories() {
        VpnFactories.register(VpnType.OpenVPN.getDisplayName(), new OpenVpnPlugin());
        VpnFactories.register(VpnType.IKEV2.getDisplayName(), new Ikev2Plugin());
    }

    public static void runCallbacks(List<StartCallback> callbacks, Context context){
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        Iterator<StartCallback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            StartCallback call = iterator.next();
            call.run(context);
            // Each callback is removed after it runs, so it runs at most once; if one throws, it
            // and those after it stay in the list.
            iterator.remove();
        }
    }

    public static boolean channelCreated = false;
    public static void createNotificationChannel(Context context) {
        // NotificationChannel exists only from API 26, so earlier versions skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = VpnFactories.getNotificationHelper().createChannel(context);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void startAllFactories(Context context){
        Iterator<VpnFactory<?>> iterator = VpnFactories.getFactories().values().iterator();
        while (iterator.hasNext()) {
            VpnFactory<?> factory = iterator.next();
            factory.initialize(context);
        }
    }
}
