/*
 * Runs either the first processing of a source message or a later reload of its body, choosing
 * between them by the activity's pendingSave flag.
 */
package com.jalnovia.mail.ui.sendmail;

import android.util.Log;

import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

class ProcessSourceMessageRunnable implements Runnable {

    final SendMailActivity.SourceMessageListener holder;
    final Message message;

    ProcessSourceMessageRunnable(SendMailActivity.SourceMessageListener holder, Message message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void run() {
        // When pendingSave is set, the message has been processed before, so only the body is
        // reloaded and the body format reapplied.
        if (holder.activity.pendingSave) {
            try {
                holder.activity.loadSourceBody(true);
            } catch (MessagingException me) {
                // On failure the quoted text is hidden, and updateBodyFormat still runs
                // afterwards.
                holder.activity.setQuotedTextMode(SendMailActivity.QuotedTextMode.HIDE);
                Log.e("k9", "Could not re-process source message; deleting quoted text to be safe.", me);
            }
            holder.activity.updateBodyFormat();
        } else {
            holder.activity.processSourceMessage2(message);
            // Set after processing, so the next run takes the reload branch.
            holder.activity.pendingSave = true;
        }
    }
}
