/*
 * Helpers shared by the message, part and body classes: unfolding, decoding and encoding header
 * values, splitting type and parameters out of structured headers, and walking a part tree to find
 * text, attachments, names and a preview. setBodyHeaders is where a part's Content-Type and
 * transfer encoding are made to match its body class.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Multipart;
import com.melletix.k9.mail.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import javax.mail.internet.ParameterList;
import javax.mail.internet.ParseException;

/**
 * Header decoding and lookups in a part tree.
 */
public class MimeUtility {
    /**
     * Most characters a preview may hold.
     */
    private static final int PREVIEW_LENGTH = 512;

    public static String unfold(String s) {
        if (s == null) {
            return null;
        }
        // Only CR and LF go and folding whitespace stays, so "a", CRLF, " b" gives "a b".
        return s.replaceAll("\r|\n", "");
    }

    /** Unfolds a header value and decodes its MIME encoded words. */
    public static String unfoldAndDecode(String s) {
        if (s == null) {
            return null;
        }
        String unfolded = unfold(s);
        try {
            return javax.mail.internet.MimeUtility.decodeText(unfolded);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset in an encoded word leaves the text undecoded.
            return unfolded;
        }
    }

    /** The value as it may stand in a header: encoded words when it holds non-ASCII text. */
    static String encodeIfNeeded(String value) {
        for (int i = 0; i < value.length(); i++) {
            // One char above 127 is enough to encode the whole value as UTF-8 base64 encoded
            // words; pure ASCII is returned unchanged.
            if (value.charAt(i) > 127) {
                try {
                    return javax.mail.internet.MimeUtility.encodeText(value, "utf-8", "B");
                } catch (UnsupportedEncodingException e) {
                    return value;
                }
            }
        }
        return value;
    }

    /** The lower-case type/subtype of a Content-Type value. */
    public static String getMimeType(String contentType) {
        if (contentType == null) {
            return "text/plain";
        }
        int semicolon = contentType.indexOf(';');
        String type = semicolon < 0 ? contentType : contentType.substring(0, semicolon);
        // Drops parameters, folding and case: "Text/HTML; charset=utf-8" gives "text/html".
        return unfold(type).trim().toLowerCase();
    }

