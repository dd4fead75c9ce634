/*
 * Feeds a list view with task categories. Each row inflates one layout once and keeps its text
 * view in a holder stored as the view's tag, so a reused row only has its text reset. The label
 * shows the alternate name when the shared language setting equals the alternate language, and the
 * default name otherwise. The list passed in is kept by reference, not copied.
 */
package com.valmetra.sdk.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmetra.sdk.R;
import com.valmetra.sdk.model.TaskItem;
import com.valmetra.sdk.util.Constants;

import java.util.List;

/**
 * click and bring the popupmenu list
 * 
 */
public class TaskListAdapter extends BaseAdapter {
	private List<TaskItem> items;
	private Context context;
	public TaskListAdapter(Context context, List<TaskItem> items) {
		this.context = context;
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adwall_showpoplist, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.label = (TextView) convertView.findViewById(R.id.textview);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The shared static setting is read at bind time, so a language change only shows on rows
		// bound after it.
		if (Constants.currentLanguage.equals(Constants.LANGUAGE_ALTERNATE)) {
			viewHolder.label.setText(items.get(position).getAlternateName());
		}else {
			viewHolder.label.setText(items.get(position).getName());
		}
		return convertView;
	}
	private final class ViewHolder {
        TextView label;
    }
}
