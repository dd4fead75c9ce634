/*
 * Click handler that prepares the fragment's action dialog, toggles selection of the row found by
 * previousPosition from the adapter count and stored position, shows the dialog and closes the
 * popup.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

class ShowPopupClickListener implements View.OnClickListener {
    final int position;
    final MessageListFragment fragment;

    ShowPopupClickListener(final MessageListFragment fragment, final int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.prepareActionDialog();
        int clickItemPosition = fragment.selectionHelper.previousPosition(fragment.adapter.getCount(), position);
        // The selection changes before the dialog appears; when the dialog is dismissed outside
        // select mode, SelectDismissRefreshClickListener toggles lastClickPosition.
        fragment.selectionHelper.toggleSelectionMaybeNotify(fragment.selectedItems, fragment.adapter, MessageListFragment.ID_COLUMN, fragment.threadedList, clickItemPosition, false);
        fragment.actionDialog.show();
        fragment.popupWindow.dismiss();
    }
}
