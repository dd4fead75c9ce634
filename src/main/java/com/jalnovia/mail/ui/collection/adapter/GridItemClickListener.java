/*
 * Forwards a tap on a grid cell to the GroupAdapter's outer OnItemSelectListener. It adds the
 * CollectionGroup and the row index that were captured when the row was bound, so the receiver
 * gets both the item index and its group index.
 */
package com.jalnovia.mail.ui.collection.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.collection.grid.NoScollGridView;
import com.jalnovia.mail.ui.collection.model.CollectionGroup;
import com.jalnovia.mail.ui.collection.model.CollectionItem;

class GridItemClickListener implements AdapterView.OnItemClickListener {
   final GroupAdapter adapter;
    final NoScollGridView gridView;
    final CollectionGroup group;
    final int position;
    GridItemClickListener(GroupAdapter adapter, NoScollGridView gridView, CollectionGroup group, int position){
        this.adapter = adapter;
        this.gridView = gridView;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        CollectionItem item = (CollectionItem) gridView.getItemAtPosition(i);
        // The listener is read at click time, so one set after binding still receives taps.
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(adapterView, view, item,  group, position, i);
        }
    }
}
