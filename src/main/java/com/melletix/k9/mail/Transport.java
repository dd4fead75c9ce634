/*
 * Abstract sender for outgoing mail whose getInstance always builds an SmtpTransport, whatever the
 * account. open connects and logs in ahead of sendMessage, and close ends the session.
 */
package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.mail.transport.SmtpTransport;

/**
 * Sends messages through the account's outgoing server.
 */
public abstract class Transport {

    public static Transport getInstance(Account account) throws MessagingException {
        return new SmtpTransport(account);
    }

    /** Connects and logs in. */
    public abstract void open() throws MessagingException;

    public abstract void sendMessage(Message message) throws MessagingException;

    public abstract void close();

    /**
     * Transport and store settings share one URI form, since both directions go through Store's
     * helpers.
     */
    public static String createTransportUri(ServerSettings settings) {
        return Store.createUri(settings);
    }

    public static ServerSettings decodeTransportUri(String uri) {
        return Store.decodeUri(uri);
    }
}