    /** A parameter of a structured header value (Content-Type, Content-Disposition), or null. */
    public static String getHeaderParameter(String value, String name) {
        if (value == null) {
            return null;
        }
        int semicolon = value.indexOf(';');
        if (semicolon < 0) {
            return null;
        }
        try {
            // ParameterList parses from the first ';' on, so "attachment; filename="a.pdf"" with
            // "filename" gives "a.pdf"; a malformed list gives null.
            return new ParameterList(unfold(value.substring(semicolon))).get(name);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Sets the Content-Type and transfer encoding that the body is written in. */
    static void setBodyHeaders(Part part, Body body) {
        if (body instanceof Multipart) {
            // The multipart's own type with its boundary; multipart bodies are written without a
            // transfer encoding.
            part.setHeader("Content-Type", ((Multipart) body).getContentType());
            part.removeHeader("Content-Transfer-Encoding");
        } else if (body instanceof TextBody) {
            // Keeps a text subtype but forces other types to text/plain, and replaces any charset
            // with utf-8 because TextBody always writes UTF-8: "application/json" becomes
            // "text/plain; charset=utf-8".
            String mimeType = part.getHeader("Content-Type").length == 0 ? "text/plain" : part.getMimeType();
            if (!mimeType.startsWith("text/")) {
                mimeType = "text/plain";
            }
            part.setHeader("Content-Type", mimeType + "; charset=utf-8");
            part.setHeader("Content-Transfer-Encoding", "quoted-printable");
        } else if (body instanceof BinaryBody) {
            // Only the encoding changes; the existing Content-Type, name parameter included,
            // stays.
            part.setHeader("Content-Transfer-Encoding", "base64");
        }
    }

    /** The first part of the tree, in part order, of the given type. */
    public static Part findFirstPartByMimeType(Part part, String mimeType) {
        // Depth first in part order; a part holding a Multipart is never returned itself.
        if (part.getBody() instanceof Multipart) {
            Multipart multipart = (Multipart) part.getBody();
            for (int i = 0; i < multipart.getCount(); i++) {
                Part found = findFirstPartByMimeType(multipart.getBodyPart(i), mimeType);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return part.isMimeType(mimeType) ? part : null;
    }

    /** The text of a text part, or null for other parts. */
    public static String getTextFromPart(Part part) {
        Body body = part.getBody();
        if (body instanceof TextBody) {
            return ((TextBody) body).getText();
        }
        // Text held as bytes, such as a text attachment, is decoded with its charset parameter
        // when Java supports it, else as UTF-8; any failure gives null.
        if (body instanceof BinaryBody && part.getMimeType().startsWith("text/")) {
            String charset = getHeaderParameter(part.getContentType(), "charset");
            try {
                byte[] bytes = readAll(body.getInputStream());
                return new String(bytes, charset != null && Charset.isSupported(charset) ? charset : "UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** A leaf part that is not the message text: marked as attachment, named, or not text. */
    public static boolean isAttachment(Part part) {
        if (part.getBody() instanceof Multipart) {
            return false;
        }
        String disposition = part.getDisposition();
        // getMimeType strips parameters and case, so "ATTACHMENT; filename=x" gives "attachment".
        if (disposition != null && getMimeType(disposition).startsWith("attachment")) {
            return true;
        }
        // Otherwise a named part, or any type but text/plain and text/html, counts: an inline
        // image/png is an attachment, an unnamed inline text/html is not.
        return getPartName(part) != null
                || !(part.isMimeType("text/plain") || part.isMimeType("text/html"));
    }

    public static void collectAttachments(Part part, List<Part> attachments) {
        // Adds leaf attachments depth first; parts holding a multipart are never added themselves.
        if (part.getBody() instanceof Multipart) {
            Multipart multipart = (Multipart) part.getBody();
            for (int i = 0; i < multipart.getCount(); i++) {
                collectAttachments(multipart.getBodyPart(i), attachments);
            }
        } else if (isAttachment(part)) {
            attachments.add(part);
        }
    }

    /** The file name of a part, from Content-Disposition or else Content-Type, decoded. */
    public static String getPartName(Part part) {
        String name = getHeaderParameter(part.getDisposition(), "filename");
        if (name == null) {
            name = getHeaderParameter(part.getContentType(), "name");
        }
        // Null when neither header has a name, since unfoldAndDecode passes null through.
        return unfoldAndDecode(name);
    }

    /** The first characters of the message text, whitespace collapsed, or null. */
    public static String extractPreview(Part part) {
        String text = null;
        // Plain text anywhere in the tree wins over HTML, even when HTML comes first in a
        // multipart/alternative.
        Part textPart = findFirstPartByMimeType(part, "text/plain");
        if (textPart != null) {
            text = getTextFromPart(textPart);
        } else {
            Part htmlPart = findFirstPartByMimeType(part, "text/html");
            if (htmlPart != null) {
                text = HtmlConverter.htmlToText(getTextFromPart(htmlPart));
            }
        }
        if (text == null) {
            return null;
        }
        // Collapses whitespace runs, newlines included, to single spaces, then cuts to 512
        // characters.
        text = text.replaceAll("\\s+", " ").trim();
        return text.length() > PREVIEW_LENGTH ? text.substring(0, PREVIEW_LENGTH) : text;
    }

    /**
     * Reads to the end and always closes the stream, even when reading fails.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static MessagingException wrap(String what, Exception e) {
        // The message reads like "Can't read message: " plus the cause's message, and the cause is
        // kept.
        return new MessagingException(what + ": " + e.getMessage(), e);
    }
}
