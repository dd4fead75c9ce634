/*
 * Adapter for a ranked contact list where row order is the rank. Each row shows the name, the
 * percent and the number position + 1. Each bind attaches a RankDeleteListener that animates the
 * row out, after which RemoveItemRunnable removes the entry from this adapter's items.
 */
package com.jalnovia.mail.ui.contactlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.NewLifeActivity;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {
	Context context;// 上下文
	List<CallLogBean> items;// 数据源
	/**
	 * Holds the same list object as NewLifeActivity.recordList at construction time, not a copy.
	 */
	private ArrayList<CallLogBean> rankRecords;// 正序排列元素的列表

	private int itemHeight;// 每一个item项的高度

	public RankListAdapter(Context context, List<CallLogBean> items) {
		this.context = context;
		this.items = items;
		this.rankRecords = NewLifeActivity.recordList;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		// Views are inflated once, with their children cached in a tag holder for reuse.
		if (convertView == null) {
			holder = new RankViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_list_fragment_item, null);
			holder.rankBadge = (ImageView) convertView
					.findViewById(R.id.iv_1_outpic);
			holder.rankText = (TextView) convertView
					.findViewById(R.id.tv_center);// 排名数
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_3_delete_item);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_1);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_2);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		itemHeight = 40;

		if (items != null && items.size() > 0) {
			CallLogBean bean = items.get(position);
			holder.nameText.setText(items.get(position).getName());
			holder.countText.setText(String.valueOf(items.get(position).getPercent()));
			// Positions 0, 1 and 2 get the top1, top2 and top3 backgrounds, and later ones get
			// top_n. The rank number is position + 1 in every case.
			if (position == 0) {
				holder.rankBadge
						.setBackgroundResource(R.drawable.top1);
				holder.rankText.setText(""+(position+1));
			} else if (position == 1) {
				holder.rankBadge
						.setBackgroundResource(R.drawable.top2);
				holder.rankText.setText(""+(position+1));
			} else if (position == 2) {
				holder.rankBadge
						.setBackgroundResource(R.drawable.top3);
				holder.rankText.setText(""+(position+1));
			} else {
				holder.rankBadge
						.setBackgroundResource(R.drawable.top_n);
				holder.rankText.setText(""+(position+1));
			}

			// The listener receives the convertView now showing this position, so the slide plays
			// on the row the user sees.
			holder.deleteIcon.setOnClickListener(new RankDeleteListener(this,convertView,position));
		}
		return convertView;
	}

	private class RankViewHolder {
		private ImageView rankBadge;
		private TextView rankText;
		private ImageView deleteIcon;
		private TextView nameText;
		private TextView countText;
	}
}
