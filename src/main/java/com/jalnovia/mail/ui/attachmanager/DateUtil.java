/*
 * Formats dates as "yyyy-MM-dd HH:mm:ss" through one shared static formatter, or through a new
 * formatter per call for any other pattern.
 */
package com.jalnovia.mail.ui.attachmanager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
  private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public static String formatDate(Date date) {
    return FORMAT.format(date);
  }
  
  public static String formatDateWithPattern(Date date, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    return format.format(date);
  }
}
