/*
 * Reads phone and email rows from the Android Contacts provider's Data table and turns each into a
 * Contact. Each Contact gets pinyin sort fields and a main account, which is a mail address, and
 * per-contact insert, update and delete calls keep ContactDB in step with the provider. Phone
 * numbers become mail addresses by matching their first three digits against three prefix tables.
 * The instance is a lazy singleton whose Context comes from getInstance(Context), so that method
 * must have been called with a non-null Context before anything that queries the provider or
 * writes preferences. Web-contact sync only sets a preference flag and dispatches task 24577 to
 * the CoreEngine task sender.
 */
package com.jalnovia.mail.core.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.callbacks.NoOpCallbacks;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.melletix.k9.helper.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import cn.wo.mail.framework.core.CoreEngine;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactManager {
	private static class InstanceHolder {
		private static ContactManager INSTANCE = new ContactManager();
	}

	/**
	 * The Context is stored only while none is held, so the first non-null Context passed in wins
	 * and later arguments are ignored.
	 */
	public static ContactManager getInstance(Context context) {
		if (InstanceHolder.INSTANCE.context == null) {
			InstanceHolder.INSTANCE.context = context;
		}
		return InstanceHolder.INSTANCE;
	}

	private Context context;
	public static String TAG = "MailManager";

	/**
	 * Filled by reloadLocalContacts with the result of readPhoneContacts.
	 */
	ArrayList<Contact> contacts;

	/**
	 * Nothing is sent when there is no current mail address.
	 */
	public void syncWebContacts() {
		String mailAddress = WoMailApplication.getInstance()
				.getCurrentMailAddress();
		if (mailAddress != null)
			startLoadWebContacts(mailAddress);
	}

	public void syncWebContactsWithListener(
			NoOpCallbacks listener) {
		String mailAddress = WoMailApplication.getInstance()
				.getCurrentMailAddress();
		if (mailAddress != null)
			startLoadWebContacts(mailAddress);
	}

	/**
	 * The "HasLoadLocalContact" flag is written before the status check, so it is set even when
	 * the listener is stopped straight away. When the check passes, ContactInsertTask runs on a
	 * new thread and receives the listener.
	 */
	public void loadLocalContacts(NoOpCallbacks loadLocalContactListener) {
		ScreenUtil.putPreference(context, "SharedPrefrence",
				"HasLoadLocalContact", true);
		if (ContactDB.getInstance().checkEmailContactStatus(0)) {
			new Thread(new ContactInsertTask(this, loadLocalContactListener)).start();
		} else {
			loadLocalContactListener.onStop();
		}

	}

	public void reloadLocalContacts() {
		contacts = readPhoneContacts();
	}

	/**
	 * Sends task id 24577 with a null argument and returns at once; any result arrives
	 * asynchronously through the task sender.
	 */
	public void startLoadWebContacts(String mailAddress) {
		ScreenUtil.putPreference(context, "SharedPrefrence",
				"HasLoadWebContact", true);
		CoreEngine
				.getInstance()
				.getTaskSender()
				.send(24577, null);
		Log.d("core", "startLoadWebContacts is begining.......................");
	}

	/**
	 * Each prefix table holds three-digit strings matched against the start of a digits-only
	 * number; no prefix appears in more than one of the three tables.
	 */
	private static final String[] TELECOM_PREFIXES = new String[] { "133",
			"153", "180", "181", "189" };
	private static final String[] MOBILE_PREFIXES = new String[] { "134",
			"135", "136", "137", "138", "139", "147", "150", "151", "152",
			"157", "158", "159", "182", "183", "187", "188" };
	private static final String[] UNICOM_PREFIXES = new String[] { "130", "131",
			"132", "155", "156", "185", "186" };

	/**
	 * Returns true only when PackageManager reports READ_CONTACTS granted to the package name
	 * given in the call.
	 */
	public boolean hasContactPermission() {
		// 检测READ_CONTACTS的权限
		PackageManager pm = context.getPackageManager();
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission("android.permission.READ_CONTACTS",
						"com.jalnovia.android"));
		if (permission) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns an empty list when permission is missing or the query returns no cursor. Each
	 * qualifying Data row becomes its own Contact, so a contact with two phones and one email
	 * yields three entries that share one AbPersonID but have separate generated ids.
	 */
	public ArrayList<Contact> readPhoneContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if (hasContactPermission()) {
			// The getString indices below depend on this order: 0 contact id, 1 display name, 2
			// data value, 3 MIME type.
			String[] projection = {

			Data.CONTACT_ID,

			Data.DISPLAY_NAME, Data.DATA1, Data.MIMETYPE, Data.SORT_KEY_PRIMARY,

			};
			// Limits rows to phone and email entries, so the else branch below always handles
			// email rows.
			String selection = Data.MIMETYPE
					+ " in ( 'vnd.android.cursor.item/phone_v2','vnd.android.cursor.item/email_v2' ) ";

			String sortOrder = Data.SORT_KEY_PRIMARY;
			Cursor phoneCursor = context.getContentResolver().query(
					Data.CONTENT_URI, projection, selection, null, sortOrder);

			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					// 遍历所有的联系人信息

					String number = phoneCursor.getString(2);
					// Rows whose data value is null or empty are skipped entirely.
					if (number != null && number.length() > 0) {
						Contact c = new Contact();
						c.setContactID(ScreenUtil.generateId());
						c.setAbPersonID(phoneCursor.getString(0));

						c.setShowName(phoneCursor.getString(1));
						c.setFlag(0);

						// If pinyin conversion throws, the name fields stay unset but the contact
						// is still kept.
						try {
							c.setFullName(PinYinUtil.getPinYin(phoneCursor
									.getString(1)));
							c.setFirstSpell(PinYinUtil
									.converterToFirstSpell(phoneCursor
											.getString(1)));
							c.setFirstLetter(PinYinUtil.getPinYinFirst(phoneCursor
									.getString(1)));
						} catch (BadHanyuPinyinOutputFormatCombination e) {
							e.printStackTrace();
						}

						String mimeType = phoneCursor.getString(3);
						if (mimeType
								.equals("vnd.android.cursor.item/phone_v2")) {
							c.setOriginType(0);
							// For example, "+86 138-1234-5678" becomes "13812345678" before the
							// prefix lookup.
							number = phoneCursor.getString(2)
									.replace("+86", "").replace(" ", "")
									.replace("-", "");
							c.setMainAccount(toMailAddress(number));
						} else {
							c.setOriginType(2);
							c.setMainAccount(phoneCursor.getString(2));
						}
						// A phone row gets a null account when no prefix matches or it has fewer
						// than 11 characters, and such rows are dropped; email rows always pass
						// because their data value is non-empty.
						if (c.getMainAccount() != null) {
							contacts.add(c);
						}
					}
				}
				phoneCursor.close();
			}
		}
		return contacts;
	}

	/**
	 * 按号段把手机号转换成对应运营商的邮箱地址
	 */
	public String toMailAddress(String number) {
		String mail = null;
		// For example, "18612345678" has 11 characters and starts with "186" from UNICOM_PREFIXES,
		// so it gets that table's suffix. Longer strings are also converted as long as their first
		// three digits match.
		if (number != null && number.length() >= 11) {
			if (isUnicomNumber(number)) {
				mail = number + "@wo.cn";
			} else if (isMobileNumber(number)) {
				mail = number + "@139.com";
			} else if (isTelecomNumber(number)) {
				mail = number + "@189.cn";
			}
		}
		return mail;
	}

	/**
	 * This scan and the two below stop at the first prefix that matches.
	 */
	private boolean isUnicomNumber(String number) {
		boolean result = false;
		for (String prefix : UNICOM_PREFIXES) {
			if (number.startsWith(prefix)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean isMobileNumber(String number) {
		boolean result = false;
		for (String prefix : MOBILE_PREFIXES) {
			if (number.startsWith(prefix)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean isTelecomNumber(String number) {
		boolean result = false;
		for (String prefix : TELECOM_PREFIXES) {
			if (number.startsWith(prefix)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Only rewrites Contacts already stored with this AbPersonID, taking name, pinyin fields and
	 * main account from the provider rows; it never inserts new Contacts.
	 */
	public void updateContact(Long contact_id) {
		String[] projection = {

		Data.CONTACT_ID,

		Data.DISPLAY_NAME, Data.DATA1, Data.MIMETYPE, Data.SORT_KEY_PRIMARY,

		};
		String selection = " " + Data.CONTACT_ID + " = ? ";
		// The id is bound as a string argument, so a null id becomes the text "null" and matches
		// no row.
		String[] selectionArgs = { "" + contact_id };

		String sortOrder = Data.SORT_KEY_PRIMARY;
		Cursor phoneCursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 遍历所有的联系人信息
				String number = phoneCursor.getString(2);
				if (number != null && number.length() > 0) {
					Log.i("ContentObserver", "display:" + phoneCursor.getString(1) + " " + phoneCursor.getString(2));

					List<String> conids = ContactDB.getInstance().getContactByABPersionId("" + contact_id);
					if (conids != null) {
						for (String id : conids) {
							Contact c = ContactDB.getInstance().getContactById("" + id);
							c.setAbPersonID(phoneCursor.getString(0));

							c.setShowName(phoneCursor.getString(1));
							c.setFlag(0);

							try {
								c.setFullName(PinYinUtil.getPinYin(phoneCursor.getString(1)));
								c.setFirstSpell(PinYinUtil.converterToFirstSpell(phoneCursor.getString(1)));
								c.setFirstLetter(PinYinUtil.getPinYinFirst(phoneCursor.getString(1)));
							} catch (BadHanyuPinyinOutputFormatCombination e) {
								e.printStackTrace();
							}

							String mimeType = phoneCursor.getString(3);
							if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
								c.setOriginType(0);
								number = phoneCursor.getString(2).replace("+86", "").replace(" ", "").replace("-", "");
								c.setMainAccount(toMailAddress(number));
								ContactDB.getInstance().update(c);

							} else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
								c.setOriginType(2);
								c.setMainAccount(phoneCursor.getString(2));
								ContactDB.getInstance().update(c);
							}
						}
					}
				}
			}
			phoneCursor.close();
		}
	}

	/**
	 * Deletes every stored Contact linked to this provider id; unknown ids do nothing.
	 */
	public void deleteContact(Long contact_id) {
		List<String> conids = ContactDB.getInstance().getContactByABPersionId("" + contact_id);
		if (conids != null) {
			for (String id : conids) {
				Contact c = ContactDB.getInstance().getContactById("" + id);
				if (c != null) {
					ContactDB.getInstance().delete(c.getContactID());
				}
			}
		}
	}

	/**
	 * Uses the same row-to-Contact mapping as readPhoneContacts but writes each kept Contact into
	 * ContactDB. Each call creates new rows with fresh generated ids and does not look for
	 * existing ones.
	 */
	public void insertContact(Long contact_id) {

		String[] projection = {

		Data.CONTACT_ID,

		Data.DISPLAY_NAME, Data.DATA1, Data.MIMETYPE, Data.SORT_KEY_PRIMARY,

		};

		String selection = " " + Data.CONTACT_ID + " = ? ";
		String[] selectionArgs = { "" + contact_id };

		String sortOrder = Data.SORT_KEY_PRIMARY;
		Cursor phoneCursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 遍历所有的联系人信息

				String number = phoneCursor.getString(2);
				if (number != null && number.length() > 0) {
					Contact c = new Contact();
					c.setContactID(ScreenUtil.generateId());
					c.setAbPersonID(phoneCursor.getString(0));
					c.setShowName(phoneCursor.getString(1));
					c.setFlag(0);

					try {
						c.setFullName(PinYinUtil.getPinYin(phoneCursor.getString(1)));
						c.setFirstSpell(PinYinUtil.converterToFirstSpell(phoneCursor.getString(1)));
						c.setFirstLetter(PinYinUtil.getPinYinFirst(phoneCursor.getString(1)));
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}

					String mimeType = phoneCursor.getString(3);

					if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
						c.setOriginType(0);
						number = phoneCursor.getString(2).replace("+86", "").replace(" ", "").replace("-", "");
						c.setMainAccount(toMailAddress(number));
					} else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
						c.setOriginType(2);
						c.setMainAccount(phoneCursor.getString(2));
					}

					// Phone numbers with no prefix match leave the account null and are not
					// inserted.
					if (c.getMainAccount() != null) {
						ContactDB.getInstance().insert(c);
					}
				}
			}
			phoneCursor.close();
		}
	}

}
