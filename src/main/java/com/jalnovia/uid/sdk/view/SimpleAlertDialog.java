/*
 * Alert with a single confirm button that runs an optional callback and then dismisses the dialog.
 * The public constructors pass no callback, so there the button just closes the dialog. The
 * protected constructor lets ConfirmAndCancelDialog supply its confirm action, and createButton
 * builds the styled buttons that both classes use.
 */
package com.jalnovia.uid.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.jalnovia.uid.sdk.R;
import com.jalnovia.uid.sdk.utils.DeviceUtils;

public class SimpleAlertDialog extends BaseAlertDialog {

    public SimpleAlertDialog(Context context, String message) {
        this(context, null, message, null);
    }

    public SimpleAlertDialog(Context context, String title, String message) {
        this(context, title, message, null);
    }

    protected SimpleAlertDialog(Context context, String title, String message, final View.OnClickListener listener) {
        super(context, title, message);

        // Touches outside the window are ignored, so the dialog is normally closed through its
        // button.
        this.setCanceledOnTouchOutside(false);

        Button confirmButton = createButton(context, "确认", R.drawable.button_confirm_bg,
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        
                        SimpleAlertDialog.this.dismiss();
                    }
                });
        
        addButton(confirmButton);
    }

    protected Button createButton(Context context, String text, int res, final View.OnClickListener listener) {

        // Each button is 40 dp tall with 5 dp margins and weight 50. Because these are
        // LinearLayout params, BaseAlertDialog keeps them and only writes the same weight again.
        int margin = DeviceUtils.dip2px(context, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DeviceUtils.dip2px(
                context, 40), 50);
        params.setMargins(margin, margin, margin, margin);

        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(24);
        button.setOnClickListener(listener);
        button.setBackgroundResource(res);
        button.setLayoutParams(params);
        
        return button;
    }
}
