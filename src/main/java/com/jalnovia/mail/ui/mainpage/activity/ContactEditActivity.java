/*
 * Lets the user create a new local contact or edit an existing one, with one editable name field
 * and two growing lists of rows for email addresses and phone numbers. onCreate binds the views,
 * then loads the contact: by "contact_id" from ContactDB, or as a new Contact seeded from
 * "contact_addr". It then builds the action bar, whose title depends on which path loading took.
 * Each list always ends in a blank row for adding a value. On confirm, the rows are validated and
 * deduplicated, then joined into one comma-separated main account that is written back through
 * ContactDB update or insert.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.helper.PinYinUtil;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactEditActivity extends Activity implements View.OnClickListener {

	private ActionBar actionBar;
	private View actionBarView;
	private ImageView leftButton;
	private TextView confirmText, titleView, leftTitle;
	private Contact contact;

	private EditText nameEdit;

	LinearLayout addressList, phoneList;

	View lastAddressDelButton, lastPhoneDelButton;

	private String contactId, showName, mainAccount;
	private Boolean isNewContact = true;

	private Context context;

	/**
	 * Set by the delete-row path in onClick; when true, the back button asks for confirmation
	 * instead of leaving at once.
	 */
	Boolean contactChanged = false;// 联系人是否有被修改

	private String emailLabel = "邮箱";
	private String phoneLabel = "电话";

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.contact_edit);
		context = ContactEditActivity.this;
		bindViews();
		loadContact();
		setupActionBar();
	}

	/**
	 * These field initializers run before onCreate, so the watchers exist by the time bindViews
	 * attaches nameWatcher.
	 */
	TextWatcher nameWatcher = new RecordingTextWatcher(ContactEditActivity.this);
	TextWatcher addressWatcher = new EmailFieldWatcher(ContactEditActivity.this);
	TextWatcher phoneWatcher = new PhoneFieldWatcher(ContactEditActivity.this);

	/**
	 * Must run before loadContact, which writes into nameEdit and appends rows to both lists.
	 */
	private void bindViews() {
		nameEdit = (EditText) findViewById(R.id.contact_name);
		addressList = (LinearLayout) findViewById(R.id.address_list);
		phoneList = (LinearLayout) findViewById(R.id.phone_list);
		nameEdit.addTextChangedListener(nameWatcher);
	}

	private void loadContact() {
		Intent intent = getIntent();
		contactId = intent.getStringExtra("contact_id");
		if (contactId != null) {
			isNewContact = false;
			contact = ContactDB.getInstance().getContactById(contactId);
			showName = contact.getShowName();
			nameEdit.setText(showName);
			mainAccount = contact.getMainAccount();
			String[] accounts = mainAccount.split(",");
			for (String account : accounts) {
				if (account.contains("@")) {
					addContactItem(true, account);
				}
				else {
					addContactItem(false, account);
				}
			}
		}
		else {
			contact = new Contact();
			String contactAddress = intent.getStringExtra("contact_addr");
			if (contactAddress != null) {
				addContactItem(true, contactAddress);
			}
		}
		// Both lists end with a blank row whatever was loaded; the confirm handler skips this last
		// row of each list.
		addContactItem(true, "");
		addContactItem(false, "");
	}

	/**
	 * Opens the editor in new-contact mode, because no "contact_id" extra is put, with the given
	 * address prefilled as an email row.
	 */
	public static void start(Context context, String contactAddress) {
		Intent intent = new Intent(context, ContactEditActivity.class);
		intent.putExtra("contact_addr", contactAddress);
		context.startActivity(intent);
	}

	/**
	 * Runs after loadContact because isNewContact, set there, chooses between the new-contact and
	 * edit-contact left titles.
	 */
	@SuppressLint("NewApi")
	private void setupActionBar() {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_sure_text);
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);
		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);

		leftTitle = (TextView) actionBarView.findViewById(R.id.iv_left_title);
		leftTitle.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.contact_edit_back);
		confirmText = (TextView) actionBarView.findViewById(R.id.iv_right_button);
		confirmText.setVisibility(View.VISIBLE);
		confirmText.setOnClickListener(this);
		titleView.setVisibility(View.GONE);
		confirmText.setText("完成");
		if (isNewContact) {
			leftTitle.setText(R.string.contact_new_one);
		}
		else {
			leftTitle.setText(R.string.contact_edit_one);
		}

	}

	/**
	 * Appends one row to the email or phone list, then converts every row except the newest into a
	 * finished entry. Such a row gets a visible delete button, a hidden add button, a "邮箱:" or
	 * "手机:" label, and an enabled field. The newest row keeps its "添加" label and add button. Each
	 * delete button carries its row as a tag so onClick can remove that row.
	 */
	void addContactItem(Boolean isEmail, String address) {
		View child = getLayoutInflater().inflate(R.layout.contact_edit_item, addressList, false);
		if (!isEmail) {
			child = getLayoutInflater().inflate(R.layout.contact_edit_item, phoneList, false);
		}
		TextView addressName = (TextView) child.findViewById(R.id.addr_name);
		EditText addressText = (EditText) child.findViewById(R.id.addr);
		addressText.setText(address);
		ImageView addButton = (ImageView) child.findViewById(R.id.contact_del_img);
		ImageView subButton = (ImageView) child.findViewById(R.id.contact_add_img);

		addButton.setOnClickListener(ContactEditActivity.this);
		addButton.setTag(child);
		if (isEmail) {
			addressName.setText("添加邮箱");
			subButton.setOnClickListener(new ShowFieldClickListener(ContactEditActivity.this));
			addressList.addView(child);
			for (int i = 0; i < addressList.getChildCount(); i++) {
				if (i != addressList.getChildCount() - 1) {
					addressList.getChildAt(i).findViewById(R.id.contact_del_img).setVisibility(View.VISIBLE);
					addressList.getChildAt(i).findViewById(R.id.contact_add_img).setVisibility(View.GONE);
					((TextView) addressList.getChildAt(i).findViewById(R.id.addr_name)).setText(emailLabel + ":");
					((EditText) addressList.getChildAt(i).findViewById(R.id.addr)).setEnabled(true);
				}
			}
		}
		else {
			addressName.setText("添加手机");
			// Phone rows accept at most 11 characters and use the phone keypad; the confirm
			// handler separately requires exactly 11.
			addressText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			addressText.setInputType(InputType.TYPE_CLASS_PHONE);
			subButton.setOnClickListener(new HideFieldClickListener(ContactEditActivity.this));
			phoneList.addView(child);
			for (int i = 0; i < phoneList.getChildCount(); i++) {
				if (i != phoneList.getChildCount() - 1) {
					phoneList.getChildAt(i).findViewById(R.id.contact_del_img).setVisibility(View.VISIBLE);
					phoneList.getChildAt(i).findViewById(R.id.contact_add_img).setVisibility(View.GONE);
					((TextView) phoneList.getChildAt(i).findViewById(R.id.addr_name)).setText("手机:");
					((EditText) phoneList.getChildAt(i).findViewById(R.id.addr)).setEnabled(true);
				}
			}
		}
	}

	/**
	 * Shows the delete button only on rows whose text is non-empty. The delete button of the last
	 * empty row visited is remembered in lastAddressDelButton or lastPhoneDelButton.
	 */
	final void refreshDeleteButtons(Boolean isEmail) {
		if (isEmail) {
			for (int i = 0; i < addressList.getChildCount(); i++) {
				View deleteButtonView = addressList.getChildAt(i);
				String strAddr = ((EditText) deleteButtonView.findViewById(R.id.addr)).getText().toString();
				if (strAddr.equals("")) {
					deleteButtonView.findViewById(R.id.contact_del_img).setVisibility(View.INVISIBLE);
					TextView textView = (TextView) deleteButtonView.findViewById(R.id.addr_name);

					lastAddressDelButton = ((ImageView) deleteButtonView.findViewById(R.id.contact_del_img));
				}
				else {
					deleteButtonView.findViewById(R.id.contact_del_img).setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			for (int i = 0; i < phoneList.getChildCount(); i++) {
				View deleteButtonView = phoneList.getChildAt(i);
				String strAddr = ((EditText) deleteButtonView.findViewById(R.id.addr)).getText().toString();
				if (strAddr.equals("")) {
					deleteButtonView.findViewById(R.id.contact_del_img).setVisibility(View.INVISIBLE);
					lastPhoneDelButton = ((ImageView) deleteButtonView.findViewById(R.id.contact_del_img));
				}
				else {
					deleteButtonView.findViewById(R.id.contact_del_img).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The soft keyboard is hidden before any button action runs.
	 */
	@Override
	public void onClick(final View v) {
		((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v
				.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (v.getId()) {
		case R.id.iv_left_button:
			// With unsaved row deletions, a confirm dialog is shown and its listeners decide what
			// happens; otherwise the screen closes at once with RESULT_OK.
			if (contactChanged) {
				DialogUtils.showConfirmDialog(context, getString(R.string.contact_edit_back_dialog), null,
						new SaveContactConfirmListener(ContactEditActivity.this), new ContactEditDismissListener(
								ContactEditActivity.this), getString(R.string.exit), getString(R.string.cancel), true);
			}
			else {
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
			break;
		case R.id.iv_right_button:
			NetworkUtils.logDebug(true, "ContactEditActivity 确定按键");
			StatisticsHelper.recordSimpleEvent(ContactEditActivity.this, "local_change", "修改本地通讯录");
			String addressAll = "";
			Boolean isAddressValid = true;
			Boolean isPhoneValid = true;
			for (int i = 0; i < addressList.getChildCount() - 1; i++) {
				String strAddr = ((EditText) addressList.getChildAt(i).findViewById(R.id.addr)).getText().toString();
				if (!TextUtils.isEmpty(strAddr)) {
					if (ScreenUtil.isValidEmail(strAddr)) {
						if (!("," + addressAll).contains("," + strAddr + ",")) {
							addressAll += strAddr + ",";
						}
					}
					else {
						isAddressValid = false;
					}
				}
			}
			if (!isAddressValid) {
				Toast.makeText(context, "邮箱地址错误，请改正", Toast.LENGTH_LONG).show();
				return;
			}
			// A phone that passes isValidPhone but is not 11 characters long stops the save
			// immediately with its own message, before the general invalid-phone toast is reached.
			for (int i = 0; i < phoneList.getChildCount() - 1; i++) {
				String strPhone = ((EditText) phoneList.getChildAt(i).findViewById(R.id.addr)).getText().toString();
				if (!TextUtils.isEmpty(strPhone)) {
					if (ScreenUtil.isValidPhone(strPhone)) {
						if (strPhone.length() != 11) {
							DialogUtils.showMessage("请输入11位数字的有效电话");
							return;
						}

						if (!addressAll.contains(strPhone + ",")) {
							addressAll += strPhone + ",";
						}
					}
					else {
						isPhoneValid = false;
					}
				}
			}
			if (!isPhoneValid) {
				Toast.makeText(context, "手机号码不合法，请改正", Toast.LENGTH_LONG).show();
				return;
			}

			String strname = nameEdit.getText().toString();
			if (strname == null || strname.trim().equals("") || addressAll == null || addressAll.trim().equals("")) {
				Toast.makeText(context, "请填写联系人完整信息", Toast.LENGTH_LONG).show();
				return;
			}
			contact.setShowName(strname);
			// If pinyin conversion throws, the contact is still saved; the name fields set before
			// the failing call are kept.
			try {
				contact.setFullName(PinYinUtil.getPinYin(strname));
				contact.setFirstSpell(PinYinUtil.converterToFirstSpell(strname));
				contact.setFirstLetter(PinYinUtil.getPinYinFirst(strname));
			}
			catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			addressAll = addressAll.substring(0, addressAll.length() - 1);
			contact.setMainAccount(addressAll);

			// An existing contact is updated and RESULT_OK is set. A new contact gets a generated
			// id, flag and delete flag 0, and origin type 2. An insert result of -1 is reported
			// with the already-exists message.
			if (contactId != null) {
				ContactDB.getInstance().update(contact);
				setResult(Activity.RESULT_OK, new Intent());
			}
			else {
				String newId = ScreenUtil.generateContactId();
				contact.setContactID(newId);
				contact.setFlag(0);
				contact.setDeleteFlag(0);
				contact.setOriginType(2);
				long ret = ContactDB.getInstance().insert(contact);
				if (ret == -1) {
					DialogUtils.showMessage("邮箱地址已存在");
				}
				else {
					DialogUtils.showMessage("保存成功");
				}
			}

			// Both the update path and the insert path close the screen, including when the insert
			// returned -1.
			finish();
			break;
		// The tag is the row view set in addContactItem. ViewGroup.removeView does nothing for a
		// view that is not its child, so calling it on both lists removes the row from whichever
		// list holds it.
		case R.id.contact_del_img:
			contactChanged = true;
			addressList.removeView((View) v.getTag());
			phoneList.removeView((View) v.getTag());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Page tracking for "social_contact_detail" is paired across onResume and onPause.
		super.onResume();

		StatisticsHelper.switchPage(this, "social_contact_detail");
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatisticsHelper.initUserTracking(this, "social_contact_detail");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
