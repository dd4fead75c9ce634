/*
 * Keeps at most one dialog on screen, in a static field. Every show method builds a progress,
 * confirm or input dialog and passes it to replace, which dismisses the dialog before it and then
 * shows the new one. Every dismiss variant closes whichever dialog is current. The input dialog's
 * confirm button reads the listener from setInputListener when it is clicked, not when the dialog
 * is shown, so the listener may be set before or after showInputDialog.
 */
package com.jalnovia.mail.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jalnovia.android.R;

/**
 * The legacy screens' dialogs: one progress, confirm or input dialog shown at a time, closed by
 * dismiss.
 */
public class DialogUtil {
    /**
     * The one dialog showing, or null after dismiss; it is read and written only in the
     * synchronized replace and dismiss.
     */
    private static Dialog dialog;
    /**
     * Shared by every input dialog, so a later setInputListener call also takes over for an input
     * dialog already open.
     */
    private static InputListener inputListener;

    /** Told the text typed into the input dialog when it is confirmed. */
    public interface InputListener {
        void onInput(String text);
    }

    /** A progress dialog with the message; title may be null. */
    public static void show(Context context, String message, String title, boolean cancelable) {
        showProgressDialog(context, message, title, cancelable);
    }

    public static void showProgressDialog(Context context, String message, String title, boolean cancelable) {
        // The cast picks the overload that takes a cancel listener; a bare null would fit both the
        // key-listener and the cancel-listener overloads and would not compile.
        showProgressDialog(context, message, title, (DialogInterface.OnCancelListener) null, cancelable);
    }

    public static void showProgressDialog(Context context, String title, String message,
            DialogInterface.OnCancelListener cancelListener) {
        // The dialog is cancelable exactly when a cancel listener is given, so a back press can
        // only cancel a dialog whose caller will be told of it.
        showProgressDialog(context, message, title, cancelListener, cancelListener != null);
    }

    public static void showProgressDialog(Context context, String message, String title,
            DialogInterface.OnKeyListener keyListener, boolean cancelable) {
        ProgressDialog progress = newProgress(context, message, title, cancelable);
        // A null key listener leaves key presses to the dialog's own handling.
        progress.setOnKeyListener(keyListener);
        replace(progress);
    }

    private static void showProgressDialog(Context context, String message, String title,
            DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        ProgressDialog progress = newProgress(context, message, title, cancelable);
        progress.setOnCancelListener(cancelListener);
        replace(progress);
    }

    public static void showProgress(Context context, String title, String message,
            DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(context, title, message, cancelListener);
    }

    private static ProgressDialog newProgress(Context context, String message, String title, boolean cancelable) {
        ProgressDialog progress = new ProgressDialog(context);
        if (title != null) {
            progress.setTitle(title);
        }
        progress.setMessage(message);
        // Indeterminate, so the dialog shows only that work is going on, not how much is done.
        progress.setIndeterminate(true);
        progress.setCancelable(cancelable);
        return progress;
    }

    /**
     * A question with a confirm and a cancel button; either listener may be null.
     */
    public static void showConfirmDialog(Context context, String message, String confirm, String cancel,
            DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener,
            boolean cancelable) {
        AlertDialog alert = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(confirm, confirmListener).setNegativeButton(cancel, cancelListener)
                .setCancelable(cancelable).create();
        replace(alert);
    }

    /**
     * A one-line input under the title; confirming hands the text to the listener set by
     * setInputListener.
     */
    public static void showInputDialog(Context context, String title) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        AlertDialog alert = new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(context.getString(R.string.setting_btn_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // With no listener set, confirming just closes the dialog and the typed
                        // text is dropped.
                        if (inputListener != null) {
                            inputListener.onInput(input.getText().toString());
                        }
                    }
                }).setNegativeButton(context.getString(R.string.setting_btn_cancel), null).create();
        replace(alert);
    }

    public static void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    private static synchronized void replace(Dialog next) {
        // Dismissing first keeps a single dialog; without it the previous dialog would stay on
        // screen with no field left to close it by.
        dismiss();
        dialog = next;
        dialog.show();
    }

    public static synchronized void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // its window is gone with its screen
            }
            // Cleared even when dismiss threw, so the next replace or dismiss does not touch the
            // dead dialog again.
            dialog = null;
        }
    }

    /**
     * Same as dismiss: with only one dialog kept, closing a dialog or a progress closes whatever
     * is showing.
     */
    public static void dismissDialog() {
        dismiss();
    }

    public static void dismissProgress() {
        dismiss();
    }
}
