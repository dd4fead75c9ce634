/*
 * Feeds a list with one row per CollectionGroup, each row showing the group's title above a
 * NoScollGridView of its items. On every bind, the row's grid gets a fresh GridItemAdapter and a
 * GridItemClickListener that carries this adapter, the group and its row index. Cell taps then
 * reach the listener set through setSelectListener. Views and their holders are reused through the
 * view tag, as in GridItemAdapter.
 */
package com.jalnovia.mail.ui.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.collection.grid.NoScollGridView;
import com.jalnovia.mail.ui.collection.listener.OnItemSelectListener;
import com.jalnovia.mail.ui.collection.model.CollectionGroup;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {

    /** 上下文 */
    private Context context;

    /** 数据源 */
    private ArrayList<CollectionGroup> groups;

    public GroupAdapter(ArrayList<CollectionGroup> groups, Context context) {
        super();
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike GridItemAdapter, a null list gives null here.
        return groups == null ? null : groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ListViewHolder holder;
        if (view == null) {

            holder = new ListViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.unicom_collection_listview_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv);
            holder.gridView = (NoScollGridView) view.findViewById(R.id.listview_item_gridview);
            view.setTag(holder);
        } else {
            holder = (ListViewHolder) view.getTag();
        }

        if (groups != null) {

            CollectionGroup group = groups.get(i);
            NoScollGridView gridView = holder.gridView;
            if (holder.titleView != null) {
                holder.titleView.setText(group.title);
            }
            if (gridView != null) {
                // A recycled row may have shown another group, so a new adapter is bound on every
                // call; keeping the old one would show that group's items.
                gridView.setAdapter(new GridItemAdapter(context, group.items));
                // The listener captures i, so it is replaced on every bind to report the row's
                // current index.
                gridView.setOnItemClickListener(new GridItemClickListener(this, gridView, group, i));
            }

        }

        return view;
    }

   private class ListViewHolder {
       private TextView titleView;
       private NoScollGridView gridView;
   }

    /**
     * 回调到外面的 listener
     */
    OnItemSelectListener listener;

    public void setSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
