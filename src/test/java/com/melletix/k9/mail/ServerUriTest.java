/*
 * Encodes IMAP server settings into a store URI with Store.createStoreUri and decodes it with
 * Store.decodeStoreUri. Type, host, port, security, user name and password must come back
 * unchanged, including a password holding a colon, at sign, percent, plus and space, which must be
 * escaped so they are not read as URI separators or escapes.
 */
package com.melletix.k9.mail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The store and transport URIs that the login builds and the settings screens read back. */
public class ServerUriTest {

    @Test
    public void credentialsWithSeparatorsSurviveTheRoundTrip() {
        String uri = Store.createStoreUri(new ServerSettings("IMAP", "imap.example.com", 993,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, "me@example.com", "p:a@ss%+ 1", null));
        ServerSettings settings = Store.decodeStoreUri(uri);
        assertEquals("IMAP", settings.type);
        assertEquals("imap.example.com", settings.host);
        assertEquals(993, settings.port);
        assertEquals(ConnectionSecurity.SSL_TLS_REQUIRED, settings.connectionSecurity);
        assertEquals("me@example.com", settings.username);
        assertEquals("p:a@ss%+ 1", settings.password);
    }
}
