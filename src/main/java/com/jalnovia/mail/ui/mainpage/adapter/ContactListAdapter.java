/*
 * List adapter for contacts that draws each row from one inflated layout and decides per row which
 * group header to show. A section label is computed for each position (a star for flagged contacts
 * within the first Contact.LabelContactSize positions, the first letter when it is ASCII,
 * otherwise "#"), and a header appears only when the label differs from the previous row's. With
 * showActions the row gains call and SMS buttons built from the part of the main account before
 * "@"; otherwise it shows a main mail address cached in the default preferences per contact ID.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.widget.ContactPictureLoader;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContactListAdapter extends BaseAdapter {

	/**
	 * Chooses between action buttons (true) and the address line with preference caching (false).
	 */
	private Boolean showActions = false;
	private Boolean hasGroupHeaders = false;

	private ArrayList<Contact> contacts;
	private ContactPictureLoader pictureLoader;
	private boolean selectable = false;
	private boolean compact = false;
	Context context;

	public ContactListAdapter(Context context,
			ArrayList<Contact> contacts, Boolean showActions,
			Boolean hasGroupHeaders) {
		super();

		this.context = context;
		this.contacts = contacts;
		this.hasGroupHeaders = hasGroupHeaders;

		// A null list is replaced by an empty one so getCount and getView never see null;
		// setContacts does the same.
		if (this.contacts == null)
			this.contacts = new ArrayList<Contact>();
		this.showActions = showActions;

		// Created once and reused for every row's picture binding.
		pictureLoader = new ContactPictureLoader(this.context, 0);

	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
		if (this.contacts == null)
			this.contacts = new ArrayList<Contact>();
		this.notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		Contact contact = contacts.get(position);
		if (contact.getMainAccount() != null) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder mHolder = null;

		int viewType = getItemViewType(position);

		// The holder is created and stored as the row tag only on first inflation; recycled rows
		// reuse it.
		if (convertView == null) {

			mHolder = new holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.contact_item, null);
			mHolder.moreIcon = (ImageView) convertView.findViewById(R.id.mail_contact_more);
			mHolder.messageIcon = (ImageView) convertView.findViewById(R.id.mail_contact_message);
			mHolder.telIcon = (ImageView) convertView.findViewById(R.id.mail_contact_tel);
			mHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.contacs_item_lyt);
			mHolder.alphaView = (TextView) convertView.findViewById(R.id.contact_alpha);
			mHolder.mainContactIcon = (ImageView) convertView.findViewById(R.id.iv_main_contact);// 重要联系人
			mHolder.selectCheck = (ImageView) convertView.findViewById(R.id.mail_contact_select_chk);
			mHolder.selectCheckSmall = (ImageView) convertView.findViewById(R.id.mail_contact_select_chk_small);
			mHolder.nameView = (TextView) convertView.findViewById(R.id.mail_contact_name);
			mHolder.addressView = (TextView) convertView.findViewById(R.id.mail_contact_addr);
			mHolder.avatarView = (ImageView) convertView.findViewById(R.id.mail_contact_img);
			mHolder.unreadView = (TextView) convertView.findViewById(R.id.contact_unread_message_size);
			mHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.mail_contact_rl);
			mHolder.nameWrapper = (RelativeLayout) convertView.findViewById(R.id.mail_contact_name_wrapper);
			mHolder.bottomView = convertView.findViewById(R.id.bottom_view);
			mHolder.position = position;
			convertView.setTag(mHolder);
		} else {
			mHolder = (holder) convertView.getTag();
		}

		Contact contact = contacts.get(position);
		Log.i("ContactAdapter", "contactId:" + contact.getContactID() + "***contactName:"
				+ contact.getShowName());

		mHolder.nameView.setText(contact.getShowName());

		// Visibility is reset on every bind because rows are recycled; the address line is forced
		// visible here and hidden again below when showActions is set.
		mHolder.selectCheck.setVisibility(View.VISIBLE);
		mHolder.selectCheckSmall.setVisibility(View.GONE);
		mHolder.moreIcon.setVisibility(View.GONE);
		mHolder.addressView.setVisibility(View.GONE);
		mHolder.unreadView.setVisibility(View.GONE);
		mHolder.addressView.setVisibility(View.VISIBLE);

		String addressString = contacts.get(position).getMainAccount();
		// A contact without a main account is bound with an empty address so the loader still gets
		// the show name.
		Address bindAddress = new Address(addressString != null ? addressString : "",contact.getShowName());
		pictureLoader.bindPicture(bindAddress, mHolder.selectCheck);

		String currentSectionLabel = getSectionLabel(position);
		String lastSectionLabel = "";
		String account = "";

		// Only the last row shows the bottom spacer view.
		if (position == contacts.size() - 1) {
			mHolder.bottomView.setVisibility(View.VISIBLE);
		} else {
			mHolder.bottomView.setVisibility(View.GONE);
		}
		if (showActions) {
			mHolder.addressView.setVisibility(View.GONE);
			// Position 0 compares against a single space, which no section label equals, so the
			// first row always shows its header.
			if (position - 1 >= 0)
				lastSectionLabel = getSectionLabel(position - 1);
			else
				lastSectionLabel = " ";

			Log.i("ContactAdapter", "addrString:" + addressString);
			// account is the text before the first "@", e.g. "abc@host" gives "abc", and is used
			// as the number for tel: and smsto: links. Without "@" it stays empty and the click
			// listeners are cleared.
			if (addressString != null && addressString.contains("@")) {
				account = addressString.substring(0, addressString.indexOf("@"));
			}
				mHolder.messageIcon.setVisibility(View.VISIBLE);
				mHolder.telIcon.setVisibility(View.VISIBLE);

				// Listeners are set or cleared on every bind so a recycled row never keeps another
				// contact's number.
				if(!TextUtils.isEmpty(account)){
					final String number = account;
					mHolder.telIcon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// so it needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:" + number);
							intent.setData(uri);
							context.startActivity(intent);
							
						}
					});
					mHolder.messageIcon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Uri uri = Uri.parse("smsto:" + number);
							Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
							// An empty sms_body opens the SMS composer with no prefilled text.
							mIntent.putExtra("sms_body", "");
							context.startActivity(mIntent);
							
						}
					});
				} else {
					mHolder.telIcon.setOnClickListener(null);
					mHolder.messageIcon.setOnClickListener(null);
				}
		} else {
			mHolder.addressView.setVisibility(View.VISIBLE);
			if(contact.getMainAccount() != null && TextUtils.isEmpty(WoMailApplication.getDefaultPreferences().getString("contact_mainmail_" + contact.getContactID(), ""))){
				if(contact.getMainAccount().contains(",")){
					WoMailApplication.getDefaultPreferences().edit().putString("contact_mainmail_" + contact.getContactID(), contact.getMainAccount().substring(0, contact.getMainAccount().indexOf(","))).commit();
				}else {
					WoMailApplication.getDefaultPreferences().edit().putString("contact_mainmail_" + contact.getContactID(), contact.getMainAccount()).commit();
				}
			}
			// Read back from preferences, so a contact with no main account still shows any
			// address cached earlier for its ID, or empty text.
			mHolder.addressView.setText(WoMailApplication.getDefaultPreferences().getString("contact_mainmail_" + contact.getContactID(), ""));
			if (hasGroupHeaders) {

				if (position - 1 < 0)
					lastSectionLabel = " ";
				else
					lastSectionLabel = getSectionLabel(position - 1);

			} else {

				if (position - 1 < 0)
					lastSectionLabel = " ";
				else
					lastSectionLabel = getSectionLabel(position - 1);
			}
		}

		// A header shows only at the first row of each section, e.g. labels A, A, B give headers
		// on rows 0 and 2. The star section gets the important-contact icon and label at 13sp;
		// letter sections show the letter at 15sp.
		if (!lastSectionLabel.equals(currentSectionLabel)) {
			mHolder.alphaView.setVisibility(View.VISIBLE);
			if (currentSectionLabel.equals("★")) {
				mHolder.mainContactIcon.setVisibility(View.VISIBLE);
				mHolder.alphaView.setText("重要联系人");
				mHolder.alphaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			} else {
				mHolder.mainContactIcon.setVisibility(View.GONE);
				mHolder.alphaView.setText(currentSectionLabel);
				mHolder.alphaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
		} else {
			mHolder.alphaView.setVisibility(View.GONE);
			mHolder.mainContactIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Views of one contact_item row, kept as the row tag to avoid repeated lookups.
	 */
	static class holder {
		ImageView moreIcon;
		ImageView messageIcon;
		ImageView telIcon;
		LinearLayout itemLayout;// 字母提示
		TextView alphaView;// 字母
		ImageView mainContactIcon;// 重要联系人图标
		ImageView selectCheck;// 选择按钮
		ImageView selectCheckSmall;// 小图标选择按钮
		TextView nameView;// 名字
		TextView addressView;// 地址
		ImageView avatarView;// 图片
		TextView unreadView;
		RelativeLayout rowLayout;
		RelativeLayout nameWrapper;
		View bottomView;// 底部view
		public int position = -1;
	}

	/**
	 * A null contact gives "#"; the star needs both a position below Contact.LabelContactSize and
	 * flag 1, so flagged contacts past that range fall back to letters. The regex accepts only
	 * ASCII letters, so e.g. a Chinese first letter or a digit yields "#".
	 */
	private String getSectionLabel(int position) {
		Contact contact = contacts.get(position);
		if (contact == null) {
			return "#";
		} else if (position < Contact.LabelContactSize && contact.getFlag() == 1) {
			return "★";
		} else if (Pattern.compile("^[A-Za-z]+$").matcher(contact.getFirstLetter()).matches()) {
			return contact.getFirstLetter();
		} else {
			return "#";
		}
	}
}
