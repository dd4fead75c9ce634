package com.jalnovia.mail.wo.activity;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters an adapter's items to those whose text holds the typed text, in any case; an empty text
 * shows them all again. The items are taken from the adapter at the first filtering after
 * invalidate, so a new list is filtered, not the one before it.
 */
public class ListFilter<T> extends Filter {
    private final ArrayAdapter<T> adapter;
    private List<T> allItems;

    public ListFilter(ArrayAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /** Forgets the items taken, because the adapter was given new ones. */
    public void invalidate() {
        synchronized (adapter) {
            allItems = null;
        }
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        List<T> items;
        synchronized (adapter) {
            if (allItems == null) {
                allItems = new ArrayList<T>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    allItems.add(adapter.getItem(i));
                }
            }
            items = new ArrayList<T>(allItems);
        }
        String wanted = text == null ? "" : text.toString().toLowerCase(Locale.getDefault());
        List<T> shown = new ArrayList<T>();
        for (T item : items) {
            if (item.toString().toLowerCase(Locale.getDefault()).contains(wanted)) {
                shown.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = shown;
        results.count = shown.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence text, FilterResults results) {
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll((List<T>) results.values);
        adapter.notifyDataSetChanged();
    }
}
