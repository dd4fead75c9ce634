/*
 * Full-screen search popup: the Context constructor inflates a layout holding a search field, a
 * search button and a background frame, wires both clickable views to onClick, and asks for the
 * soft keyboard on the field. A button tap with non-empty text passes that text to the
 * OnSearchListener, while a background tap passes an empty string. The key and editor-action
 * listener objects on the field receive this window, and the static accessors expose its private
 * fields to code that holds a window reference. setSearchListener must be called before either
 * view can be tapped, because onClick calls the listener without a check.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.jalnovia.android.R;

import com.jalnovia.mail.util.AppUtil;
import com.jalnovia.mail.ui.attachmanager.CustomAttachmentPopupWindow.OnSearchListener;
import com.jalnovia.mail.util.ToastUtil;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

    private FrameLayout background;

    private Button searchButton;

    private Context windowContext;

    private EditText searchEdit;

    private OnSearchListener searchListener;

    private String searchText;

    /**
     * These static accessors let outside code that holds a window read or assign its private
     * fields.
     */
    public static String getSearchText(CustomPopupWindow window) {
        return window.searchText;
    }

    /**
     * Returns the stored text, so a caller can assign it and use it in one expression.
     */
    public static String setSearchText(CustomPopupWindow window, String text) {
        window.searchText = text;
        return text;
    }

    public static OnSearchListener getSearchListener(CustomPopupWindow window) {
        return window.searchListener;
    }

    public static EditText getSearchEdit(CustomPopupWindow window) {
        return window.searchEdit;
    }

    public static Context getWindowContext(CustomPopupWindow window) {
        return window.windowContext;
    }

    /**
     * This constructor builds no content. Only the Context constructor inflates and wires the
     * search views, so instances made here or with attrs leave every view field null.
     */
    public CustomPopupWindow() {
    }

    public CustomPopupWindow(Context context) {
        super(context);
        this.windowContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.transparentdialog, null, true);
        // The lookups depend on these ids existing in transparentdialog. The background frame also
        // gets a click listener, so a tap beside the field ends the search.
        background = ((FrameLayout) content.findViewById(R.id.trancelate_bg));
        searchButton = ((Button) content.findViewById(R.id.action_bar_search_btn));
        searchEdit = ((EditText) content.findViewById(R.id.action_bar_search_edit));
        searchButton.setOnClickListener(this);
        background.setOnClickListener(this);
        setContentView(content);
        // MATCH_PARENT in both directions makes the popup cover the whole screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        // Focusability lets the EditText receive keyboard input. onClick turns it off once a
        // search starts.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        AppUtil.showSoftInput(windowContext, searchEdit);
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    public CustomPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onClick(View v) {
        // The field is read before the id switch, so both branches see the current input in
        // searchText.
        searchText = searchEdit.getText().toString();
        switch (v.getId()) {
        case R.id.action_bar_search_btn:
            // Empty input, such as "", shows a hint toast and leaves the popup open and focusable.
            // Non-empty input hides the keyboard and hands the text to the listener.
            if (!TextUtils.isEmpty(searchText)) {
                setFocusable(false);
                AppUtil.hideSoftInput(windowContext, searchEdit);
                searchListener.onSearch(searchText);
            } else {
                ToastUtil.showToast(windowContext, windowContext.getResources().getString(R.string.mail_search_null_hint));
            }

            break;
        case R.id.trancelate_bg:
            AppUtil.hideSoftInput(windowContext, searchEdit);
            // A background tap always reports an empty query, whatever was typed.
            searchText = "";
            searchListener.onSearch(searchText);
            break;
        }
    }

    public void setSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }
}
