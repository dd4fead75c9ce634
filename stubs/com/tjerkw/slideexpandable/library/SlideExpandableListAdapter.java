// Stand-in for SlideExpandableListView's SlideExpandableListAdapter: finds each row's toggle and expandable part by id, and marks the selected row.
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.widget.ListAdapter;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    private final int toggleButtonId;
    private final int expandableViewId;
    private int selectedPosition = -1;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        super(wrapped);
        this.toggleButtonId = toggleButtonId;
        this.expandableViewId = expandableViewId;
    }

    @Override
    protected View getExpandToggleButton(View parent) {
        return parent.findViewById(toggleButtonId);
    }

    @Override
    protected View getExpandableView(View parent) {
        return parent.findViewById(expandableViewId);
    }

    /** Marks the row at {@code position} as the selected one; rows show it through their toggle's selected state. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Shows the row {@code view} at {@code position} with its current selected and open state. */
    public void updateItemView(View view, int position) {
        bind(view, position);
    }

    @Override
    protected void bind(View view, int position) {
        super.bind(view, position);
        View toggle = getExpandToggleButton(view);
        if (toggle != null) {
            toggle.setSelected(position == selectedPosition);
        }
    }
}
