/*
 * Callback for a tap on a nested item. It receives the grid, the tapped cell view, the item, its
 * group, and both the group index and the item index.
 */
package com.jalnovia.mail.ui.collection.listener;

import android.view.View;

import com.jalnovia.mail.ui.collection.model.CollectionGroup;
import com.jalnovia.mail.ui.collection.model.CollectionItem;

/**
 * 由于子项嵌套在group中，所以需要指定 子项 的下标，还有其所在 group的下标。
 */
public interface OnItemSelectListener {
    void onItemSelected(View adapterView, View view, CollectionItem item, CollectionGroup group, int indexOfGroup, int indexOfItem);
}
