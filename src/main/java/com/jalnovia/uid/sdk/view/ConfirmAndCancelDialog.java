/*
 * Appends a second, dismissing button after the confirm button that SimpleAlertDialog creates,
 * giving a dialog with two buttons side by side.
 */
package com.jalnovia.uid.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalnovia.uid.sdk.R;

public class ConfirmAndCancelDialog extends SimpleAlertDialog {

    public ConfirmAndCancelDialog(Context context, String message, View.OnClickListener confirmListener) {
        this(context, null, message, confirmListener, null);
    }

    public ConfirmAndCancelDialog(Context context, String message, View.OnClickListener confirmListener,
            View.OnClickListener canelListener) {
        this(context, null, message, confirmListener, canelListener);
    }

    public ConfirmAndCancelDialog(Context context, String title, String message, final View.OnClickListener confirmListener) {
        this(context, title, message, confirmListener, null);
    }

    /**
     * The superclass constructor has already added the confirm button, so this button is appended
     * second and appears to its right in the horizontal row.
     */
    public ConfirmAndCancelDialog(Context context, String title, String message, final View.OnClickListener confirmListener,
            final View.OnClickListener canelListener) {
        super(context, title, message, confirmListener);

        Button cancelButton = createButton(context, "取消", R.drawable.button_cancel_bg,
                new View.OnClickListener() {

                    // Runs the optional callback first and then always dismisses, so a null
                    // canelListener makes the button simply close the dialog.
                    public void onClick(View v) {
                        if (canelListener != null) {
                            canelListener.onClick(v);
                        }
                        
                        ConfirmAndCancelDialog.this.dismiss();
                    }
                });

        addButton(cancelButton);
    }

}
