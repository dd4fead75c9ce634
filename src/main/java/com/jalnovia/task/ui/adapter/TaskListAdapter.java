/*
 * Backs a plain list of tasks. notifyDataSetChanged(Status) fetches the tasks for one status from
 * the task business proxy and refreshes the list. getView binds each task's title, a summary built
 * by WoTaskUtil, and the star and reminder icons, recycling rows through a ViewHolder stored as
 * the view tag.
 */
package com.jalnovia.task.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.constant.Status;
import com.jalnovia.task.ui.util.WoTaskUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 until the first notifyDataSetChanged(Status).
	 */
	private List<Task> mData=null;
	private LayoutInflater mInflater;
	private ITaskBusiness mBusiness;
	
	class ViewHolder{
		public TextView title;
		public TextView content;
		public ImageView stars;
		public ImageView remind;
	}

	public TaskListAdapter(Context context){
		mContext=context;
		mData=new ArrayList<Task>();
		mInflater=LayoutInflater.from(mContext);
		mBusiness=(ITaskBusiness)BusinessFactory.getProxy(ITaskBusiness.class);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated and looked up only for a new row; a recycled row already carries its
		// holder in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.view_tasklist_item, parent,false);
			holder.title=(TextView)convertView.findViewById(R.id.view_tasklist_item_title);
			holder.content=(TextView)convertView.findViewById(R.id.view_tasklist_item_content);
			holder.stars=(ImageView)convertView.findViewById(R.id.view_tasklist_item_stars);
			holder.remind=(ImageView)convertView.findViewById(R.id.view_tasklist_item_remind);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Task mTask=(Task)getItem(position);

		SpannableStringBuilder listItemContent=WoTaskUtil.getTaskListItemContent(mContext,mTask);
		
		holder.title.setText(mTask.getTitle());
		
		holder.content.setText(listItemContent);
		
		// Both icons are set to either VISIBLE or GONE on every bind, so a recycled row never
		// keeps the previous task's icon state.
		holder.stars.setVisibility(mTask.isStars()?View.VISIBLE:View.GONE);
		holder.remind.setVisibility(mTask.isRemindExpired()?View.VISIBLE:View.GONE);
		
		return convertView;
	}
	
	public void notifyDataSetChanged(Status status){
		// Replaces the whole list with the business result before notifying, rather than merging
		// it.
		mData=mBusiness.getTaskList(status);
		super.notifyDataSetChanged();
	}
}
