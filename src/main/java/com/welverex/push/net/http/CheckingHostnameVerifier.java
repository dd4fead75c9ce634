/*
 * Delegates each HTTPS hostname check to the platform's default verifier, so a host passes only
 * when that default check accepts it.
 */
package com.welverex.push.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class CheckingHostnameVerifier implements javax.net.ssl.HostnameVerifier{

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
