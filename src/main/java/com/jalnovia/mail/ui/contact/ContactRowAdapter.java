/*
 * Backs a ListView with a list of contacts of any type, drawing each as a two-line platform row
 * whose first line comes from the subclass's nameOf and second from its addressOf. The list is
 * held by reference: setContacts swaps it, and refresh redraws after the caller has changed it in
 * place, both through notifyDataSetChanged.
 */
package com.jalnovia.mail.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A contact list of the legacy contact screens, a row each with the name over the mail address; it
 * shows the list it was last given.
 */
public abstract class ContactRowAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<T> contacts;

    protected ContactRowAdapter(Context context, List<T> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    protected abstract String nameOf(T contact);

    protected abstract String addressOf(T contact);

    public void setContacts(List<T> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void attachToListView(ListView listView) {
        listView.setAdapter(this);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public T getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so an id names a different contact once the list is swapped
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one; both text views are set on every
        // call, so no text from an earlier contact is left behind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(nameOf(getItem(position)));
        ((TextView) row.findViewById(android.R.id.text2)).setText(addressOf(getItem(position)));
        return row;
    }
}
