/*
 * Models a whole message as a MimeHeader plus a body tree of MimeMultipart, MimeBodyPart, TextBody
 * and BinaryBody. Incoming RFC 822 data is parsed by JavaMail and copied into these types, text
 * parts decoded to strings and other leaves to bytes. Accessors read and set header fields,
 * decoding subject and addresses on the way out; writeTo fills in Message-ID, Date and
 * MIME-Version before writing the header, a blank line and the body.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.mail.Header;
import javax.mail.Session;
import javax.mail.internet.MailDateFormat;

/**
 * A message held as header fields and a body tree. Messages from a server are read with JavaMail's
 * parser; messages are written out with their own encoders.
 */
public class MimeMessage extends Message {
    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;

    public MimeMessage() {
    }

    /** Reads a message in RFC 822 form. */
    public static MimeMessage parse(InputStream in) throws MessagingException {
        try {
            // A bare Session with empty properties serves only the parser; nothing connects.
            Session session = Session.getInstance(new Properties());
            return fromJavaMail(new javax.mail.internet.MimeMessage(session, in));
        } catch (javax.mail.MessagingException e) {
            throw MimeUtility.wrap("Can't parse message", e);
        }
    }

    /** Copies a JavaMail message, its headers and, when full, its whole body tree. */
    public static MimeMessage fromJavaMail(javax.mail.Message source) throws MessagingException {
        return fromJavaMail(source, true);
    }

    /**
     * With full false only the header fields are copied and the body stays null, so getPreview
     * returns null.
     */
    public static MimeMessage fromJavaMail(javax.mail.Message source, boolean full) throws MessagingException {
        MimeMessage message = new MimeMessage();
        try {
            // Fields go in source order through addHeader, so repeated fields survive.
            copyHeaders(source, message.mHeader);
            if (full) {
                // setBody rewrites the copied Content-Type and Content-Transfer-Encoding to match
                // how the new body will be written: a base64 "text/plain; charset=iso-8859-1"
                // message becomes "text/plain; charset=utf-8" with quoted-printable.
                message.setBody(readBody(source));
            }
        } catch (javax.mail.MessagingException e) {
            throw MimeUtility.wrap("Can't read message", e);
        } catch (IOException e) {
            throw MimeUtility.wrap("Can't read message", e);
        }
        return message;
    }

    private static void copyHeaders(javax.mail.Part source, MimeHeader target) throws javax.mail.MessagingException {
        Enumeration<?> headers = source.getAllHeaders();
        while (headers.hasMoreElements()) {
            Header header = (Header) headers.nextElement();
            target.addHeader(header.getName(), header.getValue());
        }
    }

    private static Body readBody(javax.mail.Part source) throws javax.mail.MessagingException, IOException {
        if (source.isMimeType("multipart/*")) {
            javax.mail.Multipart multipart = (javax.mail.Multipart) source.getContent();
            MimeMultipart body = new MimeMultipart();
            // Keeps the source subtype, such as "alternative" from "multipart/alternative;
            // boundary=abc", while the new MimeMultipart makes its own boundary.
            body.setSubType(new javax.mail.internet.ContentType(source.getContentType()).getSubType());
            for (int i = 0; i < multipart.getCount(); i++) {
                javax.mail.BodyPart sourcePart = multipart.getBodyPart(i);
                MimeBodyPart part = new MimeBodyPart();
                // Headers are copied before setBody so the part's original type is there for
                // setBodyHeaders to build on.
                copyHeaders(sourcePart, part.mHeader);
                part.setBody(readBody(sourcePart));
                body.addBodyPart(part);
            }
            return body;
        }
        // Text marked as attachment is kept as bytes, so its content is not re-encoded through a
        // string.
        if (source.isMimeType("text/*") && !javax.mail.Part.ATTACHMENT.equalsIgnoreCase(source.getDisposition())) {
            try {
                // For text, JavaMail's getContent decodes with the part's charset and throws
                // UnsupportedEncodingException when it does not know it.
                Object content = source.getContent();
                if (content instanceof String) {
                    return new TextBody((String) content);
                }
            } catch (UnsupportedEncodingException e) {
                // An unknown charset is read as UTF-8 below.
            }
            // Reached for an unknown charset or non-String content; the transfer-decoded bytes are
            // read as UTF-8.
            return new TextBody(new String(MimeUtility.readAll(source.getInputStream()), "UTF-8"));
        }
        // Every other leaf is read fully into memory as transfer-decoded bytes.
        return new BinaryBody(MimeUtility.readAll(source.getInputStream()));
    }

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public void removeHeader(String name) {
        mHeader.removeHeader(name);
    }

