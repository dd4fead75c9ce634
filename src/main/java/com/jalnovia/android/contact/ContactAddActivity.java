/*
 * Collects a new contact's name, email, mobile, home phone and home address on a single tab and
 * writes it to the legacy Contacts provider. The "保存" menu item runs submitForm. submitForm reads
 * the EditTexts and passes them to saveContact, which validates them and inserts a People row plus
 * child phone and contact-method rows. saveContact returns a status string, and submitForm turns
 * it into either navigation or an alert. onCreate can prefill the email field from the
 * CURRENT_CONTACT extra and registers a CloseReceiver, which onDestroy unregisters. The back key
 * and the "返回" item both open ContactListActivity and then finish.
 */
package com.jalnovia.android.contact;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TabHost;

import com.jalnovia.android.R;

import java.io.Serializable;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加联系人
 */
public class ContactAddActivity extends TabActivity {
	private Logger logger = Logger.getLogger("ContactAddActivity");
	/**
	 * Registered in onCreate for the "NewPushMailToBroadcastCloseSelf" action and unregistered in
	 * onDestroy, so it must be assigned before onDestroy runs.
	 */
	BroadcastReceiver closeReceiver;

	/**
	 * 保存联系人
	 */
	private String saveContact(String displayname_value, String homephone_value,
			String mobile_value, String workphone_value, String workfax_value,
			String mail_value, String workmail_value, String company_value,
			String department_value, String jobtitle_value,
			String homepage_value, String homeaddr_value, String companyadress_value) {
		// Status read by submitForm: "success", "nullFields", "emailError", "homePhoneError",
		// "mobileError" or "exception".
		String result = "";
		try {

			// Name and mail are both required; if either is null, empty or whitespace-only, the
			// method returns "nullFields" without touching the provider.
			if (!this.isEmpty(displayname_value) && !this.isEmpty(mail_value)) {
				boolean valid = true;
				// The email check runs first, so a bad email is reported even when a phone number
				// is also bad.
				if (!isValidEmail(mail_value)) {
					result = "emailError";
					valid = false;
				}

				// 验证家庭号码
				if (valid && !this.isEmpty(homephone_value) && !isDigits(homephone_value)) {
					// Reached only after a valid email, when a non-blank home phone has a
					// non-digit; otherwise the else branch adds dashes, e.g. "85551234" becomes
					// "855-512-34" and "" stays "".
					valid = false;
					result = "homePhoneError";
				} else
					homephone_value = formatPhoneNumber(homephone_value);

				// 验证手机号码
				if (valid && !this.isEmpty(mobile_value) && !isDigits(mobile_value)) {
					// Same rule for the mobile; in the else branch "1381234" becomes "1-381-234".
					valid = false;
					result = "mobileError";
				} else
					mobile_value = formatPhoneNumber(mobile_value);

				// Nothing is inserted unless the email check and both phone checks passed.
				if (valid) {
					try {
						// One ContentValues is reused and cleared before each child row, so
						// columns from the previous row never carry over.
						ContentValues values = new ContentValues();
						// 1.建立一条Raw
						values.put(People.NAME, displayname_value);
						// The new contact starts unstarred.
						values.put(People.STARRED, 0);
						// 2.建立一条联系人
						Uri personUri = getContentResolver().insert(People.CONTENT_URI,
								values);
						// 4.添加家庭电话
						if (!this.isEmpty(homephone_value)) {
							values.clear();
							// Child rows are attached to the new contact by appending the phones
							// directory to the URI returned by the People insert.
							Uri phoneUri = Uri.withAppendedPath(personUri,
									People.Phones.CONTENT_DIRECTORY);
							values.put(People.Phones.TYPE, People.Phones.TYPE_HOME);
							values.put(People.Phones.NUMBER, homephone_value);
							getContentResolver().insert(phoneUri, values);
						}

						// 5.添加手机号码
						if (!this.isEmpty(mobile_value)) {
							values.clear();
							Uri phoneUri = Uri.withAppendedPath(personUri,
									People.Phones.CONTENT_DIRECTORY);
							values.put(People.Phones.TYPE, Contacts.Phones.TYPE_MOBILE);
							values.put(People.Phones.NUMBER, mobile_value);
							getContentResolver().insert(phoneUri, values);
						}

						// 6.添加电子邮件
						if (!this.isEmpty(mail_value)) {
							values.clear();
							Uri notesUri = Uri.withAppendedPath(personUri,
									People.ContactMethods.CONTENT_DIRECTORY);
							// The email is stored as a ContactMethods row of kind email with type
							// home.
							values.put(People.ContactMethods.KIND, Contacts.KIND_EMAIL);
							values.put(People.ContactMethods.TYPE,
									People.ContactMethods.TYPE_HOME);
							values.put(People.ContactMethods.DATA, mail_value);
							getContentResolver().insert(notesUri, values);
						}

						// 7.添加地址
						if (!this.isEmpty(homeaddr_value)) {
							values.clear();
							Uri adrsUri = Uri.withAppendedPath(personUri,
									People.ContactMethods.CONTENT_DIRECTORY);
							// The home address uses the same ContactMethods table, with kind
							// postal.
							values.put(People.ContactMethods.KIND, Contacts.KIND_POSTAL);
							values.put(People.ContactMethods.TYPE, People.ContactMethods.TYPE_HOME);
							values.put(People.ContactMethods.DATA, homeaddr_value);
							getContentResolver().insert(adrsUri, values);
						}

						// Reached only after every requested insert has returned; any insert that
						// throws makes the result "exception" instead.
						return "success";
					} catch (Exception e) {
						result = "exception";
						e.printStackTrace();
					}
				}
			} else {
				return "nullFields";
			}
		} catch (Exception e) {
			result = "exception";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回联系人
	 */	
	private void startContactList() {
		// Opens the list screen; callers call finish() right after so this form leaves the stack.
		Intent intent = new Intent(this, ContactListActivity.class);
		startActivity(intent);
	}

	
	private boolean isValidEmail(String email) {
		if (email == null || email.trim().equals(""))
			return false;
		Pattern p = Pattern.compile("^(([\\w\\-]((?!\\.\\.)[\\w\\.\\-])*[\\w\\-])"
						+ "|[\\w\\-])@([a-zA-Z0-9\\-]+\\.)+[a-zA-Z0-9\\-]+$",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Newlines are stripped from email, mobile and home phone but not from name or address; fields
	 * this form lacks are passed to saveContact as null.
	 */
	private void submitForm() {
		Editable displayName = ((EditText) findViewById(R.id.c_displayname_value))
				.getText();
		logger.info("c_displayname_value_ = " + displayName);

		String email = ((EditText) findViewById(R.id.c_mail_value)).getText()
				.toString().replaceAll("\n", "");

		String mobile = ((EditText) findViewById(R.id.c_mobile_value)).getText()
				.toString().replaceAll("\n", "");

		String homePhone = ((EditText) findViewById(R.id.c_homephone_value))
				.getText().toString().replaceAll("\n", "");

		Editable homeAddress = ((EditText) findViewById(R.id.c_homeaddr_value))
				.getText();

		System.out.println("c_homeaddr_value_ = " + homeAddress);
		String result = saveContact(displayName.toString(), homePhone.toString(), mobile
				.toString(), null, null, email.toString(), null, null, null, null, null,
				homeAddress.toString(), null);
		// On success, returns to the list only when started with a CONTACT_FROM extra equal to
		// "CLIST_FUN" (case-insensitive); otherwise it just finishes and the previous screen shows
		// again.
		if ("success".equalsIgnoreCase(result)) {
			Bundle extras = this.getIntent().getExtras();
			Serializable routeKey = extras != null ? extras.getSerializable("CONTACT_FROM") : null;
			if (routeKey != null) {
				if ("CLIST_FUN".equalsIgnoreCase(routeKey.toString())) {
					startContactList();
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else if ("exception".equalsIgnoreCase(result)) {
			new AlertDialog.Builder(this).setTitle("保存联系人失败")
					.setMessage("系统异常，稍后再试!").setPositiveButton("确定", null)
					.show();
		} else if ("workFaxError".equalsIgnoreCase(result)) {
			new AlertDialog.Builder(this).setTitle("保存联系人失败")
					.setMessage("公司传真号码必须是数字!").setPositiveButton("确定", null)
					.show();
		} else if ("workPhoneError".equalsIgnoreCase(result)) {
			new AlertDialog.Builder(this).setTitle("保存联系人失败")
					.setMessage("公司电话号码必须是数字!").setPositiveButton("确定", null)
					.show();
		} else if ("mobileError".equalsIgnoreCase(result)) {
			new AlertDialog.Builder(this).setTitle("保存联系人失败")
					.setMessage("手机号码必须是数字!").setPositiveButton("确定", null)
					.show();
		} else if ("homePhoneError".equalsIgnoreCase(result)) {
			new AlertDialog.Builder(this).setTitle("保存联系人失败")
					.setMessage("家庭电话必须是数字!").setPositiveButton("确定", null)
					.show();
		} else if ("emailError".equalsIgnoreCase(result)) {
			new AlertDialog.Builder(this).setTitle("保存联系人失败").setMessage(
					"邮件格式不对!").setPositiveButton("确定", null).show();
		} else if ("nullFields".equalsIgnoreCase(result)) {
			new AlertDialog.Builder(this).setTitle("保存联系人失败")
					.setMessage("姓名和常用邮箱不能为空!").setPositiveButton("确定", null)
					.show();
		}
	}

	/**
	 * True for null, empty or whitespace-only strings; " 1 " counts as non-empty.
	 */
	private boolean isEmpty(String strTemp) {
		if (strTemp == null || strTemp.length() == 0 || "".equals(strTemp))
			return true;
		if ("".equals(strTemp.trim()))
			return true;
		return false;
	}

	/**
	 * Numbers starting with "1" split as 1-3-3-rest, e.g. "13123456789" becomes "1-312-345-6789".
	 * Others split as 3-3-rest, e.g. "1234567" becomes "123-456-7". Strings too short for a dash
	 * are returned as is.
	 */
	private String formatPhoneNumber(String phoneNumber) {
		if (phoneNumber.startsWith("1")) {
			// 纯手机的格式比如：13123456789则结果为：1-312-345-6789
			if (phoneNumber.length() == 1) {
				return phoneNumber;
			} else if (phoneNumber.length() > 1 && phoneNumber.length() < 5) {
				return phoneNumber.substring(0, 1) + '-'
						+ phoneNumber.substring(1, phoneNumber.length());
			} else if (phoneNumber.length() >= 5 && phoneNumber.length() < 8) {
				return phoneNumber.substring(0, 1) + '-'
						+ phoneNumber.substring(1, 4) + '-'
						+ phoneNumber.substring(4, phoneNumber.length());
			} else if (phoneNumber.length() >= 8) {
				return phoneNumber.substring(0, 1) + '-'
						+ phoneNumber.substring(1, 4) + '-'
						+ phoneNumber.substring(4, 7) + '-'
						+ phoneNumber.substring(7, phoneNumber.length());
			}
		} else {
			// 其他号码按 前三位-中间三位-其余 分段
			if (phoneNumber.length() <= 3) {
				return phoneNumber;
			} else if (phoneNumber.length() > 3 && phoneNumber.length() < 7) {
				return phoneNumber.substring(0, 3) + '-'
						+ phoneNumber.substring(3, phoneNumber.length());
			} else if (phoneNumber.length() >= 7) {
				return phoneNumber.substring(0, 3) + '-'
						+ phoneNumber.substring(3, 6) + '-'
						+ phoneNumber.substring(6, phoneNumber.length());
			}
		}
		return "";
	}

	/**
	 * Accepts only the ASCII digits '0' (48) through '9' (57), so "+", spaces and "-" fail; an
	 * empty string returns true.
	 */
	private boolean isDigits(String value) {
		char[] c = value.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] < 48 || c[i] > 57)
				return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("联系人");
		TabHost host = getTabHost();
		// Inflates contactaddview into the tab host's content area; the only tab, "常用", shows the
		// view0 part of it.
		LayoutInflater.from(this).inflate(R.layout.contactaddview,
				host.getTabContentView(), true);
		host.addTab(host.newTabSpec("contact_commmon").setIndicator("常用")
				.setContent(R.id.view0));
		host.setCurrentTab(0);

		// If the caller passed a non-empty CURRENT_CONTACT extra, the email field is prefilled
		// with it.
		if (this.getIntent().getCharSequenceExtra("CURRENT_CONTACT") != null) {
			String contact = this.getIntent().getCharSequenceExtra(
					"CURRENT_CONTACT").toString();
			if (contact != null && contact.length() > 0) {
				((EditText) findViewById(R.id.c_mail_value)).setText(contact);
			}
		}

		IntentFilter intentFilter = new IntentFilter(
				"NewPushMailToBroadcastCloseSelf");
		// The receiver is given this activity and handles the named broadcast while the screen
		// exists.
		closeReceiver = new CloseReceiver(this);
		this.registerReceiver(closeReceiver, intentFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The ids Menu.FIRST (save) and Menu.FIRST + 1 (back) are the ones matched in
		// onMenuItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "保存");
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "返回");
		return true;
	}
	
	@Override
    protected void onDestroy() {
    	// Unregisters the receiver from onCreate before the superclass tears down.
    	this.unregisterReceiver(closeReceiver);
    	super.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed (returns true) and explicitly opens the contact list instead of using
		 // the default back navigation.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
    		startContactList();
    		finish();
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case (Menu.FIRST):
			// prompt save
			submitForm();
			break;
		case (Menu.FIRST + 1):
			startContactList();
			finish();
			break;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}
}
