/*
 * Protocol plugin: VpnStartup calls initialize at startup, and VpnFactories.getVpnFactory calls
 * createVpn.
 */
package app.vpn.status.notify;

import android.content.Context;

import app.vpn.status.VpnController;

public interface VpnFactory<T extends VpnController> {
    void initialize(Context context);

    T createVpn();
}
