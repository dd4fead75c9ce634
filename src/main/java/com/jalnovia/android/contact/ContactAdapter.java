/*
 * Shows each contact as one text row, with the name above the mail address.
 */
package com.jalnovia.android.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The contact list's rows: name and mail address. */
class ContactAdapter extends ArrayAdapter<ContactItem> {
	private final int layout;

	ContactAdapter(Context context, int layout, List<ContactItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, because each reused or inflated row is cast to
		// one. The layout id is kept because the adapter inflates rows itself.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false));
		ContactItem item = getItem(position);
		view.setText(item.getName() + "\n" + item.getEmail());
		return view;
	}
}
