/*
 * Click handler that closes the fragment's action dialog and, unless the action bar is in select
 * mode, toggles selection of the last clicked message and redraws the list.
 */
package com.jalnovia.mail.ui.comunication;

import android.util.Log;
import android.view.View;

import com.jalnovia.mail.ui.widget.ActionBarHelper;

class SelectDismissRefreshClickListener implements View.OnClickListener {
    final MessageListFragment fragment;

    SelectDismissRefreshClickListener(final MessageListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.actionDialog.dismiss();

        boolean flag = (ActionBarHelper.mode == ActionBarHelper.ActionBarMode.SELECT);
        Log.i("qrtSelect", "**********flag:" + flag);
        // In select mode the selection is left as it is; otherwise lastClickPosition is toggled
        // and the adapter redrawn so the change shows at once.
        if (!flag) {
            fragment.selectionHelper.toggleSelectionMaybeNotify(fragment.selectedItems, fragment.adapter,
                    MessageListFragment.ID_COLUMN, fragment.threadedList, fragment.lastClickPosition, false);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
