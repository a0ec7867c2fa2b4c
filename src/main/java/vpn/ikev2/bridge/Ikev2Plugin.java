/*
 * Registers the IKEv2 backend with the VPN factory. Loading the class adds a security provider and
 * loads the native bridge library. initialize stores the application context in ContextHolder, and
 * createVpn returns a new Ikev2VpnController on every call.
 */
package vpn.ikev2.bridge;

import android.content.Context;

import app.vpn.status.VpnController;
import app.vpn.status.notify.VpnFactory;

import app.vpn.ikev2.security.ContextHolder;
import app.vpn.ikev2.security.ProviderImpl;

import java.security.Security;

public class Ikev2Plugin implements VpnFactory {

    static {
        Security.addProvider(new ProviderImpl());
        System.loadLibrary("androidbridge");
    }

    @Override
    public void initialize(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    @Override
    public VpnController createVpn() {
        return new Ikev2VpnController();
    }
}
