/*
 * Routes the app's user feedback through static helpers: log methods write straight to
 * android.util.Log, while toasts, dialogs and the progress dialog go through onMain so they run on
 * the main looper. The shared static state is the application context and main-thread handler from
 * init, a weak reference to the attached screen for context-free progress calls, and one
 * ProgressDialog that each new progress request replaces. Calls from other threads are posted, so
 * they return before anything appears, and their tasks run in the order posted. Most public
 * methods only forward to a few core ones.
 */
package com.jalnovia.mail.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The app's toasts, dialogs, the one progress dialog and its log lines. Toasts and dialogs are
 * shown on the main thread, whatever thread asks. init must run first (the splash does it).
 */
public class DialogUtils {
    private static final String TAG = "WoMail";
    private static final String NO_NETWORK = "网络连接失败，请检查网络设置";
    private static final String WAIT = "请稍候...";

    /**
     * The application context, not a screen's, so toasts can still show after the calling screen
     * is gone and this static field keeps no screen alive.
     */
    private static Context appContext;
    /**
     * Stays null until init runs, and onMain uses that to detect a missing init.
     */
    private static Handler mainHandler;
    /**
     * Weak, so a finished screen can still be garbage collected; get() then returns null, and the
     * no-argument progress call only dismisses.
     */
    private static WeakReference<Activity> activity = new WeakReference<Activity>(null);
    /**
     * The one progress dialog tracked here; it is read and written only inside tasks run by
     * onMain, so only on the main thread.
     */
    private static ProgressDialog progress;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The screen that dialogs opened without a context belong to.
     */
    public static void attachActivity(Activity current) {
        activity = new WeakReference<Activity>(current);
    }

