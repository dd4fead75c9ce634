package com.melletix.k9.mail;

import java.security.cert.CertificateException;
import java.util.Properties;

import javax.mail.Session;
import javax.net.ssl.SSLException;

/**
 * JavaMail sessions for the account's servers, and the translation of JavaMail's failures into
 * the exceptions that callers handle.
 */
public final class ServerSession {
    private static final String TIMEOUT_MS = "30000";

    /**
     * The app's one setting that points every server at this machine (host:port of the back end).
     * With it on, a well-known mail port maps to this machine's test port (port + 3000, as the
     * mail server of the tests and the start command listens) and that server's certificate is
     * trusted.
     */
    private static final String SERVERS_PROPERTY = "womail.servers";

    private static boolean local() {
        return System.getProperty(SERVERS_PROPERTY) != null;
    }

    /** The port to connect to for these settings. */
    public static int port(ServerSettings settings) {
        return local() && settings.port < 1024 ? settings.port + 3000 : settings.port;
    }

    private ServerSession() {
    }

    /** A session for protocol "imap", "pop3" or "smtp" with the settings' security. */
    public static Session create(ServerSettings settings, String protocol, boolean compress) {
        Properties props = new Properties();
        String prefix = "mail." + protocol + ".";
        props.put(prefix + "host", settings.host);
        props.put(prefix + "port", String.valueOf(port(settings)));
        props.put(prefix + "connectiontimeout", TIMEOUT_MS);
        props.put(prefix + "timeout", TIMEOUT_MS);
        if (settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) {
            props.put(prefix + "ssl.enable", "true");
            props.put(prefix + "ssl.checkserveridentity", String.valueOf(!local()));
        } else if (settings.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
            props.put(prefix + "starttls.enable", "true");
            props.put(prefix + "starttls.required", "true");
            props.put(prefix + "ssl.checkserveridentity", String.valueOf(!local()));
        }
        if (local()) {
            props.put(prefix + "ssl.trust", settings.host);
        }
        if ("smtp".equals(protocol)) {
            props.put("mail.smtp.auth", String.valueOf(settings.username != null));
        }
        if ("imap".equals(protocol)) {
            // Reading a message must not mark it as read on the server.
            props.put("mail.imap.peek", "true");
        }
        if (compress) {
            props.put("mail.imap.compress.enable", "true");
        }
        return Session.getInstance(props);
    }

    /** A password that is an access token: "T_" and more than 16 characters. */
    public static boolean isTokenPassword(String password) {
        return password != null && password.startsWith("T_") && password.length() > 16;
    }

    /**
     * The exception for a failed connection or login: a refused token, refused credentials, an
     * invalid certificate, or "Unable to open connection to ... server." for a server that can't
     * be reached.
     */
    public static MessagingException loginFailure(javax.mail.MessagingException e, ServerSettings settings,
            String serverName) {
        if (e instanceof javax.mail.AuthenticationFailedException) {
            String reason = e.getMessage() == null ? "Authentication failed" : e.getMessage();
            if (isTokenPassword(settings.password)) {
                return new AuthenticationTokenFailedException(reason, e);
            }
            return new AuthenticationFailedException(reason, e);
        }
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CertificateException || t instanceof SSLException) {
                return new CertificateValidationException(String.valueOf(t.getMessage()), e);
            }
        }
        return new MessagingException("Unable to open connection to " + serverName + " server.", e);
    }

    /** A failure after login. */
    public static MessagingException failure(String what, Exception e) {
        return new MessagingException(what + ": " + e.getMessage(), e);
    }
}
