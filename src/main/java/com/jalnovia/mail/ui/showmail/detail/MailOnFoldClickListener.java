package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

/**
 * Told which row of the conversation was folded back to its brief line: the position the tapped
 * view carries as tag, else the row of the list that holds it.
 */
public abstract class MailOnFoldClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int position = -1;
        if (v.getTag() instanceof Integer) {
            position = (Integer) v.getTag();
        } else {
            for (ViewParent parent = v.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof AdapterView) {
                    position = ((AdapterView<?>) parent).getPositionForView(v);
                    break;
                }
            }
        }
        if (position >= 0) {
            onFoldClick(position);
        }
    }

    public abstract void onFoldClick(int position);
}
