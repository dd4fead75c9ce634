/*
 * Lets the user change one recipient address inside a larger address string passed in by the
 * caller, then returns the rewritten string through the activity result. onCreate reads the
 * address being edited and the full address string from the intent and fills the editor.
 * loadContacts then looks for a matching contact whose stored address takes the place of the raw
 * one. Closing and saving both work out the original address into mMailMainAccount from the lookup
 * state. Saving validates the edited text, and replaceAddress swaps the original for it in the
 * full string; closing with a valid, changed address asks first in a dialog.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.mainpage.utils.ProviderXmlParser;
import com.jalnovia.mail.ui.mainpage.view.EditListViewLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *修改收件人
 */
public class EditAddresseeActvity extends BaseActivity implements TextWatcher ,View.OnClickListener{
    /**
     * Replaced in loadContacts by the ContactDB result, which can be null.
     */
    private ArrayList<Contact> mListContact = new ArrayList<Contact>();
	/**
	 * mContactMail holds the address taken from the matched contact; mAddress holds the full
	 * address string from the intent that replaceAddress rewrites, and is null when that extra is
	 * absent.
	 */
	private String mContactMail = null,mAddress="";
	private String mNewMail = null;
	private EditListViewLinearLayout mAddMailAutoList;
	/**
	 * Set by loadContacts; decides whether the original address comes from mContactMail or from
	 * mNewMail.
	 */
	private boolean mContactFound = false;
	private Contact mContact;
	private TextView mCloseTV;
	private TextView mSaveTV;
	private RelativeLayout mContactsRelativeLayout;
	private TextView mMailContactName;
	private TextView mMailContactAddr;
	private ImageView mDeleteBt;
	private ImageView mClearBt;
	private ImageView mCheckBt;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
        	// When a contact matched but gave no address, mMailMainAccount keeps its earlier
        	// value, which is "" at first.
        	if(mContactFound){
        		if(!TextUtils.isEmpty(mContactMail)){
        			mMailMainAccount= mContactMail;
        		}
        	}else{
        		mMailMainAccount =mNewMail;
        	}
    		final String toMail = mAddMailAutoList.getText().toString();
    		// With no original or no edited text there is nothing to compare, so the result
    		// carries empty extras and the screen closes.
    		if (TextUtils.isEmpty(mMailMainAccount)||TextUtils.isEmpty(toMail)) {
				Intent result = new Intent();
				result.putExtra("extra_result_address_", "");
				result.putExtra("extra_result_new_mail_", "");
				setResult(RESULT_OK,result);
				finish();
				return ;
			}
			// 地址已修改且合法时，询问保存还是放弃
			if(!TextUtils.equals(mMailMainAccount, toMail) && ScreenUtil.isValidEmail(toMail)){
				DialogUtils.showConfirmDialog(EditAddresseeActvity.this, "邮件地址已修改，放弃修改吗？", "", 
			    		new EditAddresseeConfirmListener(this, toMail), new EditAddresseeCancelListener(this), 
			    		"保存", "放弃",false);
			}else{
				// Unchanged or invalid edits close with empty extras, the same as the empty case
				// above.
				Intent result = new Intent();
				result.putExtra("extra_result_address_", "");
				result.putExtra("extra_result_new_mail_", "");
				setResult(RESULT_OK,result);
				finish();
			}
			break;
		case R.id.tv_save:
			// Runs the save path: validate the edited text, then rewrite the address string and
			// return it.
			isInBackground();
			break;
		case R.id.iv_clear:
			if(mAddMailAutoList != null )
				mAddMailAutoList.getEd().setText(null);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Package-visible and shared by onClick and isInBackground; each resolves it again before use.
	 */
	String mMailMainAccount = "";
	private void isInBackground() {
		// Without the full address string there is nothing to rewrite, so saving does nothing;
		// this also covers a missing "extra_result_address_" extra.
		if (mMailContactAddr == null || mAddMailAutoList == null || TextUtils.isEmpty(mAddress)) {
			return ;
		}
		if(mContactFound){
			if(!TextUtils.isEmpty(mContactMail)){
				mMailMainAccount= mContactMail;
			}
		}else{
			mMailMainAccount =mNewMail;
		}
		final String toMail = mAddMailAutoList.getText().toString();
		// Empty and malformed input are rejected with a toast and the screen stays open.
		if (TextUtils.isEmpty(toMail)) {
			DialogUtils.showToast("请输入邮箱地址");
			return ;
		}
		if(!ScreenUtil.isValidEmail(toMail)){
			DialogUtils.showToast("您输入的邮箱地址不合法，请重新输入！");
			return;
		}
		replaceAddress(mMailMainAccount,toMail);
	}

