/*
 * Feeds the main screen's grid from the activity's parallel arrays menuTitles and menuIcons. The
 * count comes from menuTitles, so menuIcons needs at least as many entries. Each item's id is its
 * position.
 */
package com.jalnovia.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The main screen's grid: one icon and title per function. */
class MenuAdapter extends BaseAdapter {
	final Context context;
	final MainActivity main;

	MenuAdapter(Context context, MainActivity main) {
		this.context = context;
		this.main = main;
	}

	@Override
	public int getCount() {
		return main.menuTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return main.menuTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused with only its image and text reset; otherwise setting_item is
		// inflated without being attached to the parent.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
		((ImageView) view.findViewById(R.id.settingItemImage)).setImageResource(main.menuIcons[position]);
		((TextView) view.findViewById(R.id.settingItemText)).setText(main.menuTitles[position]);
		return view;
	}
}
