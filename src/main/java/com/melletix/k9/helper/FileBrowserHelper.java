package com.melletix.k9.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.melletix.k9.K9;

import java.io.File;

/**
 * Lets the user choose a directory: with a file manager when one is installed, else by typing
 * the path into a dialog.
 */
public class FileBrowserHelper {
    private static FileBrowserHelper sInstance;

    /** The answer of the path dialog. */
    public interface FileBrowserFailOverCallback {
        void onPathEntered(String path);

        void onCancel();
    }

    public static synchronized FileBrowserHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FileBrowserHelper();
        }
        return sInstance;
    }

    /**
     * Starts a directory picker for the result requestCode; without one, asks for the path and
     * gives the answer to the callback. Returns whether a picker was started.
     */
    public boolean showFileBrowserActivity(Activity activity, File startPath, int requestCode,
            final FileBrowserFailOverCallback callback) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            final EditText input = new EditText(activity);
            input.setText(startPath != null ? startPath.getPath() : K9.getAttachmentDefaultPath());
            new AlertDialog.Builder(activity)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onPathEntered(input.getText().toString());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    })
                    .show();
            return false;
        }
    }
}
