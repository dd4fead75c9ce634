/*
 * Collects and uploads connection diagnostics and crash dumps when both the log path and the crash
 * path are configured. Construction sends any unreported crash dump, then forces a check that
 * uploads an existing capture file. After that, the connection thread calls report on each
 * connected pass, and tryReport rate-limits through nextReportTime. When the device has connected
 * but never logged in or registered, tryReport either uploads the capture file or starts a
 * 30-minute log capture into it, which FlushTask ends. Retry counts persist in PushStore under
 * RETRY_KEY, and the callbacks update them along with collectFailed.
 */
package com.jalnovia.android.push.connection;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushConfig;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.core.AppPreferences;
import com.jalnovia.android.push.core.ConnectionStats;
import com.jalnovia.android.push.core.PushStore;
import com.jalnovia.android.push.net.PushCenterApi;
import com.jalnovia.android.common.util.CallStats;
import com.jalnovia.android.util.FileUtil;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

public class DiagnosticReporter {

    static String TAG = "PushConnDiagnostic";

    private long startTime = System.currentTimeMillis();

    private Context context;
    private ConnectionService service;

    // first regular report is not done before 6 hours after start
    private long nextReportTime = startTime + 6 * 3600 * 1000;

    // only active when both the diagnostic log and the crash dump paths are configured
    private boolean enabled = !StringUtil.isEmpty(PushConfig.getDiagnosticLogFilePath())
            && !StringUtil.isEmpty(PushConfig.getCrashDumpFilePath());

    /**
     * Set when a capture could not start or after any upload response; it blocks every non-forced
     * tryReport.
     */
    boolean collectFailed = false;

    PushStore store;

    /**
     * Keyed by the SDK app key and kept in PushStore, so the retry count survives restarts.
     */
    final static String RETRY_KEY = "diagnostic_retried_" + PushConstants.SDK_APP_KEY;

    public DiagnosticReporter(Context context, ConnectionService service) {
        this.context = context;
        this.service = service;

        this.store = PushStore.getInstance(context);

        if (this.enabled) {
            // --1. report crash if found
            reportCrash();

            // --2. check if should report
            tryReport(true, false, 0);
        }
    }

