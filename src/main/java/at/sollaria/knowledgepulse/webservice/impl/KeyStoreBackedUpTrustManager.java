/*
 * The constructor builds two X509TrustManagers once: one from the platform's default trust store
 * and one from the supplied key store. Both check methods try the default manager first and fall
 * back to the key-store manager only when the default throws CertificateException. An exception
 * from the fallback propagates, so a chain is rejected only when both managers reject it.
 * getAcceptedIssuers returns both issuer lists joined.
 */
package at.sollaria.knowledgepulse.webservice.impl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform trusts; a chain the platform rejects is checked again against the
 * given key store (the certificates bundled with the app).
 */
class KeyStoreBackedUpTrustManager implements X509TrustManager {

    private final X509TrustManager defaultTrustManager;
    private final X509TrustManager keyStoreTrustManager;

    KeyStoreBackedUpTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        this.defaultTrustManager = findX509TrustManager(null);
        this.keyStoreTrustManager = findX509TrustManager(keyStore);
    }

    /**
     * Returns the first X509TrustManager the factory offers. A null key store makes the factory
     * use the system default trust store. If no X509 manager exists, the exception makes the
     * constructor fail.
     */
    private static X509TrustManager findX509TrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new NoSuchAlgorithmException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            keyStoreTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // If this also throws, its CertificateException reaches the caller and the default
            // manager's is dropped, so the error details describe the key-store check.
            keyStoreTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An ArrayList copy is needed because Arrays.asList is fixed-size. Certificates present in
        // both stores appear twice in the result.
        List<X509Certificate> issuers = new ArrayList<>(Arrays.asList(defaultTrustManager.getAcceptedIssuers()));
        issuers.addAll(Arrays.asList(keyStoreTrustManager.getAcceptedIssuers()));
        return issuers.toArray(new X509Certificate[0]);
    }
}
