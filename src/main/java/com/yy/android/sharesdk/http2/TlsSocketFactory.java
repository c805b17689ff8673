/*
 * An Apache SSLSocketFactory that takes its sockets from a TLS SSLContext and checks the host name
 * on sockets it layers over an existing connection.
 */
package com.yy.android.sharesdk.http2;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

	/**
	 * @ClassName: TlsSocketFactory 
	 */
	public class TlsSocketFactory extends SSLSocketFactory {
	    /**
	     * Field initializers run before the rest of the constructor body, so init can be called on
	     * this right after super.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	    public TlsSocketFactory(KeyStore keyStore)
	            throws NoSuchAlgorithmException, KeyManagementException,
	            KeyStoreException, UnrecoverableKeyException {
	        // The key store only configures the parent class; both overridden creators below take
	        // their sockets from sslContext.
	        super(keyStore);
	
	        // null trust managers: the platform's default certificate checks apply
	        sslContext.init(null, null, null);
	    }
	
	    @Override
	    public Socket createSocket(Socket socket, String host, int port,    boolean autoClose) throws IOException {
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,port, autoClose);
	        // The verifier throws an IOException when the name does not match, so no socket is
	        // returned for the wrong host.
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }
	
	    @Override
	    public Socket createSocket() throws IOException {
	        // Returns an unconnected socket; no host check happens here.
	        return sslContext.getSocketFactory().createSocket();
	    }
}