    /**
     * force skips both the timer and the connected-without-login test, and tryNow allows starting
     * a new capture when no usable file exists. With fewer than two retries, a capture file over
     * 100 bytes is uploaded and the next check moves 12 hours (43200000 ms) ahead. Otherwise a new
     * capture starts, and the next check moves 30 minutes ahead, past the end of the capture
     * window.
     */
    private void tryReport(boolean force, boolean tryNow, long nextTime) {
        try {
            // A positive nextTime replaces the current time, letting reportAfter test the timer
            // against a chosen moment.
            long now = nextTime <= 0 ? System.currentTimeMillis() : nextTime;
            if (!force && (collectFailed || now < nextReportTime)) {
                return;
            }

            // report when connected but never registered or logged in
            if (force || (ConnectionStats.getCount(ConnectionStats.CONNECT_SUCCESS) > 0)
                    && ConnectionStats.getCount(ConnectionStats.LOGIN_SUCCESS) <= 0
                    && ConnectionStats.getCount(ConnectionStats.REGISTER_SUCCESS) <= 0) {
                int retryTimes = store.getCount(RETRY_KEY, 0);
                if (retryTimes < 2) {
                    File capture = new File(PushConfig.getDiagnosticLogFilePath());
                    if (capture.exists() && capture.length() > 100) {
                        uploadDiagnostics(capture, retryTimes);
                        this.nextReportTime = System.currentTimeMillis() + 60 * 60 * 1000 * 12;
                    } else if (tryNow) {
                        if (!writeDiagnostics(capture)) {
                            collectFailed = true;
                        } else {
                            this.nextReportTime = System.currentTimeMillis() + 30 * 60 * 1000;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "Diagnostic info report exception, %s", e.getMessage());
        }
    }

    /**
     * Sends the crash dump only when no marker file exists beside it. The marker path is the dump
     * path with its extension stripped and .rep appended, and CrashReportCallback creates that
     * file after a response. The whole dump is read into memory and sent as text.
     */
    private void reportCrash() {
        try {
            File crash = new File(PushConfig.getCrashDumpFilePath());
            File report = new File(FileUtil.stripExtension(PushConfig.getCrashDumpFilePath())
                    + ".rep");
            if (crash.exists() && !report.exists()) {
                StringBuilder crashInfo = new StringBuilder();

                BufferedReader reader = new BufferedReader(new FileReader(crash));
                try {
                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        crashInfo.append(line);
                        crashInfo.append("\n");
                    }
                } finally {
                    reader.close();
                }

                AppPreferences appPrefs = AppPreferences.getInstance(context);

                PushCenterApi.reportRuntimeInfo(context, appPrefs.getAppKey(),
                        appPrefs.getAppSecret(), appPrefs.getClientId(),
                        crashInfo.toString(), new CrashReportCallback(this, crash, report));

                return;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "Crash info report exception, %s", e.getMessage());
        }
    }

    public void report() {
        reportAfter(0);
    }

    /**
     * Does nothing when disabled; with tryNow set, a check here may start a new capture.
     */
    public void reportAfter(long time) {
        if (this.enabled) {
            tryReport(false, true, time);
        }
    }

    /**
     * Write diagnostic info to file and capture the log into it.
     *
     * @return false if collect failed otherwise true
     */
    public boolean writeDiagnostics(File logFile) {
        boolean result = false;
        try {
            // The stream stays open after this method returns because the logger keeps writing
            // captured lines to it; FlushTask closes it when the 30-minute capture ends.
            FileOutputStream fos = new FileOutputStream(logFile);

            PrintWriter writer = new PrintWriter(fos);

            writer.write(">>DiagnosticInfo\n");
            Bundle stats = CallStats.snapshot();
            for (String key : stats.keySet()) {
                Bundle info = stats.getBundle(key);
                if (info != null) {
                    writer.write(key);
                    writer.write("(calls=");
                    writer.write(String.valueOf(info.getLong("calls")));
                    writer.write(",time=");
                    writer.write(String.valueOf(info.getLong("time") / 1000.0));
                    writer.write("ms)\n");
                }
            }
            writer.write("\n");
            writer.flush();

            // FlushTask passes the id returned here to stopCapture.
            int log = Logger.startCapture();

            // 30 min
            Logger.captureTo(fos, 30 * 60 * 1000, new FlushTask(this, log, fos));

            result = true;
        } catch (Exception e) {
            Logger.error(TAG, "Collect diagnostic info exception, %s", e.getMessage());
        }

        return result;
    }

    public boolean uploadDiagnostics(File report, int retryCount) {
        boolean result = false;

        try {
            StringBuilder diagnosticInfo = new StringBuilder();

            BufferedReader reader = new BufferedReader(new FileReader(report));
            try {
                String line = null;

                while ((line = reader.readLine()) != null) {
                    diagnosticInfo.append(line);
                    diagnosticInfo.append("\n");

                    // Stops after the line that brings the text to 10240 characters or more, so an
                    // upload can run slightly past 10k; for example, 10200 characters plus a
                    // 100-character line gives 10301 with its newline.
                    if (diagnosticInfo.length() >= 1024 * 10) {
                        // limit 10k
                        break;
                    }
                }
            } finally {
                reader.close();
            }

            AppPreferences appPrefs = AppPreferences.getInstance(context);

            PushCenterApi.reportRuntimeInfo(context, appPrefs.getAppKey(), appPrefs.getAppSecret(),
                    appPrefs.getClientId(), diagnosticInfo.toString(),
                    new DiagnosticReportCallback(this, report, retryCount));

            // true means only that the request was handed off; its outcome arrives later in
            // DiagnosticReportCallback.
            result = true;
        } catch (Exception e) {
            Logger.error(TAG, "Diagnostic info report exception, %s", e.getMessage());
        }
        return result;
    }

}
