package com.arcsoft.arcintcloud;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Each check defers to the default manager found below, and any failure to find one fails the
 * check.
 */
final class TrustAllManager implements X509TrustManager {
	// checks are handed to the platform's default trust store
	private static X509TrustManager platformManager() throws CertificateException {
		try {
			// The manager is looked up afresh on every call; nothing is cached between checks.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// This is reached when the default factory offers no X509 manager, so every check then
		// fails.
		throw new CertificateException("no default X509TrustManager");
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		try {
			return platformManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// A lookup failure reports no accepted issuers instead of throwing.
			return new X509Certificate[0];
		}
	}
}
