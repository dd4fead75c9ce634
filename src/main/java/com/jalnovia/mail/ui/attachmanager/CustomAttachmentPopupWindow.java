/*
 * Popup search bar driven by its clicks. Cancel hides the keyboard and dismisses the popup, search
 * passes a non-empty keyword to OnSearchListener or shows a hint when empty, and clear empties the
 * input.
 */
package com.jalnovia.mail.ui.attachmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.showmail.MailUtil;

public class CustomAttachmentPopupWindow extends PopupWindow implements View.OnClickListener {
    private EditText searchInput;
    private OnSearchListener listener;
    private Context context;
    private String keyword;

    public CustomAttachmentPopupWindow(){

    }

    public CustomAttachmentPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomAttachmentPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The keyword is read on every click, before the button is known, so each branch sees the
        // current input.
        keyword = searchInput.getText().toString();
        switch (v.getId()) {
            case R.id.btn_cancel:
                MailUtil.hideSoftInputFromWindow(context, searchInput);
                dismiss();
                break;
            case R.id.btn_input_search:
                if (TextUtils.isEmpty(keyword)) {
                    DialogUtils.showToast(R.string.mail_search_null_hint);
                } else {
                    // The popup gives up focus before the keyboard is hidden and the listener is
                    // called.
                    setFocusable(false);
                    MailUtil.hideSoftKeyboard(context);
                    listener.onSearch(keyword);
                }
                break;
            case R.id.btn_input_cancel:
                searchInput.setText("");
                break;
        }
    }

    /**
     * Receives the keyword when the search button is pressed with non-empty input.
     */
    public interface OnSearchListener {
        void onSearch(String keyword);
    }

}
