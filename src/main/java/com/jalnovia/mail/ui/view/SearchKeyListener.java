/*
 * Routes the hardware Enter key in the search popup to the window's click handler with its search
 * button, the same path a tap on that button takes.
 */
package com.jalnovia.mail.ui.view;

import android.view.KeyEvent;
import android.view.View;

import com.jalnovia.android.R;

/**
 * The search popup's Enter key searches as its button does.
 */
public class SearchKeyListener implements View.OnKeyListener {
    private final CustomPopupWindow window;

    public SearchKeyListener(CustomPopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Only the key release searches, but the press is consumed too, so one Enter gives one
        // search.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            window.onClick(window.getContentView().findViewById(R.id.action_bar_search_btn));
        }
        return true;
    }
}
