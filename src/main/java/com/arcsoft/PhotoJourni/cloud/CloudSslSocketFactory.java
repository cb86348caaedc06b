/*
 * Apache HttpClient socket factory whose sockets come from its own TLS context. That context is
 * set up with one trust manager built from this factory and the given service client. Both
 * createSocket overloads go through that context's socket factory instead of the parent's.
 */
package com.arcsoft.PhotoJourni.cloud;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class CloudSslSocketFactory extends SSLSocketFactory
{
	final CloudServiceClient delegate;
	/**
	 * Created per instance. Java runs this initializer right after super(keystore) returns, so the
	 * context exists when the constructor body calls init.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public CloudSslSocketFactory(final CloudServiceClient CloudServiceClient, KeyStore keystore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
	{
		super(keystore);
		this.delegate = CloudServiceClient;
		sslContext.init(null, new TrustManager[] {new CloudTrustManager(this, CloudServiceClient)}, null);
	}

	@Override
	public final Socket createSocket() throws IOException
	{
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException
	{
		return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
