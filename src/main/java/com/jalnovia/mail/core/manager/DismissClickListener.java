/*
 * Dialog button handler that just dismisses its dialog; the upgrade prompt uses it for cancel.
 */
package com.jalnovia.mail.core.manager;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
