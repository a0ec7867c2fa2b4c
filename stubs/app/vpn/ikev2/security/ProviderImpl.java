// Stand-in for the IKEv2 engine's security provider (strongSwan frontend's
// LocalCertificateKeyStoreProvider): a KeyStore "LocalCertificateStore" that keeps the
// certificates put into it, in memory.
package app.vpn.ikev2.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderImpl extends Provider {

    public ProviderImpl() {
        super("LocalCertificateKeyStoreProvider", 1.0, "KeyStore of the IKEv2 engine's local certificates");
        put("KeyStore.LocalCertificateStore", LocalCertificateStore.class.getName());
    }

    /**
     * Certificates only; a null alias is replaced by one made from the certificate.
     */
    public static class LocalCertificateStore extends KeyStoreSpi {
        /**
         * Static, so every store instance shares these certificates, held in memory only for the
         * life of the process; strongSwan's own local certificate store keeps them in files.
         */
        static final Map<String, Certificate> certificates = new ConcurrentHashMap<>();

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            if (!(cert instanceof X509Certificate)) {
                throw new KeyStoreException("Certificate is not an X.509 certificate");
            }
            X509Certificate x509 = (X509Certificate) cert;
            certificates.put(alias != null ? alias : "local:" + x509.getSerialNumber().toString(16), cert);
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return certificates.get(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(certificates.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return certificates.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return certificates.size();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return certificates.containsKey(alias);
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Certificate> entry : certificates.entrySet()) {
                if (entry.getValue().equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineDeleteEntry(String alias) {
            certificates.remove(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Only certificates are stored");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Only certificates are stored");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
