package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The contact list of the contact pickers: each row has a check mark that follows the selection
 * map (keyed by position), the name, and the mail address, or a phone number for phone contacts.
 * With section headers a header row appears where the first letter changes; with the star header
 * the flagged leading contacts form a "★" section of their own.
 */
public class ContactAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Contact> contacts;
	private Map<Integer, Boolean> selectionMap;
	private boolean showSections;
	private boolean phoneContacts;
	private boolean useStarHeader;

	public ContactAdapter(Context context, ArrayList<Contact> contacts, Boolean showSections,
			Boolean phoneContacts) {
		this.context = context;
		this.contacts = contacts == null ? new ArrayList<Contact>() : contacts;
		this.showSections = showSections;
		this.phoneContacts = phoneContacts;
	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts == null ? new ArrayList<Contact>() : contacts;
	}

	public void setSelectionMap(Map<Integer, Boolean> selectionMap) {
		this.selectionMap = selectionMap;
		notifyDataSetChanged();
	}

	public void setUseStarHeader(Boolean useStarHeader) {
		this.useStarHeader = useStarHeader;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false);
			holder = new Holder();
			holder.alphaView = (TextView) convertView.findViewById(R.id.contact_alpha);
			holder.mainContactIcon = (ImageView) convertView.findViewById(R.id.iv_main_contact);
			holder.selectCheck = (ImageView) convertView.findViewById(R.id.mail_contact_select_chk);
			holder.nameView = (TextView) convertView.findViewById(R.id.mail_contact_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.mail_contact_addr);
			convertView.findViewById(R.id.mail_contact_more).setVisibility(View.GONE);
			convertView.findViewById(R.id.mail_contact_message).setVisibility(View.GONE);
			convertView.findViewById(R.id.mail_contact_tel).setVisibility(View.GONE);
			convertView.findViewById(R.id.mail_contact_select_chk_small).setVisibility(View.GONE);
			convertView.findViewById(R.id.contact_unread_message_size).setVisibility(View.GONE);
			convertView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Contact contact = contacts.get(position);
		holder.nameView.setText(contact.getShowName());
		holder.addressView.setText(addressOf(contact));
		boolean checked = selectionMap != null && Boolean.TRUE.equals(selectionMap.get(position));
		holder.selectCheck.setImageResource(checked ? R.drawable.contact_select_ckb_a
				: R.drawable.contact_select_ckb);

		String label = getSectionLabel(position);
		boolean header = showSections
				&& (position == 0 || !label.equals(getSectionLabel(position - 1)));
		if (header) {
			holder.alphaView.setVisibility(View.VISIBLE);
			if ("★".equals(label)) {
				holder.mainContactIcon.setVisibility(View.VISIBLE);
				holder.alphaView.setText("重要联系人");
				holder.alphaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			} else {
				holder.mainContactIcon.setVisibility(View.GONE);
				holder.alphaView.setText(label);
				holder.alphaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
		} else {
			holder.alphaView.setVisibility(View.GONE);
			holder.mainContactIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** A phone contact shows its first phone number, a mail contact its main address. */
	private String addressOf(Contact contact) {
		if (phoneContacts && contact.getPhones() != null && !contact.getPhones().isEmpty()) {
			return contact.getPhones().iterator().next();
		}
		String address = contact.getMainAccount();
		return TextUtils.isEmpty(address) ? "" : address;
	}

	/**
	 * "★" for a flagged contact among the first Contact.LabelContactSize rows when the star header
	 * is used, the first letter when it is ASCII letters, and "#" otherwise.
	 */
	private String getSectionLabel(int position) {
		Contact contact = contacts.get(position);
		if (contact == null) {
			return "#";
		} else if (useStarHeader && position < Contact.LabelContactSize && contact.getFlag() == 1) {
			return "★";
		} else if (contact.getFirstLetter() != null
				&& Pattern.compile("^[A-Za-z]+$").matcher(contact.getFirstLetter()).matches()) {
			return contact.getFirstLetter();
		}
		return "#";
	}

	static class Holder {
		TextView alphaView;
		ImageView mainContactIcon;
		ImageView selectCheck;
		TextView nameView;
		TextView addressView;
	}
}
