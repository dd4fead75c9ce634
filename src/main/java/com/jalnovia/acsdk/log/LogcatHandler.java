/*
 * Sends java.util.logging records to Android logcat through one shared handler. Each record is
 * formatted, cut into chunks of at most 3000 characters, and each chunk is written under the
 * record's logger name as tag. The logcat priority for a chunk is chosen from the record's level.
 */
package com.jalnovia.acsdk.log;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * A {@link Handler} implementation which allows for logging in logcat.
 */
public class LogcatHandler extends Handler
{
    /**
     * Single shared instance; the private constructor stops any other from being created.
     */
    public static final LogcatHandler INSTANCE = new LogcatHandler();

    private static final int MAX_LINE_LENGTH = 3000;

    private LogcatHandler()
    {
        setFormatter(PlainTextFormatter.LOGCAT);
        setLevel(Level.ALL);
    }

    @Override
    public void publish(final LogRecord record)
    {
        final String message = getFormatter().format(record);
        final int level = record.getLevel().intValue();
        final int length = message.length();
        for (int i = 0; i < length; i += MAX_LINE_LENGTH)
        {
            // Example: a 7000-character message gives chunks 0–3000, 3000–6000 and 6000–7000,
            // while an empty message logs nothing because the loop body never runs.
            final String line = message.substring(i, NumberUtils.min(i + MAX_LINE_LENGTH, length));
            // Levels map by threshold: SEVERE and above go to error, WARNING to warn, INFO and
            // CONFIG to info, FINE and FINER to debug, and FINEST and below to verbose.
            if (level >= Level.SEVERE.intValue())
            {
                Log.e(record.getLoggerName(), line);
            }
            else if (level >= Level.WARNING.intValue())
            {
                Log.w(record.getLoggerName(), line);
            }
            else if (level >= Level.CONFIG.intValue())
            {
                Log.i(record.getLoggerName(), line);
            }
            else if (level >= Level.FINER.intValue())
            {
                Log.d(record.getLoggerName(), line);
            }
            else
            {
                Log.v(record.getLoggerName(), line);
            }
        }
    }

    @Override
    public void close()
    {
        // nothing to close
    }

    @Override
    public void flush()
    {
        // nothing to flush
    }
}
