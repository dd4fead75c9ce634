package com.melletix.k9.activity;

/**
 * A quoted HTML message with two points to insert at: the header point (where the quote
 * starts) and the footer point (where it ends). The user's own text goes before or after the
 * quote.
 */
public class InsertableHtmlContent {

    public enum InsertionLocation {
        BEFORE_QUOTE, AFTER_QUOTE
    }

    private StringBuilder mQuotedContent = new StringBuilder();
    private int mHeaderInsertionPoint;
    private int mFooterInsertionPoint;
    private String mUserContent = "";
    private InsertionLocation mInsertionLocation = InsertionLocation.BEFORE_QUOTE;

    public void setQuotedContent(StringBuilder content) {
        mQuotedContent = content;
    }

    public String getQuotedContent() {
        return mQuotedContent.toString();
    }

    public void setHeaderInsertionPoint(int point) {
        mHeaderInsertionPoint = point;
    }

    public void setFooterInsertionPoint(int point) {
        mFooterInsertionPoint = point;
    }

    /** Inserts at the header point; the footer point moves along. */
    public void insertIntoQuotedHeader(String content) {
        mQuotedContent.insert(mHeaderInsertionPoint, content);
        mFooterInsertionPoint += content.length();
    }

    /** Inserts at the footer point; the footer point moves past the inserted text. */
    public void insertIntoQuotedFooter(String content) {
        mQuotedContent.insert(mFooterInsertionPoint, content);
        mFooterInsertionPoint += content.length();
    }

    public void setUserContent(String content) {
        mUserContent = content == null ? "" : content;
    }

    public void setInsertionLocation(InsertionLocation location) {
        mInsertionLocation = location;
    }

    /** The quoted content with the user's text inserted. */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(mQuotedContent);
        result.insert(mInsertionLocation == InsertionLocation.BEFORE_QUOTE ? mHeaderInsertionPoint
                : mFooterInsertionPoint, mUserContent);
        return result.toString();
    }
}
