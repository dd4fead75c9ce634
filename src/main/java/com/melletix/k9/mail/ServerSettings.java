package com.melletix.k9.mail;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of an incoming or outgoing server, as held in a store or transport URI. type is
 * "IMAP", "POP3" or "SMTP".
 */
public class ServerSettings {
    public final String type;
    public final String host;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    public final String clientCertificateAlias;
    private final Map<String, String> extra;

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
            AuthType authenticationType, String username, String password, String clientCertificateAlias) {
        this(type, host, port, connectionSecurity, authenticationType, username, password, clientCertificateAlias, null);
    }

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
            AuthType authenticationType, String username, String password, String clientCertificateAlias,
            Map<String, String> extra) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.clientCertificateAlias = clientCertificateAlias;
        this.extra = extra == null || extra.isEmpty() ? null : new HashMap<String, String>(extra);
    }

    /** Further settings of the store (the URI's query parameters), or null. */
    public Map<String, String> getExtra() {
        return extra == null ? null : new HashMap<String, String>(extra);
    }
}
