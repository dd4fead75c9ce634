/*
 * X509TrustManager whose two check methods return without inspecting the certificate chain or auth
 * type, and whose getAcceptedIssuers returns null; it holds an SSLSocketFactoryEx reference.
 */
package com.valvalio.openplatform.https;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

	final SSLSocketFactoryEx outer;

	TrustAllManager(SSLSocketFactoryEx outer) {
		this.outer = outer;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

}
