package com.melletix.k9.helper;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversions between plain text and HTML for showing and quoting messages.
 */
public class HtmlConverter {
    private static final Pattern LINK = Pattern.compile("(?i)\\b(https?://|mailto:)(?:(?!&(?:lt|gt|quot);)[^\\s<>\"])+");
    private static final Pattern INVISIBLE = Pattern.compile("(?is)<(head|style|script)[^>]*>.*?</\\1\\s*>");

    /** The text shown by the HTML, without style sheets and scripts. */
    public static String htmlToText(String html) {
        if (html == null) {
            return null;
        }
        String visible = INVISIBLE.matcher(html).replaceAll("");
        return Html.fromHtml(visible).toString().replace('\uFFFC', ' ').trim();
    }

    /** Escaped text with its links made clickable and its line breaks kept, for composing. */
    public static String textToHtmlFragment(String text) {
        return linkify(escape(text)).replace("\r\n", "\n").replace("\n", "<br>");
    }

    /** Plain message text as HTML that keeps its layout, its line breaks as tags (styled by cssStylePre). */
    public static String textToHtml(String text) {
        return "<pre class=\"mailtext\">" + textToHtmlFragment(text) + "</pre>";
    }

    /** The style sheet for textToHtml's output. */
    public static String cssStylePre() {
        return "<style type=\"text/css\"> pre.mailtext {white-space: pre-wrap; word-wrap: break-word;"
                + " font-family: sans-serif; margin-top: 0px}</style>";
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String linkify(String escaped) {
        Matcher matcher = LINK.matcher(escaped);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(
                    "<a href=\"" + matcher.group() + "\">" + matcher.group() + "</a>"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
