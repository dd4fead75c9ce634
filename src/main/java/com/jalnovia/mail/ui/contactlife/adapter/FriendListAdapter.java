/*
 * Adapter for a friend list built from CallLogBean items. Each row shows a generated avatar and
 * the name, and marked items get a delete badge wired to FriendDeleteListener. A last item named
 * "deleteFlag" is drawn as a plain delete-flag image.
 */
package com.jalnovia.mail.ui.contactlife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.f.AvatarBuilder;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	
	Context context;// 上下文
	/**
	 * Shared with FriendDeleteListener, which removes entries from it directly; getCount and
	 * getItem treat null as empty.
	 */
	List<CallLogBean> items;// 有无删除按钮的列表元素
	
	public FriendListAdapter(Context context, List<CallLogBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The avatar is drawn from the item's name in gray on every bind.
		AvatarBuilder avatarBuilder = new AvatarBuilder(context);
		FriendViewHolder holder = null;
		// Views are inflated once, with their children cached in a tag holder for reuse.
		if (convertView == null) {
			holder = new FriendViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_list_fragment_item, null);
			holder.deleteFlag = (ImageView) convertView
					.findViewById(R.id.iv_delete_flag);
			holder.headerImage = (ImageView) convertView
					.findViewById(R.id.iv_friend_list_header);
			holder.descText = (TextView) convertView
					.findViewById(R.id.tv_friend_desc);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		
		// Only the final position is checked for the sentinel name. Its label and badge are hidden
		// so a reused view shows just the image.
		if (position == this.getCount() - 1 && (items.get(position).getName()).equals("deleteFlag")) {
			holder.headerImage.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.contact_delete_flag)).getBitmap());
			holder.descText.setVisibility(View.GONE);
			holder.deleteFlag.setVisibility(View.GONE);
		} else {
			holder.headerImage.setImageBitmap(avatarBuilder.drawAvatar(items.get(position).getName(), Color.GRAY));
			holder.descText.setText(items.get(position).getName());
			holder.descText.setVisibility(View.VISIBLE);
			if (items.get(position).isMarked()) {
				holder.deleteFlag.setVisibility(View.VISIBLE);
				// The listener is rebuilt on each bind so it holds the position this view now
				// shows.
				holder.deleteFlag.setOnClickListener(new FriendDeleteListener(this,position));
			} else {
				holder.deleteFlag.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class FriendViewHolder {
		private ImageView deleteFlag;
		private ImageView headerImage;
		private TextView descText;
	}
}
