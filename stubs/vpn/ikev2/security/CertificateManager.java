// Stand-in for the IKEv2 engine's CA certificate manager (strongSwan frontend's
// TrustedCertificateManager). The engine, without a tunnel, keeps no certificates: reload() has
// nothing to read them into.
package vpn.ikev2.security;

public class CertificateManager {
    public static final String TAG = "CertificateManager";

    public static class Holder {
        public static final CertificateManager INSTANCE = new CertificateManager();
    }

    public void reload() {
    }
}
