/*
 * Shows one contact's details. It loads the contact from ContactDB by the id in the launching
 * intent, splits its comma-separated main account into email and phone entries, and shows them in
 * two lists through ContactWayAdapter. The launching action picks one of three open modes, which
 * sets the action bar layout and decides whether adding opens the editor or saves an extra phone
 * number into the stored contact. Edits come back through onActivityResult with request code 2,
 * which reloads the contact and refills the same lists the adapters hold. The main email is kept
 * in default preferences under "contact_mainmail_" plus the contact id; onResume repairs that
 * value and the adapters read it to mark the main row.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.ContactWay;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.widget.ContactPictureLoader;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 联系人详情活动页
 *
 */
public class ContactDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/*
	 * View定义
	 */
	private ActionBar actionBar;
	private View actionBarView;
	private View bottomBar;
	private TextView rightButton,titleView;
	private ImageView leftImage,vipFlagImage;
	private TextView leftButton,vipFlagView;
	
	private CheckBox photoCheckBox;
	private TextView mailView;
	private TextView phoneView;
	private TextView nameView;
	private ListView addressList;
	private ListView phoneList;
	/**
	 * Always created in initViews, even for an empty list, so onResume and onActivityResult can
	 * use it without a null check.
	 */
	ContactWayAdapter mailAdapter;
	private ContactWayAdapter phoneAdapter;
	private Button updateMemberButton;
	private Button writeEmailButton;
	private Button deleteButton;
	private ImageView flagImage;
	private View addPhoneRow ,addMailRow;
	
	//复制地址弹出窗
	private View copyMailView,setMainView,sendMailView,emailRow,telCopyView,smsView,callView,phoneRow;
	private TextView copyAddrView,cancelView;
	/**
	 * Created on first use and then reused; showCopyDialog replaces its content view on every
	 * call.
	 */
	Dialog copyDialog;
	//弹出窗布局
	private View dialogView;
	private LayoutInflater inflater;
	// LocalPhone引入参数
	private String localPhone = null;

	/**
	 * 使用枚举define页面打开方式
	 *
	 */
	enum ContactOpenMode{
		/**
		 * 默认方式打开
		 */
		PULSE,
		
		/**
		 * 从外部通讯录打开
		 */
		PICKER,
		
		/**
		 * 从本地通讯录打开
		 */
		LOCAL
	}
	
	/**
	 * Intent获取通讯录ID
	 */
	String contactId;
	/**
	 * 通讯录对象
	 */
	Contact contact;
	/**
	 * 获取Activity的context
	 */
	Context context;
	/**
	 * 邮箱与电话联系方式列表
	 */
	ArrayList<ContactWay> mailWays = new ArrayList<ContactWay>();
	/**
	 * Both lists are shared by reference with their adapters, so onItemClick can index them with
	 * the adapter's position.
	 */
	ArrayList<ContactWay> phoneWays = new ArrayList<ContactWay>();
	/**
	 * 联系人名称
	 */
	private String showName;
	
	/**
	 * 主地址
	 */
	private String primaryAddress;
	
	/**
	 * 头像
	 */
	private ContactPictureLoader addressWidget;
	
	private Address mailAddress;
	
	private String mainAccount;
	/**
	 * Star flag copied from the contact; only 1 shows the VIP icon, and the title icon toggles it
	 * only between 0 and 1.
	 */
	private int flag=0;//标识重要联系人
	
	/**
	 * Labels used only when onActivityResult rebuilds the lists; loadIntentData writes its own
	 * literals, so phone rows read "电话" after loading and "手机" after an edit.
	 */
	private String mailLabel = "邮箱";
	private String phoneLabel = "手机";
	
	private ContactOpenMode openMode;
	
	/**
	 * True when the contact's origin type is 0; it hides the add rows, the bottom bar and the mail
	 * list, and shows the text view that opens the two-item sheet.
	 */
	Boolean isRecentContact=false;

	/**
	 * Set when the contact is edited or starred; it is sent back as the "contact_change" extra
	 * when the screen returns to its caller.
	 */
	Boolean contactChanged = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_detail);

		context = this;

		/**
		 * 初始化数据
		 */
		loadIntentData();
		// Every later handler dereferences contact, so the screen closes when the id is missing or
		// not found. initActionBar must run before initViews, because initViews sets the icon on
		// vipFlagImage, which is looked up in the action bar's custom view.
		if (contact == null) {
			finish();
			return;
		}
		/**
		 * 初始化操作条
		 */
		initActionBar();
		/**
		 * 初始化视图
		 */
		initViews();
		
	}

	/*
	 * 子Activity回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled, the code used by both paths that open
		// ContactEditActivity.
		switch (requestCode) {
		case 2:
			//刷新联系人显示内容
			contact=ContactDB.getInstance().getContactById(contactId);
			contactChanged = true;
			// A contact that vanished or was flagged deleted in the editor closes the screen at
			// once and reports the change to the caller.
			if (contact==null||contact.getDeleteFlag()!=0) {
				Intent intent=new Intent();
				intent.putExtra("contact_change", contactChanged);
				setResult(Activity.RESULT_OK, intent);//回到全部联系人
				finish();
			}else {
				showName=contact.getShowName();
				mainAccount = contact.getMainAccount();

				mailWays.clear();
				phoneWays.clear();
				String[] addrs = mainAccount.split(",");
				for (String addr : addrs) {
					ContactWay way = new ContactWay();
					way.setValue(addr);
					// 判断是否为主地址
                    if (addr.contains("@")) {
                        primaryAddress=addr;
                        way.setName(mailLabel);
                        mailWays.add(way);
                    } else {
                        way.setName(phoneLabel);
                        phoneWays.add(way);
                    }
				}
				//设置显示的联系人的名字
				nameView.setText(showName);
				// Existing adapters are given the refilled lists, and setWays notifies them. A
				// contact that had no phone gets its phone adapter here, bound to the list.
				if (mailAdapter != null){
					mailAdapter.setWays(mailWays);
				} else {
					mailAdapter = new ContactWayAdapter(mailWays,true);
				}
				if (phoneAdapter != null) {
					phoneAdapter.setWays(phoneWays);
				} else {
					phoneAdapter = new ContactWayAdapter(phoneWays,false);
					phoneList.setAdapter(phoneAdapter);
					phoneList.setOnItemClickListener(this);
				}
				// Rebinds the avatar with the refreshed name and primary address; addressWidget
				// already exists because initViews created it.
				mailAddress=new Address(primaryAddress, showName);//设置头像所需的参数
				addressWidget.bindPicture(mailAddress, photoCheckBox);
				break;
			}
			default:
		}
	}
	
	/**
	 * 初始化视图
	 */
	final void initViews(){
		// Runs after loadIntentData and initActionBar, so showName, flag, isRecentContact and both
		// lists are already filled.
		photoCheckBox=(CheckBox)findViewById(R.id.contact_photo);
		nameView=(TextView)findViewById(R.id.contact_name);
		mailView=(TextView)findViewById(R.id.contact_mail);
		phoneView=(TextView)findViewById(R.id.contact_phone);
		
		nameView.setText(showName);
		
		addressList=(ListView) findViewById(R.id.address_list);		//邮件地址列表
		phoneList=(ListView) findViewById(R.id.phone_list);		//电话地址列表
		addPhoneRow=findViewById(R.id.lay_phone_add);
		addMailRow=findViewById(R.id.lay_mail_add);
		flagImage=(ImageView)findViewById(R.id.contact_flag_image);
		vipFlagView=(TextView)findViewById(R.id.contact_vip_flag);
		vipFlagView.setOnClickListener(this);
		
		bottomBar=findViewById(R.id.mail_contact_bottom);
		updateMemberButton=(Button) findViewById(R.id.group_update_memeber);		//更改成员
		writeEmailButton=(Button) findViewById(R.id.group_write_email);		//写邮件
		deleteButton=(Button) findViewById(R.id.group_delete);		//删除本地联系人
        updateMemberButton.setOnClickListener(this);
        writeEmailButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        
        // Recent contacts hide the editing controls and show the text view in place of the star;
        // setImageResource(0) clears the title icon.
        if (isRecentContact) {
        	addPhoneRow.setVisibility(View.GONE);
        	addMailRow.setVisibility(View.GONE);
        	bottomBar.setVisibility(View.GONE);
        	vipFlagView.setVisibility(View.VISIBLE);
        	vipFlagImage.setImageResource(0);
        	vipFlagView.setText(getString(R.string.contact_to_recent));
		}else {
			addPhoneRow.setVisibility(View.VISIBLE);
	    	addMailRow.setVisibility(View.VISIBLE);
	    	bottomBar.setVisibility(View.VISIBLE);
	    	vipFlagView.setVisibility(View.GONE);
	    	if (flag==1) {
				vipFlagImage.setImageResource(R.drawable.contact_flag_vip);
			}else {
				vipFlagImage.setImageResource(R.drawable.contact_flag_unvip);
			}
		}
		
		/*
		 * 处理公共逻辑
		 */
		// 邮箱地址列表初始化
        mailAdapter = new ContactWayAdapter(mailWays,true);
        addressList.setAdapter(mailAdapter);
        addressList.setOnItemClickListener(this);
        if (isRecentContact) {
        	mailView.setVisibility(View.GONE);
        	addressList.setVisibility(View.GONE);
		}else {
			mailView.setVisibility(View.VISIBLE);
			addressList.setVisibility(View.VISIBLE);
		}
        
        // The phone adapter is created only when there are phone entries; otherwise phoneAdapter
        // stays null until onActivityResult creates it.
        if (phoneWays!=null&& phoneWays.size()>0) {
			// 电话地址列表
			phoneAdapter = new ContactWayAdapter(phoneWays,false);
            phoneList.setVisibility(View.VISIBLE);
            phoneList.setAdapter(phoneAdapter);
            phoneList.setOnItemClickListener(this);
		}else {
			phoneView.setVisibility(View.VISIBLE);
			phoneList.setVisibility(View.VISIBLE);
		}
       
        mailAddress=new Address(primaryAddress, showName);//设置头像所需的参数
        // Reused later by onActivityResult. The avatar key is primaryAddress, which may be a phone
        // number when the last entry had no "@".
        addressWidget = new ContactPictureLoader(context, 0);
        addressWidget.bindPicture(mailAddress, photoCheckBox);
	}
	
	/**
	 * 加载Intent传递进来的数据
	 */
	final void loadIntentData(){
		// The action string picks the open mode, and only the picker action reads the extra phone
		// under the key "loacl_phone" that startPicker writes.
		Intent intent=getIntent();
		contactId=intent.getStringExtra("contact_id");
		
		String action = intent.getAction();
		if ("com.jalnovia.mail.action.CONTACT_LOCAL".equals(action)) {
			openMode=ContactOpenMode.LOCAL;
		}else if ("com.jalnovia.mail.action.CONTACT_PICKER".equals(action)) {
			openMode=ContactOpenMode.PICKER;
			localPhone = intent.getStringExtra("loacl_phone");
		}else {
			openMode=ContactOpenMode.PULSE;
		}
		
		if (contactId!=null) {
			contact=ContactDB.getInstance().getContactById(contactId);
			if (contact!=null) {
				showName=contact.getShowName();
				mainAccount = contact.getMainAccount();
				// Here the extra phone is joined to the account for display only; it reaches the
				// database only when the user saves.
				if(localPhone!=null) mainAccount = contact.getMainAccount()+","+localPhone;//加上呼出者的联系方式时，mainAccount改变（从外部呼出时，先在已有的mainAccount中添加，然后更新数据库）
				flag=contact.getFlag();
				// Origin type 0 marks a recent contact; every other value is treated as a saved
				// one.
				if (contact.getOriginType()==0) {
					isRecentContact=true;
				}else {
					isRecentContact=false;
				}
				//解析多重联系方式
				String[] addrs=mainAccount.split(",");
				mailWays.clear();
				phoneWays.clear();
				for (String addr : addrs) {
					// 手机通讯录分类
					if (openMode!=ContactOpenMode.LOCAL) {
						ContactWay way = new ContactWay();
	                    way.setValue(addr);
	                    // 判断是否为主地址
	                    if (addr.contains("@")) {
	                        primaryAddress = addr;
	                        way.setName("邮箱");
	                        mailWays.add(way);
	                    } else {
	                        primaryAddress = addr;
	                        way.setName("电话");
	                        phoneWays.add(way);
	                    }
					}else {
						ContactWay way = new ContactWay();
	                    if (addr.contains("@")) {
	                        // In LOCAL mode a recent contact's email entries become phone rows
	                        // that hold the text before the first "@", so "12345@host" becomes the
	                        // phone row "12345".
	                        if (isRecentContact) {//最近联系人显示电话，截取Mail中@前的部分作为电话号码
	                            primaryAddress = addr.split("@")[0];
	                            way.setName("电话");
                                way.setValue(primaryAddress);
                                phoneWays.add(way);
	                        }else {
	                            primaryAddress = addr;
	                            way.setName("邮箱");
                                way.setValue(primaryAddress);
                                mailWays.add(way);
	                        }
	                    } else {
	                        primaryAddress = addr;
	                        way.setName("电话");
                            way.setValue(primaryAddress);
                            phoneWays.add(way);
	                    }
					}
				}
			}
		}
	}
	
	/**
	 * 加载操作条
	 */
	@SuppressLint("NewApi")
	final void initActionBar() {
        actionBar = getActionBar();
        
        // LOCAL and PULSE use the confirm layout, whose left control is an ImageView. PICKER uses
        // the cancel layout, whose left control with the same id is a TextView relabelled cancel,
        // and whose right control is labelled save.
        if (openMode==ContactOpenMode.LOCAL||openMode==ContactOpenMode.PULSE)
            actionBar.setCustomView(R.layout.action_bar_sure_text);
        else 
            actionBar.setCustomView(R.layout.action_bar_cancel_text);
        
        actionBarView = actionBar.getCustomView();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // 设置右按钮
        rightButton = (TextView) actionBarView.findViewById(R.id.iv_right_button);
        rightButton.setOnClickListener(this);
        // 设置左按钮
        if (openMode==ContactOpenMode.LOCAL||openMode==ContactOpenMode.PULSE) {
            leftImage = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
            leftImage.setOnClickListener(this);
        } else {
            rightButton.setOnClickListener(this);
            leftButton = (TextView) actionBarView.findViewById(R.id.iv_left_button);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
            leftButton.setText(R.string.cancel);
            rightButton.setText(R.string.save);
        }

        titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
        // The title's middle icon doubles as the star toggle handled under iv_title_mid in
        // onClick; initViews sets its drawable later.
        vipFlagImage = (ImageView) actionBarView.findViewById(R.id.iv_title_mid);
        vipFlagImage.setVisibility(View.VISIBLE);
        vipFlagImage.setOnClickListener(this);

        titleView.setText("");
	}

	/**
	 * 点击添加联系方式
	 */
	public void onAddClick(View v) {
		// In LOCAL and PULSE modes the editor opens with request code 2, so onActivityResult can
		// refresh the screen. In PICKER mode the extra phone is saved straight into the stored
		// contact and the screen closes without setting a result.
		if (openMode==ContactOpenMode.LOCAL||openMode==ContactOpenMode.PULSE) {
			Intent intent = new Intent(context, ContactEditActivity.class);
	        intent.putExtra("contact_id", contactId);
	        // 启动编辑窗口
	        startActivityForResult(intent, 2);
		}else {
			//保存新的MainAccount
			String tempMainAccount=contact.getMainAccount();
			// Compares whole comma-separated entries, so the phone is appended only when no entry
			// equals it exactly.
			if (!Arrays.asList(tempMainAccount.split(",")).contains(localPhone)) {
				tempMainAccount=tempMainAccount+","+localPhone;
			}
			
			// A fresh Contact copies the stored fields and carries the new account; the in-memory
			// contact is left unchanged.
			Contact newContact=new Contact();
			newContact.setAbPersonID(contact.getAbPersonID());
			newContact.setContactID(contact.getContactID());
			newContact.setDeleteFlag(contact.getDeleteFlag());
			newContact.setFirstLetter(contact.getFirstLetter());
			newContact.setFirstSpell(contact.getFirstSpell());
			newContact.setFlag(contact.getFlag());
			newContact.setFullName(contact.getFullName());
			newContact.setOriginType(contact.getOriginType());
			newContact.setShowName(contact.getShowName());
			
			newContact.setMainAccount(tempMainAccount);
			ContactDB.getInstance().update(newContact);	
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left_button:
		{
			// Back returns RESULT_OK with contact_change, so the contact list can decide whether
			// to reload.
			Intent intent=new Intent();
			intent.putExtra("contact_change", contactChanged);
			setResult(Activity.RESULT_OK, intent);//回到全部联系人
			finish();
		}
		break;
		
		case R.id.iv_right_button:
			// 保存新的MainAccount
			String tempMainAccount = contact.getMainAccount();
			// This test is a substring match on the whole account string, and it is skipped when
			// there is no extra phone. In LOCAL and PULSE modes localPhone is null, so the stored
			// account is written back unchanged before the screen closes.
			if (localPhone != null && !tempMainAccount.contains(localPhone)) {
				tempMainAccount = tempMainAccount + "," + localPhone;
			}

			Contact newContact = new Contact();
			newContact.setAbPersonID(contact.getAbPersonID());
			newContact.setContactID(contact.getContactID());
			newContact.setDeleteFlag(contact.getDeleteFlag());
			newContact.setFirstLetter(contact.getFirstLetter());
			newContact.setFirstSpell(contact.getFirstSpell());
			newContact.setFlag(contact.getFlag());
			newContact.setFullName(contact.getFullName());
			newContact.setOriginType(contact.getOriginType());
			newContact.setShowName(contact.getShowName());

			newContact.setMainAccount(tempMainAccount);
			ContactDB.getInstance().update(newContact);
			finish();
		break;
		case R.id.iv_title_mid:
			HashMap<String, String> contactMap=new HashMap<String, String>();
			contactMap.put("contact", showName);
			StatisticsHelper.recordEvent(context, "star_contact", contactMap, "标记为重要联系人");
			contactChanged = true;
			// Flips only between 0 and 1, but the contact is written to ContactDB on every tap.
			if (flag==1) {//从重要联系人改为不是重要联系人
				flag=0;
				contact.setFlag(0);
				vipFlagImage.setImageResource(R.drawable.contact_flag_unvip);
			}else if (flag==0) {//改标记为重要联系人
				flag=1;
				contact.setFlag(1);
				vipFlagImage.setImageResource(R.drawable.contact_flag_vip);
			}
			ContactDB.getInstance().update(contact);
		break;
		case R.id.contact_vip_flag:
			if (isRecentContact) {
                new ActionSheet(context).build()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.contact_phone_addto_recent),ActionSheet.SheetColor.LIGHTBLUE, new PickContactToPulseListener(this))
                .addItem(getString(R.string.contact_local_to_recent), ActionSheet.SheetColor.LIGHTBLUE, new ContactActionListener(this))
                .show();
            }
		break;
		case R.id.group_update_memeber://更改成员
			Intent intent = new Intent(context, ContactEditActivity.class);
            intent.putExtra("contact_id", contactId);
            // 启动编辑窗口
            startActivityForResult(intent, 2);
		break;
		case R.id.group_write_email://写邮件
			// The recipient is the stored main email, which onResume keeps in step with the mail
			// list; it is empty when the contact has no email.
			String mainMailAddr=WoMailApplication.getDefaultPreferences().getString("contact_mainmail_"+contact.getContactID(), "");
			//修改写信对接方式--使用跳转到未读信件写信界面
			SendMailActivity.startWithRecipient(context, contact.getShowName(), mainMailAddr);		
		break;
		case R.id.group_delete://删除本地联系人
			// Both the confirm listener and the dismiss listener receive this activity.
			DialogUtils.showConfirmDialog(context,
					getString(R.string.contact_edit_delete_dialog),
					null, new DeleteContactConfirmListener(this),
					new ContactDetailDismissListener(this),
					getString(R.string.sure),
					getString(R.string.cancel), true);
		break;
		}
	}
	
	/**
	 * “标记选取的电话号码为：重要联系人”
	 */
	final void showPhoneSelectDialog(){
		// Offers the whole comma-separated account string as a single sheet item rather than one
		// item per entry.
		new ActionSheet(context).build()
        .setCancelable(false)
        .setCanceledOnTouchOutside(true)
        .setTitle(getString(R.string.contact_select_phone_title))
        .addItem(contact.getMainAccount(), ActionSheet.SheetColor.DARKGRAY, new MarkContactOriginListener(this))
        .show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Registered with ActivityStateRegistry only between onResume and onPause.
	 */
	private Handler handler = new ContactDetailHandler(this);
	/**
	 * 检查主邮箱设置并刷新列表
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    StatisticsHelper.switchPage(this, "social_contact_detail");
	    ActivityStateRegistry.INSTANCE.registerHandler(handler);
	    //检查默认的联系人对应的邮箱
	    if (mailWays.size()<=0) {
			WoMailApplication.getDefaultPreferences().edit().putString("contact_mainmail_"+contact.getContactID(), "").commit();
		}else {
			String companyMailAddr=WoMailApplication.getDefaultPreferences().getString("contact_mainmail_"+contact.getContactID(), "");
			//是否需要更新主邮箱地址
			boolean isNeedUpdate=true;
			for (int i = 0; i < mailWays.size(); i++) {
				if (mailWays.get(i).getValue().equals(companyMailAddr)) {
					isNeedUpdate=false;
				}
			}
			if (isNeedUpdate) {
				WoMailApplication.getDefaultPreferences().edit().putString("contact_mainmail_"+contact.getContactID(), mailWays.get(0).getValue()).commit();
			}
		}
	    // Redraws the rows so the main mark follows any preference just changed.
	    mailAdapter.notifyDataSetChanged();
	    
	    if (phoneAdapter!=null) {
	    	phoneAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    StatisticsHelper.initUserTracking(this, "social_contact_detail");
	    ActivityStateRegistry.INSTANCE.unregisterHandler(handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions index mailWays and phoneWays directly, which works because each adapter holds
		// those same list objects.
		switch (parent.getId()) {
		case R.id.address_list:
			String mailAddr=mailWays.get(position).getValue();
			showCopyDialog(mailAddr, contact.getShowName(),false);
		break;
		case R.id.phone_list:
			String phoneNumber=phoneWays.get(position).getValue();
			 showCopyDialog(phoneNumber,contact.getShowName(),true);
		break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * 联系方式适配器
	 *
	 */
	class ContactWayAdapter extends BaseAdapter{
		/**
		 * Holds the caller's list, not a copy, so clearing and refilling that list changes what
		 * the adapter shows after a notify.
		 */
		private ArrayList<ContactWay> ways = new ArrayList<ContactWay>();
		private Boolean isMailList = false;
		/**
		 * 构造函数，初始化适配器
		 * @param ways
		 * @param isMail
		 */
		public ContactWayAdapter(ArrayList<ContactWay> ways,Boolean isMail) {
			isMailList=isMail;
			this.ways = ways;
			// A null list is replaced by an empty one, so getCount returns 0.
			if (this.ways==null) {
				this.ways = new ArrayList<ContactWay>();
			}
		}
		
		/**
		 * Swaps in a list and redraws; from onActivityResult the list passed in is the same object
		 * the adapter already holds.
		 */
		private void setWays(ArrayList<ContactWay> ways){
			this.ways = ways;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ways.size();
		}

		@Override
		public Object getItem(int position) {
			return ways.get(position);
		}

		@Override
		public long getItemId(int position) {
			return ways.get(position).getContactWayID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactWayViewHolder holder=null;
			// A recycled row keeps its looked-up views in its tag, so the lookups run once per row
			// view.
			if (convertView==null) {
				holder=new ContactWayViewHolder();
				LayoutInflater inflater=(LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.contact_detail_item, null);
				holder.nameView=(TextView) convertView.findViewById(R.id.addr_name);
				holder.addrView=(TextView) convertView.findViewById(R.id.addr);
				holder.mainMarkView=(TextView)convertView.findViewById(R.id.contact_addr_img);
				convertView.setTag(holder);
			}else {
				holder=(ContactWayViewHolder)convertView.getTag();
			}
			ContactWay mailWay=ways.get(position);

			// The main mark shows on any row whose value equals the stored main email, phone rows
			// included; the default "" matches no nonempty value.
			String mainMailAddr=WoMailApplication.getDefaultPreferences().getString("contact_mainmail_"+contact.getContactID(), "");
			if (mainMailAddr.equals(mailWay.getValue())) {
				holder.mainMarkView.setVisibility(View.VISIBLE);
			}else {
				holder.mainMarkView.setVisibility(View.GONE);
			}
			
			holder.nameView.setText(mailWay.getName());
			holder.addrView.setText(mailWay.getValue());
			return convertView;
		}
		
	}
	
	/**
	 * ViewHolder列表主要用于显示联系人列表，显示内容有联系人名字等主要内容
	 * 
	 */
	static class ContactWayViewHolder{
		TextView nameView;
		TextView addrView;
		TextView mainMarkView;
	}
	/**
	 * 以外部通讯录方式打开联系人详情
	 */
	public static void startPicker(Context context,String rawContactID,String localPhone){
		// Writes the extras under the same keys and action that loadIntentData reads.
		System.out.println("devuser...mLocalPhone = "+localPhone);
		Intent intent = new Intent(context,ContactDetailActivity.class);
		intent.putExtra("contact_id", rawContactID);
		intent.putExtra("loacl_phone", localPhone);
		intent.setAction("com.jalnovia.mail.action.CONTACT_PICKER");
		context.startActivity(intent);
	}
	
    /**
     * 点击item，弹出邮件地址弹出窗
     */
  public void showCopyDialog(String addr,String name,boolean iSPhone){
      // A new content view is inflated on each call while the Dialog is reused, so the views and
      // listeners below always belong to the current address.
      inflater=LayoutInflater.from(context);
      dialogView = inflater.inflate(R.layout.dialog_contact_copy, null);
      if (copyDialog==null) {
          copyDialog=new Dialog(context, R.style.move_dialog);
      }
      copyDialog.setContentView(dialogView);
      Window window = copyDialog.getWindow();
      android.view.WindowManager.LayoutParams wl = window.getAttributes();
      // Full screen width and content height, pinned to the bottom with the move animation style.
      wl.width = context.getResources().getDisplayMetrics().widthPixels;
      wl.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(wl);
      window.setGravity(Gravity.BOTTOM);
      window.setWindowAnimations(R.style.move_style);
      copyAddrView=(TextView)dialogView.findViewById(R.id.tv_copycontact_addr);
      emailRow=dialogView.findViewById(R.id.lay_cotact_email);
      copyMailView=dialogView.findViewById(R.id.tv_copycontact_copy);
      sendMailView=dialogView.findViewById(R.id.tv_copycontact_sendmail);
      setMainView=dialogView.findViewById(R.id.tv_copycontact_setmain);
      
      phoneRow=dialogView.findViewById(R.id.lay_cotact_phone);
      telCopyView=dialogView.findViewById(R.id.tv_telcontact_copy);
      smsView=dialogView.findViewById(R.id.tv_telcontact_sms);
      callView=dialogView.findViewById(R.id.tv_telcontact_tel);
      
      cancelView=(TextView)dialogView.findViewById(R.id.tv_moveto_cancle);
      
      // Only the row for the tapped kind stays visible.
      if (iSPhone) {
          emailRow.setVisibility(View.GONE);
      }else {
          phoneRow.setVisibility(View.GONE);
      }
      //本地通讯录联系人，不能设置为主邮箱
      if (openMode==ContactOpenMode.LOCAL) {
          setMainView.setVisibility(View.GONE);
      }
      
      copyAddrView.setText(addr);
      //设置窗口的click事件
      copyMailView.setOnClickListener(new CopyContactAddressListener(this, addr));
      sendMailView.setOnClickListener(new SendMailToContactListener(this, name, addr));
      setMainView.setOnClickListener(new SetMainMailListener(this, addr));
      telCopyView.setOnClickListener(new CopyAddressListener(this, addr));
      smsView.setOnClickListener(new SendSmsListener(this, addr));
      callView.setOnClickListener(new CallContactListener(this, addr));
      
      cancelView.setOnClickListener(new DismissPopupListener(this));
      
      copyDialog.show();
  }
}
