/*
 * Opens remote stores and converts server settings to and from the URI form above. createUri
 * writes the scheme from type and security, then the encoded credentials with the mechanism name,
 * the host, the port and the query. decodeUri reads the same pieces back through java.net.URI and
 * fills a missing port from defaultPort. The round trip is not exact: a null password returns as
 * an empty string, a null auth type as PLAIN, a port of zero as the protocol default, and the
 * client certificate alias is never written.
 */
package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.mail.store.RemoteStore;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A store of folders, local or on a server, and the codec of server URIs.
 *
 * A server URI reads type[+ssl+|+tls+]://user:password:AUTH@host:port?key=value, with the user
 * and password URL-encoded: "imap+ssl+://me%40example.com:secret:PLAIN@imap.example.com:993".
 * The user information may stop after the password, or be absent.
 */
public abstract class Store {

    public abstract Folder getFolder(String name);

    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    /** Logs in to the server, or fails with the reason. */
    public abstract void checkSettings() throws MessagingException;

    /**
     * Builds a new RemoteStore on every call.
     */
    public static Store getRemoteInstance(Account account) throws MessagingException {
        return new RemoteStore(account);
    }

    public static String createStoreUri(ServerSettings settings) {
        return createUri(settings);
    }

    public static ServerSettings decodeStoreUri(String uri) {
        return decodeUri(uri);
    }

    static String createUri(ServerSettings settings) {
        // The type is lower-cased and security becomes a scheme suffix; NONE adds nothing, so IMAP
        // with SSL gives "imap+ssl+".
        StringBuilder uri = new StringBuilder(settings.type.toLowerCase());
        if (settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) {
            uri.append("+ssl+");
        } else if (settings.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
            uri.append("+tls+");
        }
        uri.append("://");
        // User info is written only when there is a user name; a null password is written as an
        // empty field.
        if (settings.username != null) {
            uri.append(encode(settings.username)).append(':').append(encode(settings.password))
                    .append(':').append((settings.authenticationType == null ? AuthType.PLAIN : settings.authenticationType).name())
                    .append('@');
        }
        uri.append(settings.host);
        // A port of zero or less is left out, and decodeUri then uses the protocol default.
        if (settings.port > 0) {
            uri.append(':').append(settings.port);
        }
        Map<String, String> extra = settings.getExtra();
        if (extra != null) {
            char separator = '?';
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                // getExtra gives a copy or null; the first pair follows '?', the rest follow '&'.
                uri.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                separator = '&';
            }
        }
        return uri.toString();
    }

    static ServerSettings decodeUri(String uriString) {
        URI uri;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid server URI", e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException("No server URI", e);
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        // The type is the scheme before its first '+', upper-cased: "imap+ssl+" gives "IMAP".
        String type = (scheme.indexOf('+') > 0 ? scheme.substring(0, scheme.indexOf('+')) : scheme).toUpperCase();
        ConnectionSecurity security = scheme.contains("+ssl") ? ConnectionSecurity.SSL_TLS_REQUIRED
                : scheme.contains("+tls") ? ConnectionSecurity.STARTTLS_REQUIRED : ConnectionSecurity.NONE;
        String username = null;
        String password = null;
        AuthType authType = null;
        if (uri.getRawUserInfo() != null) {
            // The raw user info is split before decoding, so an encoded ':' (%3A) stays inside its
            // field. The -1 limit keeps empty fields: "me::PLAIN" gives a password of "".
            String[] info = uri.getRawUserInfo().split(":", -1);
            username = decode(info[0]);
            if (info.length > 1) {
                password = decode(info[1]);
            }
            // Any user info implies PLAIN unless the third field names another AuthType constant
            // exactly; valueOf is case-sensitive.
            authType = AuthType.PLAIN;
            if (info.length > 2) {
                try {
                    authType = AuthType.valueOf(info[2]);
                } catch (IllegalArgumentException e) {
                    // An unknown mechanism falls back to PLAIN.
                }
            }
        }
        Map<String, String> extra = new LinkedHashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without '=' or with an empty key are dropped.
                if (eq > 0) {
                    extra.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        // getPort returns -1 when the URI has no port.
        int port = uri.getPort() > 0 ? uri.getPort() : defaultPort(type, security);
        return new ServerSettings(type, uri.getHost(), port, security, authType, username, password, null, extra);
    }

    private static int defaultPort(String type, ConnectionSecurity security) {
        boolean ssl = security == ConnectionSecurity.SSL_TLS_REQUIRED;
        if ("IMAP".equals(type)) {
            return ssl ? 993 : 143;
        } else if ("POP3".equals(type)) {
            return ssl ? 995 : 110;
        } else if ("SMTP".equals(type)) {
            // SMTP with STARTTLS gives 587; an unknown type gives -1, which is stored as it is.
            return ssl ? 465 : security == ConnectionSecurity.STARTTLS_REQUIRED ? 587 : 25;
        }
        return -1;
    }

    private static String encode(String s) {
        try {
            // A null becomes an empty string; URLEncoder writes a space as '+' and a '+' as %2B.
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
            // % escape.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