	final void replaceAddress(String mMailMainAccount, final String toMail) {
		DialogUtils.logMessage("brfore addr="+mAddress);
		if(!TextUtils.isEmpty(mMailMainAccount) && mAddress.contains(mMailMainAccount))
			mAddress=mAddress.replace(mMailMainAccount, toMail);
		DialogUtils.logMessage("after addr="+mAddress);
		Intent result = new Intent();
		result.putExtra("extra_result_address_", mAddress);
		result.putExtra("extra_result_new_mail_", toMail);
		setResult(RESULT_OK,result);
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_addressee);
        // Views must be bound before initEditList and loadContacts touch mAddMailAutoList.
        bindViews();
        mNewMail = getIntent().getStringExtra("extra_edit_mail_");
        mAddress = getIntent().getStringExtra("extra_result_address_");
        // Without an address to edit, the screen closes at once and neither initEditList nor
        // loadContacts runs.
        if(TextUtils.isEmpty(mNewMail)){
        	finish();
        	return;
        }
        // The domain list and text colours are set up before loadContacts writes the starting text
        // into the editor.
        initEditList();
        loadContacts();
    }
	

	
	private void bindViews() {
    	mContactsRelativeLayout = (RelativeLayout)findViewById(R.id.mail_contact_rl);
    	mCloseTV = (TextView)findViewById(R.id.tv_close);
    	mSaveTV = (TextView)findViewById(R.id.tv_save);
    	mMailContactName = (TextView)findViewById(R.id.mail_contact_name);
    	mMailContactAddr = (TextView) findViewById(R.id.mail_contact_addr);
    	mDeleteBt = (ImageView) findViewById(R.id.iv_delete);
    	mClearBt = (ImageView) findViewById(R.id.iv_clear);
    	mCheckBt = (ImageView) findViewById(R.id.mail_contact_select_chk);
    	mAddMailAutoList =(EditListViewLinearLayout) findViewById(R.id.et_new_mail);
    	mCloseTV.setOnClickListener(this);
    	mSaveTV.setOnClickListener(this);
    	mDeleteBt.setOnClickListener(this);
    	mClearBt.setOnClickListener(this);
    }

	
	private void loadContacts() {
        // Two lists are fetched, with false and with true; the second is appended to the first, or
        // used alone when the first is null. The first contact whose show name equals mNewMail or
        // whose main account contains it is taken.
        mListContact = ContactDB.getInstance().getContactList(false);
        ArrayList<Contact> mListLocalContact = ContactDB.getInstance().getContactList(true);
        if (mListContact != null) {
            if (null != mListLocalContact) {
                mListContact.addAll(mListLocalContact);
            }
            Iterator<Contact> iterator = mListContact.iterator();
            while (iterator.hasNext()) {
                Contact obj = iterator.next();
                boolean match = obj.getShowName().equals(mNewMail) || obj.getMainAccount().contains(mNewMail);
                if (match) {
                	mContact = obj;
                    break;
                }

            }
        } else if (mListLocalContact != null) {
            mListContact = mListLocalContact;
            Iterator<Contact> iterator = mListContact.iterator();
            while (iterator.hasNext()) {
                Contact obj = iterator.next();
                boolean match = obj.getShowName().equals(mNewMail) || obj.getMainAccount().contains(mNewMail);
                if (match) {
                	mContact = obj;
                    break;
                }

            }
        }
        // The contact row is hidden in both outcomes.
        mContactsRelativeLayout.setVisibility(View.GONE);
        if(mContact!=null){
        	mContactFound = true;
        	DialogUtils.logMessage("mContact="+mContact.getShowName()+"||"+mContact.getMainAccount());
        	if(mContact.getMainAccount().contains(",")){
        		for(String obj :mContact.getMainAccount().split(",")){
        			if(obj.contains("@")){
        				mAddMailAutoList.getEd().setText(obj);
        				mContactMail=obj;
        			}
        		}
        	}else{
        		mAddMailAutoList.getEd().setText(mContact.getMainAccount());
        		mContactMail=mContact.getMainAccount();
        	}
        	mAddMailAutoList.hideList();
        }else{
            mContactsRelativeLayout.setVisibility(View.GONE);
        	mContactFound = false;
    		mAddMailAutoList.getEd().setText(mNewMail);
    		mAddMailAutoList.hideList();
    		// With no matching contact, an entry that is not a valid email closes the screen.
    		if(!ScreenUtil.isValidEmail(mNewMail)){
    			finish();
    		}
        }
        // Puts the cursor after whatever text was set.
        Editable etext = mAddMailAutoList.getEd().getText(); 
        Selection.setSelection(etext, etext.length());
    }
	private void initEditList() {
        // Gives the editor the domain list parsed from the providers XML resource.
        mAddMailAutoList.setmList(ProviderXmlParser.getProviderDomains(this, com.jalnovia.task.R.xml.providers));

        mAddMailAutoList.setTextColor(getResources().getColor(R.color.add_more_mail_text_color));
        mAddMailAutoList.setEditHintColor(getResources().getColor(R.color.add_more_mail_text_color_gray));
        mAddMailAutoList.setListTextColor(getResources().getColor(R.color.add_more_mail_text_color));
        mAddMailAutoList.addTextWatcher(this);
        mAddMailAutoList.setDeleteIconHidden(true);
        mAddMailAutoList.getEd().setOnFocusChangeListener(new EditAddresseeFocusListener(this));
    }

	/**
	 * The three TextWatcher callbacks registered in initEditList have empty bodies.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
}
