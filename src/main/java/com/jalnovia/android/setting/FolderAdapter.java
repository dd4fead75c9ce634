/*
 * List adapter over the folder screen's List of Folder objects; each row is a one-line text view
 * with the folder name, and each row id is the folder's id.
 */
package com.jalnovia.android.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnovia.db.Folder;

import java.util.List;

/** The user's own folders by name. */
class FolderAdapter extends BaseAdapter {
	final MyFolderActivity activity;
	final LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to Folder on every read, so a non-Folder element would
	 * throw ClassCastException.
	 */
	final List folders;

	FolderAdapter(MyFolderActivity activity, LayoutInflater inflater, List folders) {
		this.activity = activity;
		this.inflater = inflater;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from Folder.getId, so a click's id argument is the folder id rather than
		// the position.
		return ((Folder) folders.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is replaced; a new row uses the
		// platform's simple_list_item_1, whose root is a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(((Folder) folders.get(position)).getName());
		return row;
	}
}
