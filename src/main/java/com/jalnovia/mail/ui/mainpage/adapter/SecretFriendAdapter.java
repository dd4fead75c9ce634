/*
 * Shows a list of CallLogBean entries as ranked rows. Each row is inflated once and keeps a Holder
 * in its tag, and every bind sets all four values, so a recycled row keeps nothing from the row it
 * showed before.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;

import java.util.List;

/**
 * The intimacy ranking: contacts in the order given, each with its rank (badges for the first
 * three), name and intimacy percent. Rows are display only.
 */
public class SecretFriendAdapter extends BaseAdapter {

	private final Context context;
	private final List<CallLogBean> items;

	public SecretFriendAdapter(Context context, List<CallLogBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position is disabled, so the list sends no item clicks for these rows.
		return false;
	}

	@Override
	public int getCount() {
		// A null list gives a count of zero, so the list then asks for no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_fragment_item, parent, false);
			holder = new Holder();
			holder.rankBadge = (ImageView) convertView.findViewById(R.id.iv_1_outpic);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_center);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_1);
			holder.percentText = (TextView) convertView.findViewById(R.id.tv_2);
			// The delete icon is hidden only when the row is first inflated; recycled rows all
			// came from this branch, so it stays hidden.
			convertView.findViewById(R.id.iv_3_delete_item).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CallLogBean bean = items.get(position);
		holder.nameText.setText(bean.getName());
		// The percent value's string form is shown followed by a percent sign.
		holder.percentText.setText(bean.getPercent() + "%");
		// Ranks start at one: position 0 shows "1", position 4 shows "5".
		holder.rankText.setText(String.valueOf(position + 1));
		// Positions 0, 1 and 2 get the top1, top2 and top3 badges, and position 3 onward gets
		// top_n. The badge is set on every bind so that a recycled top-three row does not keep its
		// old badge.
		int badge = position == 0 ? R.drawable.top1 : position == 1 ? R.drawable.top2
				: position == 2 ? R.drawable.top3 : R.drawable.top_n;
		holder.rankBadge.setBackgroundResource(badge);
		return convertView;
	}

	static class Holder {
		ImageView rankBadge;
		TextView rankText;
		TextView nameText;
		TextView percentText;
	}
}