    /**
     * Runs the task on the main thread: at once when already there, otherwise by posting it, so
     * callers on other threads return before it runs.
     */
    private static void onMain(Runnable task) {
        if (mainHandler == null) {
            // Without init the task is dropped, not queued, so the request is lost apart from this
            // warning.
            Log.w(TAG, "DialogUtils used before init");
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    // ---- log ----

    public static void log(String msg) {
        // Each log method is a thin Log wrapper: debug level for log, d, debug, logDebug,
        // logTagged, printLog and showDebugInfo, info for logInfo and logMessage, and error for
        // logError.
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void showDebugInfo(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    // ---- toasts ----

    public static void showToast(final String text) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The context argument is not used; the toast goes through the application context.
     */
    public static void showToast(Context context, String text) {
        showToast(text);
    }

    public static void showToast(int resId) {
        // The string is looked up on the caller's thread before anything is posted, so appContext
        // must already be set here or this throws NullPointerException.
        showToast(appContext.getString(resId));
    }

    /**
     * This and the other text aliases down to showMessage(Context, String) all end in the same
     * short toast.
     */
    public static void showToastById(int resId) {
        showToast(resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(resId);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void showInfo(String text) {
        showToast(text);
    }

    public static void showTip(String text) {
        showToast(text);
    }

    public static void showTip(Context context, String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessage(Context context, String text) {
        showToast(text);
    }

    /**
     * The text with its subject, as "subject: text".
     */
    public static void showMessage(String subject, String text) {
        // A null subject or text shows as the word null in the toast, because plain string
        // concatenation is used.
        showToast(subject + ": " + text);
    }

    /**
     * Mail from the account is being sent.
     */
    public static void showSendingDialog(String account) {
        showToast("正在发送 " + account + " 的邮件");
    }

    /**
     * Every no-network method from here to showNetworkError(Context) shows the same NO_NETWORK
     * toast, and any context argument is ignored.
     */
    public static void showNoNetwork() {
        showToast(NO_NETWORK);
    }

    public static void showNoNetworkToast() {
        showToast(NO_NETWORK);
    }

    public static void showNoNetworkTip() {
        showToast(NO_NETWORK);
    }

    public static void showNoNetworkHint() {
        showToast(NO_NETWORK);
    }

    public static void showNoNetworkDialog() {
        showToast(NO_NETWORK);
    }

    public static void notifyNoNetwork() {
        showToast(NO_NETWORK);
    }

    public static void showNetworkError() {
        showToast(NO_NETWORK);
    }

    public static void showNetworkError(Context context) {
        showToast(NO_NETWORK);
    }

    // ---- the progress dialog ----

    public static void showProgressDialog(final Context context, final String title, final String message) {
        // The whole replace step runs as one main-thread task, so a show cannot interleave with a
        // dismiss posted from another thread.
        onMain(new Runnable() {
            @Override
            public void run() {
                // Closes any previous dialog first, so at most one progress dialog is ever tracked
                // in progress.
                dismissNow();
                // A null context leaves nothing showing, because the old dialog is already closed
                // and progress is null.
                if (context == null) return;
                progress = new ProgressDialog(context);
                progress.setTitle(title);
                progress.setMessage(message);
                // The back key can close it; progress still refers to it until the next
                // dismissNow, which then finds it not showing and only clears the field.
                progress.setCancelable(true);
                progress.show();
            }
        });
    }

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, null, WAIT);
    }

    /**
     * On the attached screen.
     */
    public static void showProgressDialog() {
        // activity.get() is null when nothing is attached or the screen was collected, which turns
        // this call into a plain dismiss.
        showProgressDialog(activity.get());
    }

    public static void showProgress(Context context) {
        showProgressDialog(context);
    }

    public static void showLoading() {
        showProgressDialog();
    }

    public static void showLoading(Context context) {
        showProgressDialog(context);
    }

    public static void showLoadingDialog(Context context) {
        showProgressDialog(context);
    }

    public static void showLoadingDialog(Context context, String title, String message,
                                         DialogInterface.OnCancelListener onCancel) {
        // From another thread this posts the dialog task first and the listener task second; from
        // the main thread both run inline. Either way the listener is set on the dialog just made,
        // and with a null context progress is null and the listener is skipped.
        showProgressDialog(context, title, message);
        if (onCancel != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) progress.setOnCancelListener(onCancel);
                }
            });
        }
    }

    /**
     * Must run only on the main thread, inside an onMain task, because it touches the dialog and
     * the shared field.
     */
    private static void dismissNow() {
        if (progress != null && progress.isShowing()) {
            try {
                // Swallowing the exception lets the field below be cleared even when dismiss
                // fails.
                progress.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is gone with its screen
            }
        }
        // Cleared even when nothing was showing, so a dialog the user cancelled is forgotten too.
        progress = null;
    }

    public static void dismissProgressDialog() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    /**
     * The dismiss, hide and stop aliases below all forward to dismissProgressDialog; hideLoading
     * ignores its context.
     */
    public static void dismissProgress() {
        dismissProgressDialog();
    }

    public static void dismiss() {
        dismissProgressDialog();
    }

    public static void dismissDialog() {
        dismissProgressDialog();
    }

    public static void dismissLoading() {
        dismissProgressDialog();
    }

    public static void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    public static void hideLoading() {
        dismissProgressDialog();
    }

    public static void hideLoading(Context context) {
        dismissProgressDialog();
    }

    public static void stopLoading() {
        dismissProgressDialog();
    }

    // ---- dialogs ----

    /**
     * A dialog with the message, a title when given, and the buttons that have a text.
     */
    public static void showConfirmDialog(final Context context, final String message, final String title,
                                         final DialogInterface.OnClickListener onOk,
                                         final DialogInterface.OnClickListener onCancel, final String okText,
                                         final String cancelText, final boolean cancelable) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The dialog is built inside the main-thread task from the captured caller
                // context, so when the call comes from another thread it is built later, after
                // posting.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                        .setCancelable(cancelable);
                if (title != null && !title.isEmpty()) builder.setTitle(title);
                // A null button text leaves that button out and its listener is never used; a text
                // with a null listener gives a button that only closes the dialog.
                if (okText != null) builder.setPositiveButton(okText, onOk);
                if (cancelText != null) builder.setNegativeButton(cancelText, onCancel);
                builder.show();
            }
        });
    }

    public static void showConfirmDialog(Context context, String message, String title,
                                         DialogInterface.OnClickListener onOk,
                                         DialogInterface.OnClickListener onCancel, boolean cancelable) {
        showConfirmDialog(context, message, title, onOk, onCancel, "确定", "取消", cancelable);
    }

    public static void showConfirmDialog(Context context, String message, String title,
                                         DialogInterface.OnClickListener onOk,
                                         DialogInterface.OnClickListener onCancel) {
        showConfirmDialog(context, message, title, onOk, onCancel, "确定", "取消", true);
    }

    public static void showChoice(Context context, String message, String title,
                                  DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel,
                                  String okText, String cancelText, boolean cancelable) {
        showConfirmDialog(context, message, title, onOk, onCancel, okText, cancelText, cancelable);
    }

    public static void showDialog(Context context, String message, String title,
                                  DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel,
                                  String okText, String cancelText, boolean cancelable) {
        showConfirmDialog(context, message, title, onOk, onCancel, okText, cancelText, cancelable);
    }

    /**
     * The second boolean is whether touching outside closes the dialog; cancelable covers it.
     */
    public static void showOptionDialog(Context context, String message, String title,
                                        DialogInterface.OnClickListener onOk,
                                        DialogInterface.OnClickListener onCancel, String okText,
                                        String cancelText, boolean cancelable, boolean cancelOnTouchOutside) {
        showConfirmDialog(context, message, title, onOk, onCancel, okText, cancelText,
                cancelable);
    }

    /**
     * One button.
     */
    public static void showAlertDialog(Context context, String message, String title,
                                       DialogInterface.OnClickListener onOk) {
        // A null cancelText drops the second button, and cancelable is true, so the back key also
        // closes the dialog.
        showConfirmDialog(context, message, title, onOk, null, "确定", null, true);
    }

    public static void showConfirm(Context context, String message, String title,
                                   DialogInterface.OnClickListener onOk) {
        showAlertDialog(context, message, title, onOk);
    }

    public static void showMessageDialog(Context context, String message, String title,
                                         DialogInterface.OnClickListener onOk) {
        showAlertDialog(context, message, title, onOk);
    }

    public static void showDialog(Context context, String message, String title) {
        showAlertDialog(context, message, title, null);
    }

    public static void showDialog(Context context, String message) {
        showAlertDialog(context, message, null, null);
    }

    public static void showAlert(Context context, String message) {
        showAlertDialog(context, message, null, null);
    }

    public static void showAlertRes(Context context, int resId) {
        // Unlike showToast(int), the text comes from the given context, which must not be null.
        showAlertDialog(context, context.getString(resId), null, null);
    }

    // ---- keys ----

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Presses the key (4: back) for the screen on top, from a thread of its own.
     */
    public static void goBack(int keyCode) {
        // Each call starts a new KeyEventSender thread with the key code and returns at once,
        // without waiting for it.
        new KeyEventSender(keyCode).start();
    }

    /**
     * This and the four methods below ignore what their names suggest and only forward the key
     * code to goBack.
     */
    public static void showDialog(int keyCode) {
        goBack(keyCode);
    }

    public static void showStatus(int keyCode) {
        goBack(keyCode);
    }

    public static void dismiss(int keyCode) {
        goBack(keyCode);
    }

    public static void sendPageEvent(int keyCode) {
        goBack(keyCode);
    }

    public static void finishProgress(int keyCode) {
        goBack(keyCode);
    }
}
