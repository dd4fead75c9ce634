/*
 * Loading dialog with the library's custom style and window layout. It is shown only when it holds
 * a non-null context.
 */
package com.valmetra.sdk.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.valmetra.sdk.R;

public class LoadingDialog extends Dialog {

    /**
     * Kept only for the null check in show().
     */
    private Context context;

    public LoadingDialog(Context context) {
        this(context, R.style.adwall_customDialog);
    }

    /**
     * The given theme is ignored; the custom dialog style is always used.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, R.style.adwall_customDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, which the platform runs when the dialog is first shown,
        // not in the constructor.
        setContentView(R.layout.adwall_dialog_window);
    }

    @Override
    public void show() {
        if (context != null)
            super.show();
    }
}
