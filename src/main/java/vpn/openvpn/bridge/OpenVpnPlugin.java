/*
 * Sets up the OpenVPN backend. initialize binds OpenVPNStatusService through a new CacheBinder
 * that holds the application context and cache directory. From Lollipop on, it also creates the
 * shared AppRestrictions if none exists, registers its receiver for application-restriction
 * changes once, and applies the current restrictions. createVpn returns a new OpenVpnController on
 * every call.
 */
package vpn.openvpn.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.vpn.status.VpnController;
import app.vpn.status.notify.VpnFactory;

import com.module.openvpn.core.OpenVPNStatusService;

import app.vpn.openvpn.core.CacheBinder;
import app.vpn.openvpn.core.ConfigBlob;
import app.vpn.openvpn.restrictions.AppRestrictions;
import app.vpn.openvpn.restrictions.RestrictionsReceiver;

public class OpenVpnPlugin implements VpnFactory {

    @Override
    public void initialize(Context context) {
        byte[] config = ConfigBlob.bytes;

        // The binder's connection object is handed to bindService, and the binder keeps the cache
        // directory and application context.
        CacheBinder binder = new CacheBinder();

        Intent intent = new Intent(context.getApplicationContext(), OpenVPNStatusService.class);
        intent.setAction("com.module.openvpn.START_SERVICE");
        binder.cacheDir = context.getApplicationContext().getCacheDir();
        context.getApplicationContext().bindService(intent, binder.connection, Context.BIND_AUTO_CREATE);
        binder.context = context.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Created lazily and kept in a static field, so later initialize calls reuse the same
            // instance.
            if (AppRestrictions.instance == null) {
                AppRestrictions.instance = new AppRestrictions();
            }
            AppRestrictions restrictions = AppRestrictions.instance;
            // Register the restrictions receiver only once
            if (!AppRestrictions.registered) {
                // The static registered flag means repeated initialize calls register only one
                // receiver.
                AppRestrictions.registered = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
                // The receiver is stored on the restrictions object and listens for
                // application-restriction change broadcasts.
                context.registerReceiver(restrictions.receiver = new RestrictionsReceiver(restrictions), filter);
                // The current restrictions are applied right away instead of waiting for the first
                // broadcast.
                restrictions.applyRestrictions(context);
            }
        }
    }

    @Override
    public VpnController createVpn() {
        return new OpenVpnController();
    }
}
