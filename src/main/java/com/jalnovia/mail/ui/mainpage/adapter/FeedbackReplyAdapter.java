/*
 * Feeds a list view with the replies of one feedback conversation. The constructor loads the
 * default conversation from FeedbackAgent, and setConversation swaps it in and refreshes the list.
 * getView inflates one of two row layouts, chosen by whether the reply type is "dev_reply". Each
 * row's child views are cached in a ReplyViewHolder, and the timestamp is shown only on the first
 * row or after a gap from the previous reply.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackReplyAdapter extends BaseAdapter {

	private Context context;
	private Conversation conversation;

	public FeedbackReplyAdapter(Context context) {
		this.context = context;
		FeedbackAgent agent = new FeedbackAgent(context);
		// The list reads its data from this field on every call, so it must be non-null before the
		// list first asks for a count.
		conversation = agent.getDefaultConversation();
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
		// Notifying makes the list query getCount and getView again against the new conversation,
		// so rows never index into the old reply list.
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the three child views, which are looked up once per inflated row and stored as that
	 * row's tag so recycled rows skip findViewById.
	 */
	class ReplyViewHolder {
		TextView content;
		ImageView stateIcon;
		TextView date;
	}

	@Override
	public int getCount() {
		return conversation.getReplyList().size();
	}

	@Override
	public Object getItem(int position) {
		return conversation.getReplyList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the range of getItemViewType (0 and 1), or the list could hand getView a
		// recycled row of the wrong layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		String type = conversation.getReplyList().get(position).type;
		// The literal is the receiver of equals, so a null type falls to 0 and is drawn as a user
		// reply.
		if ("dev_reply".equals(type))
			return 1;
		else
			return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		Reply reply = conversation.getReplyList().get(position);
		String type = conversation.getReplyList().get(position).type;
		// Recycled rows come back only for the same view type, so a reused holder always belongs
		// to the matching layout.
		if (null == convertView) {
			if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_fb_dev_reply, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_fb_user_reply, null);
			}
			holder = new ReplyViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.fb_reply_content);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.fb_reply_state_failed);
			holder.date = (TextView) convertView.findViewById(R.id.fb_reply_date);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		holder.content.setText(reply.content);
		// The failed-send icon is only touched for user replies; it is visible when status is
		// "not_sent" and hidden otherwise, which also resets a recycled row.
		if (!"dev_reply".equals(type)) {
			if ("not_sent".equals(reply.status)) {
				holder.stateIcon.setVisibility(View.VISIBLE);
			} else {
				holder.stateIcon.setVisibility(View.GONE);
			}
		}
		if (position == 0) {
			// created_at is used as epoch milliseconds and formatted in the device's default time
			// zone.
			Date d = new Date(reply.created_at);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sdf.format(d);
			holder.date.setText(date);
			holder.date.setVisibility(View.VISIBLE);
		} else if (position > 0) {
			Reply prevReply = conversation.getReplyList().get(position - 1);
			// show the date only when more than two minutes passed since the previous reply
			if (reply.created_at - prevReply.created_at > 1000 * 60 * 2) {
				Date d = new Date(reply.created_at);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = sdf.format(d);
				holder.date.setText(date);
				holder.date.setVisibility(View.VISIBLE);
			} else {
				holder.date.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
