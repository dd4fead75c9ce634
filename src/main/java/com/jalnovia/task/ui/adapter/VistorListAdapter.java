/*
 * Backs a list of participants followed by one trailing action row labelled as add. Data comes
 * either as email strings, which the business proxy resolves to Vistor objects, or as ready Vistor
 * objects through notifyDataSetChangedForTaskInfo. getView picks each row's content from
 * getItemViewType: the last position gets the add drawable and label, and the other rows load the
 * contact picture and name. The enableRemove flag, switched by enableRemoveAction and
 * enableAddAction, controls whether the per-row action icon shows.
 */
package com.jalnovia.task.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IVistorBusiness;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.ui.util.WoTaskUtil;
import com.jalnovia.task.ui.view.mailpicture.VistorPictureLoader;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.List;

public class VistorListAdapter extends BaseAdapter {
	public static final int VIEWTYPE_ADD = 1;
	public static final int VIEWTYPE_REMOVE = 2;

	private LayoutInflater mInflater;
	private List<Vistor> data;
	private Context mContext;
	private IVistorBusiness mBusiness;
	private VistorPictureLoader mPictureLoader;
	/**
	 * Read in getView for participant rows; each switch method refreshes the list so that visible
	 * rows pick up the new value.
	 */
	public boolean enableRemove;

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public ImageView action;
	}

	public VistorListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		data = new ArrayList<>();

		mBusiness = (IVistorBusiness) BusinessFactory
				.getProxy(IVistorBusiness.class);
		mPictureLoader = new VistorPictureLoader(context, 0);
	}

	public void enableRemoveAction() {
		enableRemove = true;
		super.notifyDataSetChanged();
	}

	public void enableAddAction() {
		enableRemove = false;
		super.notifyDataSetChanged();
	}

	public boolean isRemoveAction() {
		return enableRemove;
	}

	/**
	 * Both Log.i calls write under the tag devTaskInfo, first the raw email list and then the
	 * resolved Vistor list.
	 */
	public void notifyDataSetChanged(List<String> vistors) {
		Log.i("devTaskInfo","list.toString:" + vistors.toString());
		List<Vistor> mData = mBusiness.getVistorList(vistors);
		Log.i("devTaskInfo","vistorList.toString:" + mData.toString());
		data = mData;
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChangedForTaskInfo(List<Vistor> list) {
		data = list;
		super.notifyDataSetChanged();
	}

	// One extra row at the end for the "add" action
	@Override
	public int getCount() {
		// With three participants this returns 4, and position 3 is the add row.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the add row; all other positions use BaseAdapter's default
		// type, 0.
		if (position == getCount() - 1)
			return VIEWTYPE_ADD;

		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Returns 3, so the types 0 and 1 produced by getItemViewType, and VIEWTYPE_REMOVE as
		// well, stay below the count the ListView requires.
		return VIEWTYPE_REMOVE + VIEWTYPE_ADD;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_vistor_item, parent,
					false);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.view_vistor_item_avator);
			holder.name = (TextView) convertView
					.findViewById(R.id.view_vistor_item_name);
			holder.action = (ImageView) convertView
					.findViewById(R.id.view_vistor_item_action);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int actionType = getItemViewType(position);
		// The add row is handled before any getItem call, because its position is one past the end
		// of data.
		if (actionType == VIEWTYPE_ADD) {
			Drawable mDrawable = WoTaskUtil.getVistorItemActionDrawable(
					mContext, VIEWTYPE_ADD);
			WoTaskUtil.setBackground(holder.avatar, mDrawable);
			holder.name.setText("增加");
			holder.name.setTextColor(Color.parseColor("#13c2c3"));

		} else if (actionType == VIEWTYPE_REMOVE) {
			Drawable mDrawable = WoTaskUtil.getVistorItemActionDrawable(
					mContext, VIEWTYPE_REMOVE);
			WoTaskUtil.setBackground(holder.avatar, mDrawable);

		} else {
			Vistor vistor = (Vistor) getItem(position);
			Address address = new Address(vistor.getEmail(), vistor.getName());
			mPictureLoader.loadContactPicture(address, holder.avatar);

			holder.name.setTextColor(Color.parseColor("#000000"));
			holder.name.setText(vistor.getName());

			// The remove icon shows on participant rows only while remove mode is on.
			holder.action.setVisibility(enableRemove ? View.VISIBLE : View.GONE);
		}

		return convertView;
	}

}
