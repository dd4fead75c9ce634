// Stand-in for SlideExpandableListView's AbstractSlideExpandableListAdapter: wraps a list adapter so that a toggle in each row opens and closes the row's expandable part, one row open at a time.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter implements WrapperListAdapter {

    /** Told about a row: onExpand(view, position) when it is opened or its toggle tapped, onCollapse(view, position) when it is closed. */
    public interface OnItemExpandCollapseListener {
        void onExpand(View view, int position);

        void onCollapse(View view, int position);
    }

    private final ListAdapter wrapped;
    private int openPosition = -1;
    private View openExpandable;
    private OnItemExpandCollapseListener toggleListener;
    private OnItemExpandCollapseListener expandListener;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The view in the row that opens and closes it. */
    protected abstract View getExpandToggleButton(View parent);

    /** The part of the row that opens and closes. */
    protected abstract View getExpandableView(View parent);

    /** Opens the row at {@code position} (and closes any other); -1 closes them all. */
    public void setOpenPosition(int position) {
        openPosition = position;
        notifyDataSetChanged();
    }

    /** Sets the listener told when a row's toggle is tapped: onExpand(row view, position). */
    public void setToggleListener(OnItemExpandCollapseListener listener) {
        toggleListener = listener;
    }

    /** Sets the listener told when a row opens, onExpand(expandable view, position), and closes, onCollapse(...). */
    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        expandListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = wrapped.getView(position, convertView, parent);
        bind(view, position);
        return view;
    }

    /** Shows the row {@code view} open or closed as its position says, and wires its toggle. */
    protected void bind(final View view, final int position) {
        View expandable = getExpandableView(view);
        if (expandable != null) {
            boolean open = position == openPosition;
            expandable.setVisibility(open ? View.VISIBLE : View.GONE);
            if (open) {
                openExpandable = expandable;
            } else if (openExpandable == expandable) {
                openExpandable = null;
            }
        }
        View toggle = getExpandToggleButton(view);
        if (toggle != null) {
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggle(view, position);
                }
            });
        }
    }

    private void onToggle(View view, int position) {
        if (toggleListener != null) {
            toggleListener.onExpand(view, position);
        }
        View expandable = getExpandableView(view);
        if (expandable == null) {
            return;
        }
        if (position == openPosition) {
            openPosition = -1;
            openExpandable = null;
            expandable.setVisibility(View.GONE);
            if (expandListener != null) {
                expandListener.onCollapse(expandable, position);
            }
            return;
        }
        int closedPosition = openPosition;
        if (openExpandable != null) {
            openExpandable.setVisibility(View.GONE);
            if (expandListener != null) {
                expandListener.onCollapse(openExpandable, closedPosition);
            }
        }
        openPosition = position;
        openExpandable = expandable;
        expandable.setVisibility(View.VISIBLE);
        if (expandListener != null) {
            expandListener.onExpand(expandable, position);
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
