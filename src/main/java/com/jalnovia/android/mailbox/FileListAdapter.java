/*
 * Adapter over a caller-supplied list of FileItem. Each row uses the view_attachment layout and
 * shows a name plus the item's date and size joined by two spaces. Items of type b1 and b2 show
 * fixed labels in place of their own names.
 */
package com.jalnovia.android.mailbox;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.smsmail.mobile.model.FileItem;

import java.util.List;

/** A file browser's rows: the ways up, the folders, the files with their dates and sizes. */
public class FileListAdapter extends BaseAdapter {
	final Activity activity;
	/**
	 * The list is held by reference, so changes to it show once the view asks the adapter again.
	 */
	final List items;

	public FileListAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when given; otherwise inflates a new row.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.view_attachment, parent, false);
		FileItem item = (FileItem) items.get(position);
		// Type "b1" shows "返回根目录" and "b2" shows "返回上一级"; any other type, null included, shows the
		// item's name, since equals is called on the literal.
		String name = "b1".equals(item.getType()) ? "返回根目录" : "b2".equals(item.getType()) ? "返回上一级" : item.getName();
		((TextView) row.findViewById(R.id.at_name)).setText(name);
		((TextView) row.findViewById(R.id.at_info)).setText(item.getDate() + "  " + item.getSize());
		return row;
	}
}
