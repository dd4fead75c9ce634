package com.jalnovia.acsdk.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes a log record as plain text: its message with its parameters filled in, then the stack
 * trace of its exception. LOGCAT leaves out the time, level and source, which logcat shows itself.
 */
public class PlainTextFormatter extends Formatter
{
    public static final PlainTextFormatter LOGCAT = new PlainTextFormatter();

    private PlainTextFormatter()
    {
    }

    @Override
    public String format(LogRecord record)
    {
        StringBuilder text = new StringBuilder(formatMessage(record));
        if (record.getThrown() != null)
        {
            StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            text.append('\n').append(trace);
        }
        return text.toString();
    }
}
