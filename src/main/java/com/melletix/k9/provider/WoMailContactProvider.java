/*
 * Records mail correspondents as contacts through a content provider at a fixed contact URI. One
 * shared instance, built from the first Context passed in, keeps that Context and uses its
 * ContentResolver. insertContact checks the address, derives a display name and its pinyin forms,
 * marks the row as coming from mail exchange, and inserts only when queryContact finds no row
 * whose account column contains the address. isRepeat is a separate static check of one string
 * against a list.
 */
package com.melletix.k9.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.melletix.k9.helper.PinYinUtil;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.UUID;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Save the contact data to the specified database
 * 
 */
public class WoMailContactProvider {
	/**
	 * Created lazily by getInstance; later calls return it whatever Context they pass.
	 */
	private static WoMailContactProvider mInstance;
	private Context mContext;

	public interface ContactSchema {
		String AUTHORITY = "content://com.jalnovia.android.provider.womailcontact/contact";

		String ID = "id";

		String CONTACT_ID = "contact_id";

		String FULL_NAME = "full_name";// 全拼

		String FIRST_SPELL = "first_spell";// 简拼

		String FIRST_LETTER = "first_letter";

		String MAIN_ACCOUT = "main_accout";

		String SHOW_NAME = "show_name";// 昵称

		String LAST_NAME = "last_name";// 备注

		String UPDATE_TIME = "update_time";

		String FLAG_VIP = "flag_vip";// VIP标记

		String HEADER_PHOTO_PATH = "header_photo_path";// 头像

		String HEADER_PHOTO_RES_ID = "header_photo_res_id";

		String SYNC_TIME = "sync_time";

		String AB_PERSON_ID = "ab_person_id";// 系统联系人ID

		String FLAG_DELETE = "has_other_accout";// 删除标记--固定为非删除

		String SYNC_MARK = "sync_mark";

		String ORIGIN_TYPE = "origin_type";// 0是通讯录同步过来的，1是联系人列表分组获取的，2是通过邮件往来获得的
	}

	public static WoMailContactProvider getInstance(Context context) {
		if (mInstance == null) {
			synchronized (WoMailContactProvider.class) {
				// Checked again inside the lock so two threads that both passed the first check
				// create only one instance.
				if (mInstance == null) {
					mInstance = new WoMailContactProvider(context);
				}
			}
		}
		return mInstance;
	}

	private WoMailContactProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 根据邮箱地址查询沃邮箱联系人：true -》 查询不到 false -》 查询到
	 * 
	 * @param mailAccount 邮箱地址
	 * @return true 查询不到, false 查询到或参数为null
	 */
	public Boolean queryContact(String mailAccount) {
		if (mailAccount != null) {
			ContentResolver resolver = mContext.getContentResolver();
			Cursor cursor = null;
			String selection = "main_accout like ?";
			String params[] = { "%" + mailAccount + "%" };
			String projection[] = new String[] { ContactSchema.SHOW_NAME, ContactSchema.MAIN_ACCOUT };
			try {
				Uri uri = Uri.parse(ContactSchema.AUTHORITY);
				cursor = resolver.query(uri, projection, selection, params, null);
				// A null cursor falls through to false, the same as a found row, so no insert
				// happens.
				if (cursor != null && cursor.getCount() < 1) {
					return true;// 执行添加
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			Log.d("WoMailContactProvider", "搜索内容为null");
		}
		return false;
	}

	/**
	 * 1:保存联系人数据 <br/>
	 * 2:如果沃邮箱联系人中存在该联系人则不执行保存
	 * 
	 * @param address
	 *            保存联系人数据
	 */
	public void insertContact(Address address) {
		// Empty or non-matching addresses are skipped with nothing written.
		if (isEmailAddress(address.getAddress())) {
			ContentResolver resolver = mContext.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(ContactSchema.CONTACT_ID, getUUID());
			values.put(ContactSchema.UPDATE_TIME, System.currentTimeMillis());
			String showName = null;
			String fullName = null;
			String firstSpell = null;
			String firstLetter = null;
			try {
				if (address.getPersonal() != null) {
					showName = address.getPersonal();
					// A personal name that holds "@" is cut before it, e.g. "bob@x" becomes "bob".
					if (showName.contains("@")) {
						showName = showName.substring(0, showName.indexOf("@"));
					}
				} else {
					// Safe because the address passed isEmailAddress and so contains "@".
					showName = address.getAddress().substring(0,
							address.getAddress().indexOf("@"));
				}
				fullName = PinYinUtil.getPinYin(showName);
				firstSpell = PinYinUtil.converterToFirstSpell(showName);
				firstLetter = PinYinUtil.getPinYinFirst(showName);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			values.put(ContactSchema.SHOW_NAME, showName);
			values.put(ContactSchema.FULL_NAME, fullName);
			values.put(ContactSchema.FIRST_SPELL, firstSpell);
			values.put(ContactSchema.FIRST_LETTER, firstLetter);
			// The remark column gets the same full pinyin string.
			values.put(ContactSchema.LAST_NAME, fullName);

			values.put(ContactSchema.ORIGIN_TYPE, 2);// 0是通讯录同步过来的，1是联系人列表分组获取的,2是通过邮件往来
														// 获得的
			values.put(ContactSchema.FLAG_VIP, 0);
			values.put(ContactSchema.FLAG_DELETE, 0);// 固定为非删除
			String emailAddress = address.getAddress();
			String emailName = emailAddress.substring(0, emailAddress.indexOf("@"));
			if (isPhoneNumber(emailName)) {
				emailAddress += "," + emailName;
			}
			values.put(ContactSchema.MAIN_ACCOUT, emailAddress);
			Uri uri = Uri.parse(ContactSchema.AUTHORITY);
			// 1:先根据EMAIL查询数据 <br/>
			// 2:查询结果不为0则不添加到沃邮箱联系人中
			if (queryContact(address.getAddress())) {
				resolver.insert(uri, values);
			}
		}
	}

	private boolean isEmailAddress(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}

		String emailRegex = "[\\w\\.\\_\\-]+@(?:\\w+(?!\\w).)*(?:\\w+(?!\\w).|\\w\\w+)[a-z]{2,3}";
		return email.matches(emailRegex);
	}

	private boolean isPhoneNumber(String mailAccount) {
		// True only for exactly 11 characters, all ASCII digits.
		if (mailAccount.matches("[0-9]*") && mailAccount.length() == 11) {
			return true;
		}
		return false;
	}

	private String getUUID() {
		String uuid = UUID.randomUUID().toString();
		// Drops the four hyphens of the standard UUID form, leaving 32 hex characters.
		return uuid.substring(0, 8) + uuid.substring(9, 13)
				+ uuid.substring(14, 18) + uuid.substring(19, 23)
				+ uuid.substring(24);
	}
	
	public static boolean isRepeat(ArrayList<String> list,String email){
		// An empty email counts as a repeat; a non-empty email with an empty list gives false.
		boolean isRepeat = true;
		if(!TextUtils.isEmpty(email)){
			isRepeat = false;
			for (int i=0;i<list.size();i++) {
				String emailRecomend = list.get(i);
				if(!TextUtils.isEmpty(emailRecomend)){
					if (emailRecomend.contains(email) || email.contains(emailRecomend)) {
						// 相同
						isRepeat = true;
					}
				}else{
					// Any empty list entry also makes the result true.
					isRepeat = true;
				}
			}
		}
		return isRepeat;
	}
}
