/*
 * Shared row handling for list adapters; a subclass supplies only a layout id and a binding
 * method. setItems swaps the data and refreshes the list. getView reuses a recycled row's
 * ViewHolder, so view lookups cached in it carry over from one bind to the next.
 */
package com.jalnovia.mail.ui.mainpage.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: each row is inflated from getItemLayoutId() once, keeps a
 * ViewHolder in its tag, and bindItem fills it for the item shown.
 */
public abstract class ViewHolderListAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Starts as an empty list, so getCount and getItem work before setItems is called.
     */
    protected List<T> items = new ArrayList<T>();

    public ViewHolderListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayoutId();

    public abstract void bindItem(ViewHolder holder, T item);

    public void setItems(List<T> items) {
        // The caller's list is kept as given, not copied, so later changes to it show after the
        // next notifyDataSetChanged.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows come from this adapter, so their tag is always the ViewHolder set when
            // they were inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is updated before bindItem, so bindItem reads this row's position through
        // the holder and not that of the recycled row's earlier item.
        holder.setPosition(position);
        bindItem(holder, getItem(position));
        return convertView;
    }
}
