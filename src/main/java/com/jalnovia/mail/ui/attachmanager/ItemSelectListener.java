/*
 * Toggles one list position in the fragment's selection when clicked. Adding a position starts the
 * action mode and shows the bottom menu if no mode is active; removing a position just drops it.
 * Either way the selection UI is refreshed, and the mode is finished when nothing stays selected.
 * The position is fixed when the listener is built.
 */
package com.jalnovia.mail.ui.attachmanager;

import android.view.View;

class ItemSelectListener implements View.OnClickListener {

    private final AttachmentFragment.AttachmentAdapter adapter;
    private final int position;

    ItemSelectListener(AttachmentFragment.AttachmentAdapter attachmentAdapter, int position) {
      this.adapter = attachmentAdapter;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      if (!this.adapter.fragment.selectedPositions.contains(Integer.valueOf(position))) {
        if (this.adapter.fragment.actionMode == null) {
          this.adapter.fragment.actionMode = this.adapter.fragment
              .startActionMode(this.adapter.fragment.actionModeCallback);
          this.adapter.fragment.bottomMenu.setVisibility(View.VISIBLE);
        }
        this.adapter.fragment.selectedPositions.add(position);
        this.adapter.fragment.updateSelectionUi();
      } else {
        this.adapter.fragment.selectedPositions.remove(position);
        this.adapter.fragment.updateSelectionUi();
      }
      // Receives the selection count after the toggle, so deselecting the last item ends the mode.
      this.adapter.fragment.finishActionModeIfEmpty(this.adapter.fragment.selectedPositions.size());
    }
  }
