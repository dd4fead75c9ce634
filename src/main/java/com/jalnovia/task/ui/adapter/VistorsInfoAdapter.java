/*
 * Feeds a PinnedHeaderListView with a single section titled as task participants, holding one row
 * per Vistor plus a trailing edit row. getItemViewType picks the row kind from the position within
 * the section. getItemView inflates and binds the matching layout: a participant row gets picture,
 * name and email, and the edit row gets an edit drawable and label. notifyDataSetChanged(List)
 * swaps in new data and turns null into an empty list, so the edit row still appears.
 */
package com.jalnovia.task.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.task.R;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.ui.util.WoTaskUtil;
import com.jalnovia.task.ui.view.mailpicture.VistorPictureLoader;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class VistorsInfoAdapter extends SectionedBaseAdapter {

	public static final int VIEWTYPE_ITEM = 1;
	public static final int VIEWTYPE_EDIT = 2;

	private static final String SECTION_ITEM_NAME = "任务参与者";

	private List<Vistor> data;
	private Context mContext;
	private LayoutInflater mInflater;
	private VistorPictureLoader mPictureLoader;
	/**
	 * Matches the two row kinds, VIEWTYPE_ITEM and VIEWTYPE_EDIT, that section 0 produces.
	 */
	private int itemViewTypeCount = 2;

	class SectionHolder {
		public TextView name;
	}

	private static final String VIEWTYPE_EDIT_NAME = "修改参与者";

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView email;
	}

	public VistorsInfoAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = new ArrayList<>();
		mPictureLoader = new VistorPictureLoader(context, 0);
	}

	// One extra row at the end for the "edit participants" entry
	@Override
	public int getCountForSection(int section) {
		// An empty list still yields 1, which is the edit row alone.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int section, int position) {
		// The bounds check makes the edit row's position, equal to data.size(), return null
		// instead of throwing.
		if (section == 0 && position >= 0 && position < data.size())
			return data.get(position);
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(section, position);

		// convertView is always replaced with a freshly inflated layout matching viewType, so a
		// recycled view of the other row kind is never bound.
		ViewHolder holder = new ViewHolder();
		switch (viewType) {
		case VIEWTYPE_ITEM:
			convertView = mInflater.inflate(R.layout.view_vistorsinfo_item, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.view_vistorsinfo_item_avator);
			holder.name = (TextView) convertView.findViewById(R.id.view_vistorsinfo_item_name);
			holder.email = (TextView) convertView.findViewById(R.id.view_vistorsinfo_item_email);
			break;
		case VIEWTYPE_EDIT:
			convertView = mInflater.inflate(R.layout.view_vistorsinfo_item_edit, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.view_vistorsinfo_item_avator);
			holder.name = (TextView) convertView.findViewById(R.id.view_vistorsinfo_item_name);
			break;

		default:
			break;
		}

		convertView.setTag(holder);

		switch (viewType) {
		case VIEWTYPE_ITEM:
			// getItem returns a Vistor here, because VIEWTYPE_ITEM positions are always below
			// data.size().
			Vistor user = (Vistor) getItem(section, position);
			Address address = new Address(user.getEmail(), user.getName());
			mPictureLoader.loadContactPicture(address, holder.avatar);

			holder.name.setText(user.getName());
			holder.email.setText(user.getEmail());
			break;
		case VIEWTYPE_EDIT:
			WoTaskUtil.setBackground(mContext, holder.avatar, R.drawable.img_edit_vistor);
			holder.name.setText(VIEWTYPE_EDIT_NAME);
			break;

		default:
			break;
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		SectionHolder holder = new SectionHolder();
		// The header layout's root view is itself the TextView, so it is cast directly.
		convertView = mInflater.inflate(R.layout.view_section_item, parent, false);
		holder.name = (TextView) (convertView);
		convertView.setTag(holder);

		holder.name.setText(SECTION_ITEM_NAME);

		return convertView;
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int section, int position) {
		// For example, with two participants the section has three rows: position 2 is the edit
		// row, and positions 0 and 1 are participants.
		if (section == 0 && position == getCountForSection(section) - 1)
			return VIEWTYPE_EDIT;
		else if (section == 0)
			return VIEWTYPE_ITEM;
		return super.getItemViewType(section, position);
	}

	@Override
	public int getItemViewTypeCount() {
		return itemViewTypeCount;
	}

	public void notifyDataSetChanged(List<Vistor> list) {
		// Turning null into an empty list keeps the data.size() calls in getCountForSection and
		// getItemViewType working.
		data = list == null ? new ArrayList<Vistor>() : list;
		super.notifyDataSetChanged();
	}

}
