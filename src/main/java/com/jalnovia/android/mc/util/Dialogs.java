/*
 * Shows confirm dialogs, alert dialogs and toasts, and each method does nothing when the context
 * is null. Both dialogs are non-cancelable, so the back key and outside touches do not close them.
 * The user must press a button, whose listener runs the optional action and then dismisses the
 * dialog.
 */
package com.jalnovia.android.mc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Android UI创建器。
 */
public class Dialogs {

    /**
     * 创建一个确认对话框。
     *
     * @param context
     * @param title
     * @param message
     * @param onConfirm
     * @param onCancel
     */
    public static void showConfirm(Context context, String title, String message, final Runnable onConfirm, final Runnable onCancel) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // onConfirm runs before dismiss; a null onConfirm just closes the dialog.
            builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 创建一个提示对话框，仅现实提示信息，没有确定操作。
     *
     * @param context
     * @param title
     * @param message
     */
    public static void showAlert(Context context, String title, String message) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The alert has a single button that only dismisses, so no caller code runs when it
            // closes.
            builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 显示Toast提示。
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void showToast(Context context, CharSequence message, int duration) {
        if (context != null) {
            // duration is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            Toast.makeText(context, message, duration).show();
        }
    }
}
