/*
 * Handles the server's answer to a crash dump upload started by DiagnosticReporter. Any response,
 * whether the code signals success or error, deletes the dump and creates the marker file, so the
 * same crash is not sent again. An exception leaves both files untouched, so the next
 * DiagnosticReporter construction sends the dump again.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.push.net.JsonResponseHandler;
import com.jalnovia.android.util.FileUtil;
import com.jalnovia.android.util.Logger;

import java.io.File;

import org.json.JSONObject;

class CrashReportCallback extends JsonResponseHandler {
    final File reportFile;
    final File retryFile;
    final DiagnosticReporter owner;

    CrashReportCallback(DiagnosticReporter owner, File report, File retry) {
        this.owner = owner;
        this.reportFile = report;
        this.retryFile = retry;
    }

    @Override
    public void onError(Throwable e) {
        Logger
                .error(owner.TAG, "Crash info report exception, %s", e.getMessage());
    }

    @Override
    public void onResponse(JSONObject response, int code, String message) {
        if (code == 0) {
            Logger.info(owner.TAG, "Crash info report success");
        } else {
            Logger.error(owner.TAG, "Crash info report failed (code=%d,message=%s)", code,
                    message);
        }

        FileUtil.deleteQuietly(reportFile);
        FileUtil.createQuietly(retryFile);
    }

}
