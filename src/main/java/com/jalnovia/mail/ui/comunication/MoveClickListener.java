/*
 * Click handler for the move action: it toggles selection of the clicked message, opens the move
 * dialog and closes the popup.
 */
package com.jalnovia.mail.ui.comunication;

import android.view.View;

class MoveClickListener implements View.OnClickListener {
    final MessageListFragment fragment;
    final int position;

    MoveClickListener(final MessageListFragment fragment,int position) {
        super();
        this.fragment = fragment;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        // 将当前的状态转为多选状态
        int clickItemPosition = fragment.selectionHelper.previousPosition(fragment.adapter.getCount(), position);
        // The row found by previousPosition from the adapter count and stored position is toggled
        // in selectedItems before showMoveDialog runs, so the dialog opens with that row's
        // selection already changed.
        fragment.selectionHelper.toggleSelectionMaybeNotify(fragment.selectedItems, fragment.adapter, MessageListFragment.ID_COLUMN, fragment.threadedList, clickItemPosition, false);
        fragment.showMoveDialog();
        fragment.popupWindow.dismiss();
    }


}
