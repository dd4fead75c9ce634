package com.melletix.k9.mail;

/**
 * How a server login is made. PLAIN sends the user name and password (or token) as given.
 */
public enum AuthType {
    PLAIN
}
