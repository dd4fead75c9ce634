/*
 * Static logger with a level filter for Logcat and a side channel of captures: each captured
 * stream gets every line regardless of level, stamped with the time and tag. startCapture reserves
 * an id on the calling thread, captureTo attaches a stream to that id and schedules onEnd on a
 * shared daemon timer, and stopCapture detaches the stream. When a line would go nowhere, it is
 * not even formatted.
 */
package com.jalnovia.android.util;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Logs to the console at or above the set level (0 logs everything, Integer.MAX_VALUE nothing). A
 * capture also copies every line, whatever the level, to a stream for a while.
 */
public class Logger {
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    /**
     * Starts at Integer.MAX_VALUE, so nothing reaches the console until setLevel lowers it;
     * volatile so logging threads see a change at once.
     */
    private static volatile int level = Integer.MAX_VALUE;

    /**
     * Ids start at 1, so 0 in lastCapture means no capture has been started.
     */
    private static final AtomicInteger captureIds = new AtomicInteger(0);
    private static final Map<Integer, OutputStream> captures = new ConcurrentHashMap<Integer, OutputStream>();
    /**
     * Fallback for captureTo on a thread that never called startCapture; it stays 0 while no
     * capture has been started.
     */
    private static volatile int lastCapture = 0;
    /**
     * Lets startCapture and captureTo pair up on one thread even when other threads start captures
     * in between.
     */
    private static final ThreadLocal<Integer> threadCapture = new ThreadLocal<Integer>();
    private static Timer timer;

    public static void setLevel(int value) {
        level = value;
    }

    public static void debug(String tag, String format, Object... args) {
        log(DEBUG, tag, null, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        log(INFO, tag, null, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        log(WARN, tag, null, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        log(ERROR, tag, null, format, args);
    }

    public static void error(String tag, Throwable error, String format, Object... args) {
        log(ERROR, tag, error, format, args);
    }

    public static void exception(String tag, Throwable error, String format, Object... args) {
        log(ERROR, tag, error, format, args);
    }

    /**
     * Opens a capture and returns its id; captureTo gives it a stream.
     */
    public static int startCapture() {
        int id = captureIds.incrementAndGet();
        threadCapture.set(id);
        lastCapture = id;
        return id;
    }

    /**
     * Sends the lines of the last capture started on this thread (else the last started) to out, and runs onEnd
     * after duration ms.
     */
    public static synchronized void captureTo(OutputStream out, long duration, final Runnable onEnd) {
        Integer id = threadCapture.get();
        // The thread's id is used once, so a second captureTo without a new startCapture falls
        // back to lastCapture.
        threadCapture.remove();
        // If no capture was ever started, the key is 0, and only stopCapture(0) removes that
        // stream.
        captures.put(id != null ? id : lastCapture, out);
        // The timer is created lazily under the class lock, and as a daemon so pending ends don't
        // keep the process alive.
        if (timer == null) {
            timer = new Timer("Logger-capture", true);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // onEnd runs on the timer's thread after duration ms; the stream stays attached
                // until stopCapture is called.
                onEnd.run();
            }
        }, duration);
    }

    public static void stopCapture(int id) {
        captures.remove(id);
    }

    private static void log(int priority, String tag, Throwable error, String format, Object... args) {
        // Example: with level WARN (3), an info call (2) skips the console but still feeds any
        // open captures.
        boolean console = priority >= level;
        if (!console && captures.isEmpty()) {
            return;
        }
        String message;
        try {
            // Without args the format is used as is, so a literal % in a plain message is kept; a
            // bad pattern falls back to the raw format.
            message = args == null || args.length == 0 ? format : String.format(format, args);
        } catch (Exception e) {
            message = format;
        }
        if (console) {
            switch (priority) {
                case DEBUG:
                    Log.d(tag, message, error);
                    break;
                case INFO:
                    Log.i(tag, message, error);
                    break;
                case WARN:
                    Log.w(tag, message, error);
                    break;
                // ERROR and any unknown priority go to Log.e.
                default:
                    Log.e(tag, message, error);
                    break;
            }
        }
        if (!captures.isEmpty()) {
            // The line is built once per call and shared by all streams, e.g. "<time> Tag: text
            // (java.io.IOException: x)".
            String line = DateFormats.getDefaultFormat().format(new java.util.Date()) + " " + tag + ": " + message
                    + (error != null ? " (" + error + ")" : "") + "\n";
            byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
            for (OutputStream out : captures.values()) {
                // A stream whose write fails is passed over silently and stays attached; the other
                // streams still get the line.
                try {
                    // Locking on each stream keeps lines from concurrent threads whole within that
                    // stream.
                    synchronized (out) {
                        out.write(bytes);
                        out.flush();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
