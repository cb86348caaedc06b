/*
 * Validates TLS certificate chains by passing every check to the platform's default X509 trust
 * manager, which is looked up once at construction. If that lookup fails, both check methods throw
 * CertificateException and no issuers are advertised, so no chain is accepted. The socket factory
 * and service client passed in are only stored.
 */
package com.arcsoft.PhotoJourni.cloud;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class CloudTrustManager implements X509TrustManager {

    final CloudSslSocketFactory factory;
    final CloudServiceClient client;
    private final X509TrustManager defaultTrustManager;

    CloudTrustManager(CloudSslSocketFactory socketFactory, CloudServiceClient serviceClient)
    {
        factory = socketFactory;
        client = serviceClient;
        // Resolved once here; a null result is kept, and each method below tests for it.
        defaultTrustManager = findDefaultTrustManager();
    }

    // Looks up the platform's X509 trust manager backed by the system key store.
    private static X509TrustManager findDefaultTrustManager()
    {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used, and any later ones are
            // ignored.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (GeneralSecurityException e) {
            // No usable default; every certificate check will then be rejected.
        }
        return null;
    }

    @Override
    public final void checkClientTrusted(X509Certificate ax509certificate[], String s) throws CertificateException
    {
        // Throwing here, rather than returning, keeps a missing default from letting the chain
        // pass as trusted.
        if (defaultTrustManager == null)
            throw new CertificateException("No default trust manager available");
        defaultTrustManager.checkClientTrusted(ax509certificate, s);
    }

    @Override
    public final void checkServerTrusted(X509Certificate ax509certificate[], String s) throws CertificateException
    {
        if (defaultTrustManager == null)
            throw new CertificateException("No default trust manager available");
        defaultTrustManager.checkServerTrusted(ax509certificate, s);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        // An empty array rather than null lets callers iterate the result without a null test.
        if (defaultTrustManager == null)
            return new X509Certificate[0];
        return defaultTrustManager.getAcceptedIssuers();
    }
}
