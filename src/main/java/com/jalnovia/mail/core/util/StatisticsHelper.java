/*
 * Turns each event, and each page with its time on screen, into a JSON object. send then adds the
 * set phone number, the wall-clock time and the context's package name to it. The result goes to a
 * single background thread, which posts it form-encoded to the system log URL. Page durations come
 * from start times kept in a shared map, so onPageStart must run for a page before its onPageEnd,
 * or the duration is sent as 0. initAsync must run before getChannelName, which reads the stored
 * application context.
 */
package com.jalnovia.mail.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.jalnovia.mail.business.config2.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage statistics: each event (and each page shown, with its time on screen) goes as JSON to the
 * system log of ServerUrls, one after the other on a background thread.
 */
public class StatisticsHelper {
    private static final String TAG = StatisticsHelper.class.getSimpleName();
    /**
     * Uploads run one at a time, in the order send queued them, off the caller's thread.
     */
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();
    /**
     * Page name to its elapsedRealtime at start; every access locks on the map itself. A page
     * started twice keeps only the later time.
     */
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    /**
     * Null until initAsync runs.
     */
    private static Context appContext;
    private static String phoneNumber;

    public static void initAsync(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    /**
     * The channel the client was built for, from the CHANNEL meta-data of the manifest; throws
     * when there is none.
     */
    public static String getChannelName() throws PackageManager.NameNotFoundException {
        ApplicationInfo info = appContext.getPackageManager()
                .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data; that case and a missing
        // CHANNEL both end in NameNotFoundException.
        String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
        if (channel == null) {
            throw new PackageManager.NameNotFoundException("CHANNEL");
        }
        return channel;
    }

    /**
     * The context is used only for its package name in send. A null data map leaves the "data" key
     * out; otherwise the map becomes a nested JSON object.
     */
    public static void recordEvent(Context context, String eventId, Map<String, String> data, String description) {
        JSONObject event = new JSONObject();
        try {
            event.put("code", eventId);
            event.put("description", description);
            if (data != null) {
                event.put("data", new JSONObject(data));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(context, event);
    }

    public static void recordSimpleEvent(Context context, String eventId, String description) {
        recordEvent(context, eventId, null, description);
    }

    public static void onEvent(Context context, String eventId, String description) {
        recordEvent(context, eventId, null, description);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> data, String description) {
        recordEvent(context, eventId, data, description);
    }

    /**
     * A page comes on screen.
     */
    public static void onPageStart(Context context, String page) {
        synchronized (pageStarts) {
            pageStarts.put(page, SystemClock.elapsedRealtime());
        }
    }

    /**
     * A page leaves the screen: sent with the time it was shown.
     */
    public static void onPageEnd(Context context, String page) {
        Long start;
        synchronized (pageStarts) {
            // Removing the start means a second onPageEnd for the same page finds none and sends
            // duration 0.
            start = pageStarts.remove(page);
        }
        JSONObject event = new JSONObject();
        try {
            event.put("code", "page");
            event.put("page", page);
            // elapsedRealtime is monotonic, so a change of the wall clock does not skew the
            // result: a start at 10000 ms and an end at 13500 ms give 3500.
            event.put("duration", start == null ? 0 : SystemClock.elapsedRealtime() - start);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(context, event);
    }

    /**
     * Only starts timing the page; nothing is sent.
     */
    public static void switchPage(Context context, String page) {
        onPageStart(context, page);
    }

    /**
     * Ends the page and sends its duration, as onPageEnd does.
     */
    public static void initUserTracking(Context context, String page) {
        onPageEnd(context, page);
    }

    /**
     * The screen of the activity leaves the foreground.
     */
    public static void onPause(Context context) {
        // The description is the simple class name of the given context, such as the activity's
        // class.
        recordSimpleEvent(context, "pause", context.getClass().getSimpleName());
    }

    private static void send(Context context, JSONObject event) {
        try {
            // Added to the caller's object, overwriting any keys of the same name it already had.
            event.put("phonenum", phoneNumber);
            event.put("time", System.currentTimeMillis());
            event.put("package", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Serialised here, before queuing, so the background task gets a fixed string.
        final String logInfo = event.toString();
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                upload(logInfo);
            }
        });
    }

    private static void upload(String logInfo) {
        HttpURLConnection conn = null;
        try {
            // The URL is read at each upload, so a change in ServerUrls applies to events still
            // queued.
            conn = (HttpURLConnection) new URL(ServerUrls.getSystemLogUrl()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                // The JSON is URL-encoded as one form field, so {"code":"page"} is sent as
                // logInfo=%7B%22code%22%3A%22page%22%7D.
                out.write(("logInfo=" + URLEncoder.encode(logInfo, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode completes the request; a status other than 200 is only logged, and
            // the event is not sent again.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "system log answered " + conn.getResponseCode());
            }
        } catch (IOException e) {
            // A network failure is logged and the event is dropped.
            Log.w(TAG, "system log not reached: " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
