/*
 * Ends a diagnostic log capture when its time window closes: it stops the logger capture by the id
 * startCapture returned, then closes the file stream the capture wrote to.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.StreamUtil;

import java.io.FileOutputStream;

class FlushTask implements Runnable {
    final int sessionId;
    final FileOutputStream stream;
    final DiagnosticReporter owner;

    FlushTask(DiagnosticReporter owner, int log, FileOutputStream fos) {
        this.owner = owner;
        this.sessionId = log;
        this.stream = fos;
    }

    @Override
    public void run() {
        Logger.stopCapture(sessionId);
        StreamUtil.closeQuietly(stream);
    }
}
