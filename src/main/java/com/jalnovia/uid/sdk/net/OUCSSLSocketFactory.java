/*
 * An Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than from the
 * trust store handed to the constructor, which only satisfies the superclass. The layered
 * createSocket wraps an existing socket in TLS and runs the configured hostname verifier before
 * returning it. The no-argument createSocket hands back an unconnected socket from the same
 * context.
 */
package com.jalnovia.uid.sdk.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

class OUCSSLSocketFactory extends SSLSocketFactory {

    /**
     * TLS context that produces every socket this factory returns.
     */
    private SSLContext mSSLContext;

    public OUCSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        mSSLContext = SSLContext.getInstance("TLS");
        // Null trust managers make the context use the platform's default certificate validation.
        mSSLContext.init(null, null, new SecureRandom());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket, then checks the host against the
        // certificate with the configured verifier. The verifier throws IOException on a mismatch,
        // so the socket is not returned.
        SSLSocket sslSocket = (SSLSocket) mSSLContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same context.
        return mSSLContext.getSocketFactory().createSocket();
    }
}
