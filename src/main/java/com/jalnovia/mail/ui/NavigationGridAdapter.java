/*
 * Backs a grid with one cell per entry of the static AppInfo.newsColumns array. Each cell is a
 * navigation_gridview_item whose text view shows that entry. Item and id are the entry and its
 * index, so the count and the texts follow the array as it stands at each call.
 */
package com.jalnovia.mail.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.util.AppInfo;

/**
 * The news columns (AppInfo.newsColumns) of the news navigation, a cell each with the column's
 * name.
 */
public class NavigationGridAdapter extends BaseAdapter {
	private final Context context;

	public NavigationGridAdapter(Context context, GridView gridView, AdapterView.OnItemClickListener listener) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return AppInfo.newsColumns.length;
	}

	@Override
	public Object getItem(int position) {
		return AppInfo.newsColumns[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when one is given. Inflating with attachToRoot false leaves
		// adding the cell to the grid itself.
		View cell = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.navigation_gridview_item, parent, false);
		((TextView) cell.findViewById(R.id.navigation_gridview_item_tev)).setText(AppInfo.newsColumns[position]);
		return cell;
	}
}
