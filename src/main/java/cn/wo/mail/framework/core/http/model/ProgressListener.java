package cn.wo.mail.framework.core.http.model;

/**
 * Listener a request may carry for the progress of its transfer.
 */
public interface ProgressListener {
}
