/*
 * A HostnameVerifier whose verify returns true for every hostname and session; its private
 * constructor keeps other classes from creating one.
 */
package com.jalnovia.uid.sdk.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class TrustAnyHostnameVerifier implements HostnameVerifier {

    private TrustAnyHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }

}
