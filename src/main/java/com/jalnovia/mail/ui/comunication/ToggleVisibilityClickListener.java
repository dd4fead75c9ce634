package com.jalnovia.mail.ui.comunication;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Click handler that swaps two views: each click makes the stored RelativeLayout visible and sets
 * the other stored view to GONE, so repeated clicks change nothing further.
 */
class ToggleVisibilityClickListener implements View.OnClickListener {
    final MessageListFragment fragment;
    final RelativeLayout layout;
    final View view;

    ToggleVisibilityClickListener(final MessageListFragment fragment, RelativeLayout layout, View view) {
        super();
        this.fragment = fragment;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }
}