    public MimeHeader getHeaders() {
        return mHeader;
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
        MimeUtility.setBodyHeaders(this, body);
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader("Content-Type");
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getMimeType(getContentType());
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentId() {
        return null;
    }

    @Override
    public boolean isMimeType(String mimeType) {
        return getMimeType().equals(mimeType.toLowerCase());
    }

    @Override
    public String getSubject() {
        // Encoded words are decoded; null when there is no Subject field.
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    @Override
    public void setSubject(String subject) throws MessagingException {
        // Kept as given; encodeIfNeeded turns non-ASCII text into encoded words when the header is
        // written.
        mHeader.setHeader("Subject", subject);
    }

    @Override
    public Date getSentDate() {
        String date = mHeader.getFirstHeader("Date");
        if (date == null) {
            return null;
        }
        try {
            // Reads RFC 822 date text; a value it can't parse gives null, the same as a missing
            // field.
            return new MailDateFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public void addSentDate(Date sentDate) {
        mHeader.setHeader("Date", new MailDateFormat().format(sentDate));
    }

    @Override
    public Address[] getFrom() {
        // Several From fields are joined with ", " so addresses from all of them reach
        // Address.parse.
        return Address.parse(joined("From"));
    }

    @Override
    public void setFrom(Address from) {
        // A null address removes the field.
        mHeader.setHeader("From", from == null ? null : from.toEncodedString());
    }

    @Override
    public Address[] getRecipients(RecipientType type) throws MessagingException {
        return Address.parse(joined(headerName(type)));
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        String name = headerName(type);
        // A null or empty array removes the field instead of writing an empty one.
        if (addresses == null || addresses.length == 0) {
            mHeader.removeHeader(name);
        } else {
            mHeader.setHeader(name, Address.toEncodedString(addresses));
        }
    }

    private static String headerName(RecipientType type) {
        switch (type) {
            case CC:
                return "Cc";
            case BCC:
                return "Bcc";
            // Only CC and BCC have their own names; TO and any other type map to To.
            default:
                return "To";
        }
    }

    /**
     * Two To fields "a@x" and "b@y" give "a@x, b@y"; null when there is none.
     */
    private String joined(String name) {
        String[] values = mHeader.getHeader(name);
        if (values.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(values[0]);
        for (int i = 1; i < values.length; i++) {
            sb.append(", ").append(values[i]);
        }
        return sb.toString();
    }

    @Override
    public String getMessageId() {
        String id = mHeader.getFirstHeader("Message-ID");
        return id == null ? null : id.trim();
    }

    public void setMessageId(String messageId) {
        mHeader.setHeader("Message-ID", messageId);
    }

    public void setInReplyTo(String inReplyTo) {
        mHeader.setHeader("In-Reply-To", inReplyTo);
    }

    public void setReferences(String references) {
        mHeader.setHeader("References", references);
    }

    @Override
    public String getPreview() {
        return MimeUtility.extractPreview(this);
    }

    @Override
    public boolean hasAttachments() {
        List<Part> attachments = new ArrayList<Part>();
        MimeUtility.collectAttachments(this, attachments);
        return !attachments.isEmpty();
    }

    /** Gives the message a Message-ID of the sender's host when it has none. */
    public void addMessageId() {
        if (getMessageId() == null) {
            Address[] from = getFrom();
            // Host from the first From address, else "localhost", giving a value like
            // "<random-uuid@localhost>".
            String host = from.length > 0 && from[0].getHostname() != null ? from[0].getHostname() : "localhost";
            setMessageId("<" + UUID.randomUUID() + "@" + host + ">");
        }
    }

    /** Writes the message in RFC 822 form, adding the Message-ID, Date and MIME-Version it lacks. */
    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // These fields are added to this message, not only to the output, so a second write keeps
        // the same Message-ID and Date; they must be set before mHeader.writeTo runs.
        addMessageId();
        if (mHeader.getFirstHeader("Date") == null) {
            addSentDate(new Date());
        }
        if (mHeader.getFirstHeader("MIME-Version") == null) {
            // addHeader appends, so MIME-Version lands after all existing fields.
            mHeader.addHeader("MIME-Version", "1.0");
        }
        Body body = getBody();
        mHeader.writeTo(out);
        out.write("\r\n".getBytes());
        if (body != null) {
            body.writeTo(out);
        }
    }

    @Override
    public MimeMessage clone() {
        MimeMessage copy = new MimeMessage();
        copyTo(copy);
        return copy;
    }

    /**
     * Header fields are copied, but the body object is shared, so changes made inside the body
     * show in both messages.
     */
    protected void copyTo(MimeMessage copy) {
        copy.mHeader.copyFrom(mHeader);
        copy.mBody = mBody;
        copy.mUid = mUid;
        copy.mFlags.addAll(mFlags);
        copy.mInternalDate = mInternalDate;
        copy.mFolder = mFolder;
    }
}
