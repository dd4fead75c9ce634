/*
 * Lets the soft keyboard's search action run the popup's search: it passes the popup's own search
 * button to the window's click handler, so keyboard and button share one path.
 */
package com.jalnovia.mail.ui.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalnovia.android.R;

/**
 * The keyboard's search action in the search popup searches as its button does.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final CustomPopupWindow window;

    public SearchEditorActionListener(CustomPopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the editor keeps its default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        window.onClick(window.getContentView().findViewById(R.id.action_bar_search_btn));
        return true;
    }
}
