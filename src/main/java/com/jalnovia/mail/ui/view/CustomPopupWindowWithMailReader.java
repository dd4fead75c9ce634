/*
 * A PopupWindow whose click handler dismisses it only when the clicked view has id click_dismiss
 * and ignores any other id. It inflates no content of its own, so callers supply the content and
 * register this window as that view's listener.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.jalnovia.android.R;

public class CustomPopupWindowWithMailReader extends PopupWindow implements View.OnClickListener {
    public CustomPopupWindowWithMailReader(){}

    public CustomPopupWindowWithMailReader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_dismiss:
                dismiss();
                break;

            default:
                break;
        }

    }

}
