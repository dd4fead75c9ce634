/*
 * Holds a page of results, a total count with its item list, plus a nested Span value that records
 * a piece of text with its start, end and length.
 */
package com.jalnovia.android.push.net;

import java.util.ArrayList;
import java.util.List;

public class ItemList
{
  private int total;
  private List items = new ArrayList();

  public ItemList(int total, List items) {
    this.total = total;
    this.items = items;
  }

  public int getTotal() {
    return this.total;
  }

  public List getItems() {
    return this.items;
  }

  public static class Span
  {
    private String text;
    private int start;
    private int end;
    private int length;

    public Span(String text, int start, int end, int length)
    {
      this.text = text;
      this.start = start;
      this.end = end;
      this.length = length;
    }

    public String getText() {
      return this.text;
    }

    public int getStart() {
      return this.start;
    }

    public int getLength() {
      return this.length;
    }

    /**
     * Two spans are equal only when text, start, end and length all match; end has no getter but
     * still takes part here.
     */
    public boolean equals(Object obj) {
      boolean result;
      if (this == obj) {
        result = true;
      }
      else if ((obj instanceof Span)) {
        Span span = (Span)obj;
        result = (this.text.equals(span.text)) && (this.start == span.start) && (this.end == span.end) && (this.length == span.length);
      }
      else {
        result = false;
      }
      return result;
    }
    /**
     * Sums the text hash and the three ints, consistent with equals; e.g. spans ("a",1,2,1) and
     * ("a",2,1,1) share a hash but are not equal.
     */
    public int hashCode() {
      return this.text.hashCode() + this.start + this.end + this.length;
    }
  }
}
