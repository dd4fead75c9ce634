/*
 * Dialog that shows a title, a cancel icon and a list of quick-reply strings, drawing the entry
 * equal to select in a highlight color. setReplyList attaches whatever item listener is set at
 * that moment, so setItemClickListener must be called before it. notifyData later moves the
 * highlight without rebuilding the list.
 */
package com.jalnovia.mail.ui.showmail.detail;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LightingReplyDialog
 * @Description: 快速回复弹出的对话框
 */
public class LightingReplyDialog extends Dialog {
	private TextView tv_dialog_title;
	private ImageView iv_cancel;
	private ListView lv_lighting_reply;

	private static final int INDEX_0 = 0;

	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener clickListener;
	
	private String select;

	private List<String> replyList = new ArrayList<String>();
	private Context mContext;
	private int visibleItemCount;

	/**
	 * A visibleItemCount of 0 keeps the list height from the layout; any other value makes
	 * setReplyList size the list to that many rows.
	 */
	public LightingReplyDialog(Context context, String title,String select,int mVisibleItemCount) {
		super(context, R.style.senderReceiverDialogStyle);
		mContext = context;
		this.select = select;
		this.visibleItemCount = mVisibleItemCount;
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_lighting_reply, null);
		setContentView(view);
		initView(title);
	}
	
	public String getSelect() {
	        return select;
	    }

	    public void setSelect(String select) {
	        this.select = select;
	    }

	private void initView(String title) {
		tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(title);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

		lv_lighting_reply = (ListView) findViewById(R.id.lv_lighting_reply);
	}

	public void setReplyList(List<String> replyList) {
		this.replyList = replyList;
		// An empty list creates no adapter, so a later notifyData call does nothing.
		if(this.replyList.size() > 0){
			adapter = new ReplyAdapter(mContext,select);
			lv_lighting_reply.setAdapter(adapter);
			// The listener is captured now; a later setItemClickListener call does not reach the
			// ListView.
			lv_lighting_reply.setOnItemClickListener(itemClickListener);
			adapter.notifyDataSetChanged();
			
			if(visibleItemCount!=0){
				// size the list to show exactly visibleItemCount rows
				View itemView = adapter.getView(0, null, lv_lighting_reply);
				// measure(0, 0) passes UNSPECIFIED for both dimensions, giving the row's natural
				// height.
				itemView.measure(0, 0);
				int count = visibleItemCount; 
				// The height covers n rows and n-1 dividers. For example, a 100px row, a 2px
				// divider and count 3 give (100+2)*3-2 = 304.
				int aHeight = (itemView.getMeasuredHeight() + lv_lighting_reply.getDividerHeight()) * count - lv_lighting_reply.getDividerHeight();
				
				lv_lighting_reply.getLayoutParams().height = aHeight;
			}
		}
	}
	
	
	public void notifyData(String select){
	    setSelect(select);
	    if(adapter != null){
	        // The adapter holds its own copy of select, so it has to be updated alongside the
	        // dialog's field.
	        adapter.select = select;
	        adapter.notifyDataSetChanged();
	    }
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;

		// Only the cancel icon gets this listener, and nothing here dismisses the dialog, so the
		// listener must do so itself.
		iv_cancel.setOnClickListener(this.clickListener);
	}

	private ReplyAdapter adapter;

	/**
	 * @ClassName: ReplyAdapter
	 * @Description: 快速回复Adapter
	 */
	private class ReplyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String select;

		public ReplyAdapter(Context context,String select) {
			this.mInflater = LayoutInflater.from(context);
			this.select = select;
		}

		@Override
		public int getCount() {
			// Reads the outer replyList, so the count follows whatever list setReplyList stored
			// last.
			return null != replyList ? replyList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mail_detail_dialog_lighting_reply, null);
				holder = new ViewHolder();
				holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String content = replyList.get(position);
			if (!TextUtils.isEmpty(content)) {
				holder.tv_tip.setText(content);
			}
			
			// The color is set in both branches so a recycled row never keeps an old highlight.
			if(content.equals(select)){
			    holder.tv_tip.setTextColor(mContext.getResources().getColor(R.color.pocket_user_select_btn));
			}else{
			    holder.tv_tip.setTextColor(mContext.getResources().getColor(com.melletix.k9.R.color.black));
			}

			return convertView;

		}
	}

	public final class ViewHolder {
		public TextView tv_tip;
	}

}
