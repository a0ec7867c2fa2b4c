// Stand-in for the IKEv2 engine's CA certificate manager (strongSwan frontend's
// TrustedCertificateManager): reload() opens the LocalCertificateStore; the engine, without a
// tunnel, keeps no certificates.
package vpn.ikev2.security;

import android.util.Log;

import java.security.KeyStore;

public class CertificateManager {
    public static final String TAG = "CertificateManager";

    public static class Holder {
        public static final CertificateManager INSTANCE = new CertificateManager();
    }

    public void reload() {
        try {
            KeyStore.getInstance("LocalCertificateStore").load(null, null);
        } catch (Exception e) {
            Log.e(TAG, "reload failed", e);
        }
    }
}
