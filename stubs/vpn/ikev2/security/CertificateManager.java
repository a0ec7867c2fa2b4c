// Stand-in for the IKEv2 engine's CA certificate manager (strongSwan frontend's
// TrustedCertificateManager): reload() reads the certificates of the LocalCertificateStore.
package vpn.ikev2.security;

import android.util.Log;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CertificateManager {
    public static final String TAG = "CertificateManager";

    public static class Holder {
        public static final CertificateManager INSTANCE = new CertificateManager();
    }

    public volatile Map<String, X509Certificate> certificates = new HashMap<>();

    public void reload() {
        Map<String, X509Certificate> loaded = new HashMap<>();
        try {
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            for (String alias : Collections.list(store.aliases())) {
                loaded.put(alias, (X509Certificate) store.getCertificate(alias));
            }
        } catch (Exception e) {
            Log.e(TAG, "reload failed", e);
        }
        certificates = loaded;
    }
}
