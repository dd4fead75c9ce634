/*
 * Server connection security, written into store URIs as +ssl+ or +tls+.
 */
package com.melletix.k9.mail;

public enum ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
