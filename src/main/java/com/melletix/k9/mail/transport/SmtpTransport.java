/*
 * Sends messages over SMTP using JavaMail, with host, port and credentials decoded from the
 * account's transport URI once at construction. open connects and keeps the connection until
 * close. sendMessage gathers every recipient, hides the Bcc header while the message is serialized
 * and re-parsed into a JavaMail message, and calls open itself before sending.
 */
package com.melletix.k9.mail.transport;

import com.melletix.k9.Account;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSession;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;

/**
 * SMTP through JavaMail, with the settings of the account's transport URI.
 */
public class SmtpTransport extends Transport {
    private final ServerSettings mSettings;
    private final Session mSession;
    /**
     * Null until a connect succeeds and again after close.
     */
    private javax.mail.Transport mConnection;

    public SmtpTransport(Account account) throws MessagingException {
        try {
            mSettings = Transport.decodeTransportUri(account.getTransportUri());
        } catch (IllegalArgumentException e) {
            throw new MessagingException("Invalid transport URI", e);
        }
        mSession = ServerSession.create(mSettings, "smtp", false);
    }

    @Override
    public void open() throws MessagingException {
        // A second open reuses the live connection; mConnection is assigned only after connect
        // returns, so a failed attempt can be retried.
        if (mConnection != null) {
            return;
        }
        try {
            javax.mail.Transport connection = mSession.getTransport("smtp");
            connection.connect(mSettings.host, ServerSession.port(mSettings), mSettings.username, mSettings.password);
            mConnection = connection;
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.loginFailure(e, mSettings, "SMTP");
        }
    }

    /** Sends to the message's To, Cc and Bcc recipients; the Bcc field is not transmitted. */
    @Override
    public void sendMessage(Message message) throws MessagingException {
        List<InternetAddress> recipients = new ArrayList<InternetAddress>();
        // Every recipient type, Bcc included, goes into the envelope list; InternetAddress is
        // built with strict set to false, so addresses are parsed leniently.
        for (Message.RecipientType type : Message.RecipientType.values()) {
            for (Address address : message.getRecipients(type)) {
                try {
                    recipients.add(new InternetAddress(address.getAddress(), false));
                } catch (javax.mail.internet.AddressException e) {
                    throw new MessagingException("Invalid recipient " + address.getAddress(), e);
                }
            }
        }
        if (recipients.isEmpty()) {
            throw new MessagingException("The message has no recipients");
        }
        String[] bcc = message.getHeader("Bcc");
        // Removed before writeTo so the Bcc addresses reach the envelope but not the transmitted
        // headers; the finally block adds each value back, on success or failure, so the caller's
        // message keeps its Bcc values.
        message.removeHeader("Bcc");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            message.writeTo(out);
            // Re-parsing the serialized bytes gives JavaMail its own message object to send.
            javax.mail.internet.MimeMessage wire = new javax.mail.internet.MimeMessage(mSession,
                    new ByteArrayInputStream(out.toByteArray()));
            open();
            mConnection.sendMessage(wire, recipients.toArray(new InternetAddress[recipients.size()]));
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't send message", e);
        } catch (IOException e) {
            throw ServerSession.failure("Can't send message", e);
        } finally {
            for (String value : bcc) {
                message.addHeader("Bcc", value);
            }
        }
    }

    @Override
    public void close() {
        if (mConnection != null) {
            try {
                // Errors from close are ignored and the field is cleared, so the next open
                // connects again.
                mConnection.close();
            } catch (javax.mail.MessagingException e) {
                // The connection is dropped either way.
            }
            mConnection = null;
        }
    }
}
