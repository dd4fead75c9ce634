/*
 * Handles the server's answer to a diagnostic log upload. Any response, whatever its code, ends
 * diagnostics: collectFailed stops non-forced attempts, the retry counter is set to
 * Integer.MAX_VALUE so later checks fail the under-two test, and the log file is deleted.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.push.net.JsonResponseHandler;
import com.jalnovia.android.util.FileUtil;
import com.jalnovia.android.util.Logger;

import java.io.File;

import org.json.JSONObject;

class DiagnosticReportCallback extends JsonResponseHandler {
    final File reportFile;
    final int retryCount;
    final DiagnosticReporter owner;

    DiagnosticReportCallback(DiagnosticReporter owner, File report, int retryCount) {
        this.owner = owner;
        this.reportFile = report;
        this.retryCount = retryCount;
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(owner.TAG, "Diagnostic info report exception, %s", e.getMessage());
        // Counts failed attempts; starting from 0, the store holds 1 after the first failure and 2
        // after the second, which stops further uploads.
        owner.store.saveCount(owner.RETRY_KEY, retryCount >= 0 ? retryCount + 1 : 1);
    }

    @Override
    public void onResponse(JSONObject response, int code, String message) {
        if (code == 0) {
            Logger.info(owner.TAG, "Diagnostic info report success");
        } else {
            Logger.error(owner.TAG, "Diagnostic info report failed (code=%d,message=%s)", code,
                    message);
        }

        owner.collectFailed = true;
        owner.store.saveCount(owner.RETRY_KEY, Integer.MAX_VALUE);

        FileUtil.deleteQuietly(reportFile);
    }

}
