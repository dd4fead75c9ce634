/*
 * Lets the user write, save and send one mail. onCreate reads the "compose_command" extra and
 * fills the fields for a plain new, linked, forwarded, reply, reply-all, edit or resend mail,
 * adding the stored signature where that branch calls for it. Menu actions gather the fields into
 * composeMail through buildMail, check the addresses, store the row through the application's
 * ConfigManager and broadcast a "mailoperate" send request while a progress dialog waits.
 * Attachments and picked contacts live in the shared AttachmentStore and ContactSelection, which
 * other activities fill; pendingAction and focusField tell onResume which address field receives a
 * picked contact.
 */
package com.jalnovia.android.compose;

import org.apache.james.mime4j.field.address.AddressList;
import org.apache.james.mime4j.field.address.parser.ParseException;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.android.contact.ContactListActivity;
import com.jalnovia.android.mailbox.AttachmentListActivity;
import com.jalnovia.android.util.AddressUtil;
import com.jalnovia.android.util.AttachmentStore;
import com.jalnovia.android.util.ContactSelection;
import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.Folder;
import com.jalnovia.data.MailMessage;
import com.jalnovia.data.MailSession;
import com.jalnovia.db.Signature;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.util.ArrayList;
import java.util.Date;

/**
 * Package-private members such as sendMail, showSendResult, removeSendingMail, resetCompose,
 * buildMail and goBack can be called from the listener and receiver classes in this package, each
 * of which is constructed with this activity.
 */
public class MessageComposeActivity extends BroadcastCloseActivity 
{
	private final String composeTag = "compose";	
	/**
	 * onResume switches on these values. Values 1 to 3 are the same numbers as focusField, because
	 * choosing a contact copies focusField into pendingAction.
	 */
	private final int statusIdle = 0;
	private final int statusCcShown = 1;
	private final int statusSending = 2;
	private final int statusSaved = 3;
	private final int statusDone = 4;

	EditText toInput;
	EditText bccInput;
	EditText ccInput;
	private EditText subjectInput;
	private EditText contentInput;    


	/**
	 * Holds statusIdle until the contact picker is opened, when it takes the focusField number.
	 * onResume reads it once and then sets it back to statusIdle.
	 */
	int pendingAction = 0;
	private int pageNum;

	private Button ccButton;
	private Button bccButton;
	private Button toButton;

	private ActionReceiver actionReceiver;
	private MailStatusReceiver mailStatusReceiver;

	private View sendResultView;
	private TextView messageText;
	private AlertDialog resultDialog = null;
	
	/**
	 * Comes from the "to_compose_folder" extra, with 1 as the default. In edit mode it is the
	 * folder the mail is moved out of on send and back into on cancel.
	 */
	int folderId; 
	private long mailId;
	/**
	 * Id returned by insertMail when a non-edit mail is sent. removeSendingMail deletes that row
	 * and sets this to 0.
	 */
	private Long sendingMailId;
	MailMessage composeMail;

	private CheckBox passCheckBox;

	/**
	 * appendContact maps 1, 2 and 3 to the to, cc and bcc inputs, and any other value to the to
	 * input.
	 */
	int focusField = 1; 
	private final String addressSeparator = ",";
	private final String altAddressSeparator = ";";
	private boolean ccBccVisible = false;
	/**
	 * Set by validateAddresses. While true, the send action asks about the empty subject before
	 * calling sendMail.
	 */
	boolean subjectEmpty = false;
	private String forwardRef; 
	private ConfigManager mailStore = null;
	/**
	 * Last key seen by onKeyDown. onUserLeaveHint clears it.
	 */
	int lastKeyCode;
	private String mode; 
	/**
	 * Null for a plain new mail. The code compares it with "link", "forward", "replay",
	 * "replayAll", "edit" and "resend".
	 */
	String composeCommand = null;
	/**
	 * 进程对话框
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * 签名档
	 */
	Signature signature = null;
	String tempValue = null;
	int orderIndex = 0;

	//重发标志
	boolean resendFlag = false;
	/**
	 * 显示对话框
	 * @param title
	 * @param info
	 */
	private void showAlert(String title,String info){
		// A one-button dialog; pressing the button is handled by AlertOkListener.
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(info)
		.setPositiveButton(getResources().getString(R.string.compose_dialog_confirm),
				new AlertOkListener(this))
				.show();

	}

	/**
	 * 将邮件保存到草稿箱
	 * @param returnFlag
	 */
	private void saveDraft (boolean returnFlag){
		try {
			// Edit mode overwrites the stored row. Every other command inserts a new row, using
			// the status and folder set by the caller.
			mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
			if("edit".equals(composeCommand)){
				mailStore.updateMail(composeMail);
			}else{
				mailStore.insertMail(composeMail);
			}
			mailStore.close();
		} catch (ConfigException e) {
			mailStore.close();
			e.printStackTrace();
			Toast.makeText(MessageComposeActivity.this, "草稿保存失败", Toast.LENGTH_SHORT).show();
			// On a storage error the user gets a toast and the activity stays open, so the typed
			// text is not lost.
			return;
		}
	
		// Both branches end the activity, because goBack calls finish on every path.
		if (returnFlag) {
			goBack();
		} else {
			finish();
		}
		Toast.makeText(MessageComposeActivity.this, 
				getResources().getString(R.string.compose_save_notice), Toast.LENGTH_SHORT).show();
	}
	/**
	 * 显示邮件发送结果
	 */
	final void showSendResult(boolean resendFlag,int total,int success){

		LayoutInflater mail_compose = LayoutInflater.from(this);

		sendResultView = mail_compose.inflate(R.layout.aftersend, null); 
		messageText=(TextView)this.sendResultView.findViewById(R.id.mText);
		// The parameter shadows the field of the same name and picks the success or failure text
		// for the inflated view.
		messageText.setText(getResources().getString(resendFlag?R.string.compose_send_success:
			R.string.compose_send_fail));
	
		//继续监听点击
		new ResultTracker(this);
		//返回按钮
		ReturnListener returnListener=new ReturnListener(this);
		// The title is always the success string. The message reports the counts; for example,
		// total 3 and success 2 gives total > success, so the outbox note is appended.
		resultDialog = new SendResultDialog(this);
		resultDialog.setTitle(R.string.compose_send_success);
		String mInfo=String.format(" 共发送 %d 封,成功发送 %d 封。", total, success);
		if(total>success){
			mInfo+="未成功发送的邮件进入发件箱。";
		}
		resultDialog.setMessage(mInfo);
		resultDialog.setButton2("返回", returnListener);
		resultDialog.show();
	}
	/**
	 * 校验邮件地址的合法性
	 * @param mail
	 * @return
	 */
	private boolean validateAddresses(MailMessage mail){

		// Checks the to, cc and bcc fields in that order. It stops at the first bad field with an
		// alert and returns false. Otherwise it writes each normalized list, with semicolons
		// turned into commas, back into the mail.
		String to = mail.getTo();
		String dialogTitle = getResources().getString(R.string.compose_dialog_title);
		if (to == null || "".equals(to)) {
			showAlert(dialogTitle, getResources().getString(R.string.compose_error_to_empty));
			return false;
		}else {
			// checkAddresses returns {"-1", bad entries} on failure, or {normalized list, null} on
			// success.
			String[] toAddress = checkAddresses(to); 
			if (toAddress[0].equals("-1")) {
				showAlert(dialogTitle, String.format(
						getResources().getString(R.string.compose_error_to_addr), toAddress[1]));
				return false;
			}else {
				mail.setTo(toAddress[0]);
			}
		}

		// Handle CC 
		String cc = mail.getCc();
		// A non-empty cc list goes through the same check as the to list; an empty string skips
		// it.
		if (cc == null || !"".equals(cc)) {
			String[] ccAddress = checkAddresses(cc); 
			if (ccAddress[0].equals("-1")) {
				showAlert(dialogTitle, String.format(
						getResources().getString(R.string.compose_error_cc_addr), ccAddress[1]));
				return false;
			} else {
				mail.setCc(ccAddress[0]);
			}
		}

		// Handle BCC
		String bcc = mail.getBcc();
		if (bcc == null || !"".equals(bcc)) {
			String[] bccAddress = checkAddresses(bcc);
			if (bccAddress[0].equals("-1")) {

				showAlert(dialogTitle, String.format(
						getResources().getString(R.string.compose_error_bcc_addr), bccAddress[1]));
				return false;
			} else {
				mail.setBcc(bccAddress[0]);
			}
		}

		// Handle empty subject
		subjectEmpty = false;
		// An empty subject does not fail validation; it only raises the flag. Only the exact empty
		// string counts, so a subject of spaces is sent without the prompt.
		if ("".equals(mail.getSubject())) {
			subjectEmpty = true;
		}
		return true;
	}
	/**
	 * 校验邮件地址，防止多填分割符号
	 * @param addrList
	 * @return
	 */
	private String[] checkAddresses(String addrList) {

		addrList = addrList.replaceAll(altAddressSeparator, addressSeparator);
		String[] addrs = addrList.split(",");
		String[] address = new String[2];
		// Slot 0 starts as the normalized list and is overwritten with the "-1" marker once any
		// entry fails.
		address[0] = addrList;
		StringBuffer erroraddrs = new StringBuffer();
		// An entry counts as bad when the call throws ParseException. Every bad entry is collected, not just
		// the first, so the alert can list them all.
		for(int j=0;j<addrs.length;j++){
			try {
				AddressList.parse(addrs[j]);
			} catch (ParseException e) {
				erroraddrs.append(" ");
				erroraddrs.append(addrs[j]);
				address[0] = "-1";
			}
		}
		if(address[0].equals("-1")){
			// Each bad entry is preceded by a space. For example, bad entries "foo" and "bar" give
			// " foo bar", which is placed into the alert text.
			address[1] = erroraddrs.toString();
		}
		Log.e("eee", "checkAddrs::"+address[0]);	
		return address;
	}
	/**
	 * 设置抄送密送显示状态
	 * @param visible
	 */
	private void setCcBccVisible(boolean visible) {
		// Both fields are cleared even when showing them, so callers must fill cc and bcc after
		// calling this, as fillCcBcc does.
		ccInput.setText("");
		bccInput.setText("");
		ccInput.setVisibility(visible ? View.VISIBLE : View.GONE);
		ccButton.setVisibility(visible ? View.VISIBLE : View.GONE);

		bccInput.setVisibility(visible ? View.VISIBLE : View.GONE);
		bccButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	/**
	 * 抄送密送不为空时的显示处理
	 */
	private void fillCcBcc() {

		String cc = composeMail.getCc();
		String bcc = composeMail.getBcc();
		// When both lists are empty or null, the cc and bcc views are left as they are.
		if ((cc == null || "".equals(cc)) && (bcc == null || "".equals(bcc))) {
			return;
		}
		ccBccVisible = true;
		setCcBccVisible(ccBccVisible);

		//get 真实姓名
		if (cc != null) {
			try {
				// Each comma entry is replaced by its display name and joined again with commas.
				// The substring drops the trailing comma; for example, "a@x,b@y" becomes "A,B" if
				// those are the display names.
				String[] cc_addr = composeMail.getCc().split(","); 
				StringBuffer addr = new StringBuffer();
				for(int i=0;i<cc_addr.length;i++){
					addr.append(AddressUtil.getDisplayName(cc_addr[i])).append(",");
				}
				ccInput.setText(addr.toString().substring(0,addr.toString().length()-1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(bcc!=null){
			try {
				String[] bcc_addr = composeMail.getBcc().split(","); 
				StringBuffer addr = new StringBuffer();
				for(int i=0;i<bcc_addr.length;i++){
					addr.append(AddressUtil.getDisplayName(bcc_addr[i])).append(",");
				}
				if(!"replayAll".equals(composeCommand)){
					//回复全部时不显示密送
					bccInput.setText(addr.toString().substring(0,addr.toString().length()-1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 发送邮件
	 */
	final void sendMail (){
		// The mail is stored and queued only when this network check returns false.
		if (!((ServiceUtilApplication)this.getApplication()).checkNetworkAndShowError(true, this)) {
			try {
				mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
				if("edit".equals(composeCommand)){
					// Edit mode moves the stored mail from folderId to folder 2. Other commands
					// insert composeMail, which the send action already put in folder 2, and keep
					// the new id so a cancel can delete it.
					mailStore.moveMails(new long[]{mailId}, folderId, 2L);
				}else{
					Log.i("eee", "folderID:::::"+composeMail.getFolderId());
					sendingMailId = mailStore.insertMail(composeMail);
				}
				mailStore.close();
				// Broadcasts a "mailoperate" intent whose "mailoperate" extra is "send".
				Intent mailOperate= new Intent("mailoperate");
				Bundle mailData = new Bundle();
				mailData.putString("mailoperate", "send");
				mailOperate.putExtras(mailData);
				sendBroadcast(mailOperate);
				// The dialog is indeterminate and cancelable, with cancellation handled by
				// CancelSendListener. It is kept in a field so onCloseSignal can dismiss it.
				progressDialog = ProgressDialog.show(MessageComposeActivity.this, 
						getString(R.string.waittipcancelsend),
						getString(R.string.sendmail), true,true,new CancelSendListener(this));
			} catch (ConfigException e) {
				mailStore.close();
				e.printStackTrace();
				Toast.makeText(MessageComposeActivity.this, 
						getResources().getString(R.string.compose_send_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 判断邮件内容是否为空
	 * @return
	 */
	private boolean isEmptyDraft() {

		boolean isEmpty = false;
		// Side effect: composeMail is replaced by a mail rebuilt from the current fields.
		composeMail = buildMail();
		//注意空行问题
		try {
			mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
			signature = mailStore.getSignature();
			mailStore.close();
		} catch (ConfigException e) {
			mailStore.close();
			e.printStackTrace();
		}

		//去掉空行，再对比邮件内容是否为空
		boolean temp = false;
		// The body counts as empty when it matches the signature after CRLF becomes LF, newlines
		// are removed and both sides are trimmed. For example, signature "Bob\r\n" and body
		// "\n\n\nBob\n" both reduce to "Bob".
		if((signature != null) && 
				(signature.getContent().replaceAll("\r\n", "\n").replace("\n", "").trim()).equals(composeMail.getContent().replaceAll("\r\n", "\n").replace("\n", "").trim())){
			temp = true;  
		}
		
		// Empty only when to, cc, bcc and subject are blank after trimming, the body is blank or
		// only the signature, and there are no attachments.
		isEmpty = ((composeMail.getCc() == null || "".equals(composeMail.getCc().trim()))
				&& (composeMail.getTo() == null || "".equals(composeMail.getTo().trim()))
				&& (composeMail.getBcc() == null || "".equals(composeMail.getBcc().trim()))
				&& (composeMail.getSubject() == null || "".equals(composeMail.getSubject().trim())) 
				&& (composeMail.getContent() == null|| "".equals(composeMail.getContent().trim())|| temp)
				&& composeMail.getAttachmentCount() == 0 ); 

		return isEmpty;
	}
	/**
	 * 主题为空的提示窗口
	 */
	private DialogInterface.OnClickListener subjectListener = null;
	private void showEmptySubjectDialog() {
		// The listener is created on first use and reused by later dialogs.
		if (subjectListener==null)
			subjectListener = new SubjectListener(this);
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.compose_error_subject))
		.setItems(R.array.yes_no, subjectListener)
		.show();
	}
	/**
	 * 清空编辑
	 */
	final void resetCompose() {

		// Returns the screen to a blank new mail: inputs, pass box, shared attachments, contact
		// selection and pendingAction are all reset.
		toInput.setText("");
		setCcBccVisible(false);
		subjectInput.setText("");
		contentInput.setText("");
		passCheckBox = (CheckBox) findViewById(R.id.pass_checkbox);
		passCheckBox.setChecked(false);
		AttachmentStore.setAttachments(new ArrayList());
		ContactSelection.clear();
		pendingAction = statusIdle;

		//拼签名档
		try {
			mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
			signature = mailStore.getSignature();
			mailStore.close();
		} catch (ConfigException e) {
			mailStore.close();
			e.printStackTrace();
		}
		// The signature is placed after three blank lines, in the same layout onCreate uses for a
		// new mail.
		if(signature != null){
			//添加签名档
			contentInput.setText("\n\n\n"+signature.getContent().replaceAll("\r\n", "\n") + "\n");
		}else{
			contentInput.setText("");
		}

		ccBccVisible = false;
		setCcBccVisible(ccBccVisible);

	}
	/**
	 * 提取联系人名称
	 */
	private void appendContact() {
		EditText addr;

		// Picks the field that last had focus, so the contact goes where the user was typing.
		switch (focusField) {
		case 1:
			addr = toInput;
			break;
		case 2:
			addr = ccInput;
			break;
		case 3:
			addr = bccInput;
			break;
		default:
			addr = toInput;
		}
      
		// Concatenating with "" turns the Editable into a String before it is trimmed.
		String addrs = "" + addr.getText();
		addrs=addrs.trim();
		String contactList = ContactSelection.getSelected();
		Log.d("main", "contactList==="+contactList);//获取
	
		if (contactList != null && !"".equals(contactList)) {
			// If addrs already contains the contact name, we don't append it again.
			boolean append=true;
			// The contact counts as already present only if it starts the field or follows a comma
			// or semicolon, and ends the field or is followed by one. For "bob,alice" and "alice"
			// the index is 4, the char before it is ',', so nothing is added.
			int index = addrs.indexOf(contactList);
			while (index > -1) {
				int end = index + contactList.length();
				if ((index == 0 || 
						(index > 0 && (addrs.charAt(index - 1) == addressSeparator.charAt(0)
								|| addrs.charAt(index - 1) == altAddressSeparator.charAt(0))))
						&& (end == addrs.length() || addrs.charAt(end) == addressSeparator.charAt(0)
								|| addrs.charAt(end) == altAddressSeparator.charAt(0))) {
					append = false;
					break;
				}
				index = addrs.indexOf(contactList, index + 1);
			}
			if (append) {
				// addrs might contain something that doesn't end with "," or ";"
				if (!"".equals(addrs)) {
					// Adds a comma only when the field does not already end in a separator. For
					// example, "bob" plus "alice" gives "bob,alice", while "bob;" gives
					// "bob;alice".
					int len = addrs.length() - 1;
					if (!addressSeparator.equals( String.valueOf(addrs.charAt(len))) && 
							!altAddressSeparator.equals( String.valueOf(addrs.charAt(len)))) {
						addrs += addressSeparator;
					}
				}
				addrs += contactList;
			}
          
		}
		// The cursor moves to the end of the field. The selection is cleared so the same contact
		// is not appended again later.
		addr.setText(addrs);
		addr.setSelection(addrs.length());
		ContactSelection.clear();
	}

	/**
	 * 构建邮件内容
	 * @return
	 */
	final MailMessage buildMail() {
		MailSession mailSession;
		
		// Edit and resend change the header of the loaded mail in place. Every other command
		// builds a new MailSession and MailMessage from the fields. In both cases the addresses
		// are trimmed but the subject is not.
		if("edit".equals(composeCommand)||"resend".equals(composeCommand)){
			//修改或重发中的草稿
			passCheckBox = (CheckBox) findViewById(R.id.pass_checkbox);
			if (passCheckBox.isChecked()) {
				composeMail.getHeader().setPassFlag(1);
			} else {
				composeMail.getHeader().setPassFlag(0);
			}
			composeMail.getHeader().setBcc(("" + bccInput.getText()).trim());
			composeMail.getHeader().setCc(("" + ccInput.getText()).trim());
			composeMail.getHeader().setSubject("" + subjectInput.getText());
			composeMail.getHeader().setTo(("" + toInput.getText()).trim());
			composeMail.getHeader().setAttachmentCount(AttachmentStore.getAttachments().size());

			composeMail.setContent(contentInput.getText().toString());
			composeMail.setAttachments(AttachmentStore.getAttachments());
			composeMail.setAttachmentCount(AttachmentStore.getAttachments().size());
		}else{
			//新建的邮件
			mailSession = new MailSession();
			passCheckBox = (CheckBox) findViewById(R.id.pass_checkbox);
			if (passCheckBox.isChecked()) {
				mailSession.setPassFlag(1);
			} else {
				mailSession.setPassFlag(0);
			}
			mailSession.setBcc(("" + bccInput.getText()).trim());
			mailSession.setCc(("" + ccInput.getText()).trim());
			// Only a forward carries the forward flag and the reference saved from the original
			// mail in onCreate.
			if("forward".equals(composeCommand)){
				mailSession.setForward(true);
				mailSession.setReference(forwardRef);
			}
			mailSession.setSubject("" + subjectInput.getText());
			mailSession.setTo(("" + toInput.getText()).trim());
			mailSession.setAttachmentCount(AttachmentStore.getAttachments().size());
			composeMail = new MailMessage(mailSession, 
					contentInput.getText().toString(), 
					AttachmentStore.getAttachments());
		}
		// Each call stamps both the header and the message with the current time, so the time
		// reflects the last build.
		composeMail.getHeader().setTime(new Date().getTime());
		composeMail.setTime(new Date().getTime());

		return composeMail;
	}
	/**
	 * 删除发送的邮件
	 */
	final void removeSendingMail(){
			
			try {
				mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
				// Undoes sendMail. Edit mode moves the mail from folder 2 back to folderId.
				// Otherwise the inserted row is deleted when its id is positive, and the id is set
				// to 0 so a second call deletes nothing.
				if ("edit".equals(composeCommand)) {
	
					mailStore.moveMails(new long[]{mailId}, 2L, folderId);
	
				}else {
					if(sendingMailId >0){
					Log.i("fff", "del sending mail id:::::"+sendingMailId);
					mailStore.deleteMails(new long[]{sendingMailId});
					sendingMailId = 0l;}
				}
				mailStore.close();
			} catch (ConfigException e) {
				mailStore.close();
				e.printStackTrace();
			}
		}

	@Override
	public void onCloseSignal() {
		// Closes the send progress dialog when the close broadcast arrives, if a send has opened
		// one.
		if(progressDialog!=null)
		progressDialog.dismiss();
	}

	/**
	 * 返回
	 */
	public void goBack() {
		Log.i("eee", getClass().getSimpleName()+"--goBack--"+composeCommand);
		// Every branch ends with finish().
		if("edit".equals(composeCommand)||"resend".equals(composeCommand)){
			if(resendFlag){
				finish();
			}else{
				finish();			
			}
		}else{
			if (composeCommand != null) {
				finish();
			} else {
				finish();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_compose);


		// Both receivers are unregistered in onDestroy.
		actionReceiver = new ActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(((ServiceUtilApplication)this.getApplication()).sendKey);
		registerReceiver(this.actionReceiver, filter);
		mailStatusReceiver = new MailStatusReceiver(this,this,this);
		registerReceiver(mailStatusReceiver, new IntentFilter(GlobalConfig.ACTION_MAIL_STATUS));

		toInput = ((EditText) findViewById(R.id.compose_to_input));
		ccInput = ((EditText) findViewById(R.id.compose_cc_input));
		bccInput = ((EditText) findViewById(R.id.compose_bcc_input));
		subjectInput = ((EditText) findViewById(R.id.compose_subject_input));
		contentInput = ((EditText) findViewById(R.id.compose_content_input));

		toButton = ((Button) findViewById(R.id.compose_to_button));
		bccButton = ((Button) findViewById(R.id.compose_bcc_button));
		ccButton = ((Button) findViewById(R.id.compose_cc_button));
		ButtonClickListener bl = new ButtonClickListener(this);
		toButton.setOnClickListener(bl);
		ccButton.setOnClickListener(bl);
		bccButton.setOnClickListener(bl);

		//拼签名档
		try {
			mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
			signature = mailStore.getSignature();
			mailStore.close();
		} catch (ConfigException e) {
			mailStore.close();
			e.printStackTrace();
		}
		mode = "new";
		setCcBccVisible(ccBccVisible);

		Bundle b = getIntent().getExtras();
		// orderIndex comes from the "order" extra, with 0 as the default.
		orderIndex = getIntent().getIntExtra("order", 0);
		if (b != null)
			composeCommand = (String) b.get("compose_command");

		// A linked compose starts blank apart from the signature and a to address taken from the
		// "link_to" extra.
		if ("link".equals(composeCommand)) {
			//如果是link到该页，就设置 mail内容
			if(signature != null){
				//添加签名档
				contentInput.setText("\n\n\n"+signature.getContent().replaceAll("\r\n", "\n") + "\n");
			}

			MailSession mailSession = new MailSession();

			composeMail = new MailMessage(mailSession, "");
			ContactSelection.clear();
			AttachmentStore.setAttachments(new ArrayList());
			mailSession.setTo(b.getString("link_to"));
			toInput.setText(AddressUtil.getDisplayName(composeMail.getTo()));

		} else if ("forward".equals(composeCommand)) {
			String prefix = ""
					+ getResources().getString(R.string.compose_forward_pre);

			try {
				mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
				mailId = getIntent().getLongExtra("to_compose_msgID", 0L);
				Log.i("eee", "COMM_FORWARD--MailID::"+mailId);
				// The long id is converted to an int through its decimal string before lookup.
				composeMail =mailStore.getMail(Integer.parseInt(String.valueOf(mailId)));
				
				subjectInput.setText(
						new StringBuilder(prefix).append(composeMail.getSubject() == null ? "" :
							composeMail.getSubject()).toString());
				forwardRef = composeMail.getReference();
				mailStore.close();
			} catch (ConfigException e) {
				mailStore.close();
				composeMail = new MailMessage(new MailSession(), "");
			}
			passCheckBox = (CheckBox) findViewById(R.id.pass_checkbox);
			if (composeMail.getPassFlag() == 1) {
				passCheckBox.setChecked(true);
			} else {
				passCheckBox.setChecked(false);
			}
			if(signature != null){
				//添加签名档
				contentInput.setText("\n\n\n"+signature.getContent().replaceAll("\r\n", "\n") + "\n");
			}

			MailSession mailSession = new MailSession();
			composeMail = new MailMessage(mailSession, "");
			ContactSelection.clear();
			AttachmentStore.setAttachments(new ArrayList());

		} else if (composeCommand != null
				&& !"forward".equals(composeCommand)) {
			mode = composeCommand;
			folderId = getIntent().getIntExtra("to_compose_folder", 1);

			new Folder().findById(folderId);
			mailId = getIntent().getLongExtra("to_compose_msgID", 0L);
			Log.d("main", "mailId4444===="+mailId);
			
			// pageNum comes from the "pageNum" extra, with 0 as the default.
			pageNum = getIntent().getIntExtra("pageNum", 0);
			
			// resendFlag comes from the "resend" extra and is false when that extra is absent.
			resendFlag = getIntent().getBooleanExtra("resend", false);
            
			try {
				mailStore = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
					composeMail =mailStore.getMail(
							Integer.parseInt(String.valueOf(mailId)));
				mailStore.close();

			} catch (ConfigException e) {
				mailStore.close();
				Log.d("eee", "can get email, folderid=" + folderId
						+ "; msgID=" + mailId);
				MailSession mailSession = new MailSession();
				composeMail = new MailMessage(mailSession, "");
			}
			int titleResId = R.string.message_compose_title;
			String prefix = "";
			String content = "";


			// A reply addresses only the original sender and clears the attachments, so nothing is
			// sent back.
			if (composeCommand.equals("replay")) {

				titleResId = R.string.mailbox_reply;
				prefix = getResources().getString(R.string.compose_reply_pre);

				content = getResources().getString(R.string.compose_content_pre);
				//clear reference to attached files, do not copy the attached files
				AttachmentStore.setAttachments(new ArrayList());
				try {
					if(composeMail.getFrom() == null)
						toInput.setText("");
					else
						toInput.setText(AddressUtil.getDisplayName(composeMail.getFrom()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (composeCommand.equals("replayAll")) {

				titleResId = R.string.mailbox_reply_all;
				prefix = getResources().getString(R.string.compose_reply_pre);
				content = getResources().getString(R.string.compose_content_pre);
				fillCcBcc();
				try {
					if(composeMail.getTo()!=null){

						if(composeMail.getFrom() == null){
							toInput.setText(AddressUtil.getDisplayNames(composeMail.getTo()));	
						}else{
							toInput.setText(AddressUtil.getDisplayName(composeMail.getFrom())
									+","+AddressUtil.getDisplayNames(composeMail.getTo()));
						}

					}else{

						if(composeMail.getFrom() == null){
							toInput.setText("");	
						}else{
							toInput.setText(composeMail.getFrom());
						}

					}

					if( composeMail.getCc()!= null){
						ccInput.setText(AddressUtil.getDisplayNames(composeMail.getCc()));
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				AttachmentStore.setAttachments(new ArrayList());

			} else if (composeCommand.equals("edit")) {
				toInput.setText(composeMail.getTo());
				fillCcBcc();
				passCheckBox = (CheckBox) findViewById(R.id.pass_checkbox);
				if (composeMail.getPassFlag() == 1) {
					passCheckBox.setChecked(true);
				} else {
					passCheckBox.setChecked(false);
				}
				AttachmentStore.setAttachments(composeMail.getAttachments()==null?new ArrayList():composeMail.getAttachments());
				titleResId = R.string.mailbox_edit;
			}else if (composeCommand.equals("resend")) {
				toInput.setText(composeMail.getTo());
				fillCcBcc();
				passCheckBox = (CheckBox) findViewById(R.id.pass_checkbox);
				if (composeMail.getPassFlag() == 1) {
					passCheckBox.setChecked(true);
				} else {
					passCheckBox.setChecked(false);
				}
				AttachmentStore.setAttachments(composeMail.getAttachments()==null?new ArrayList():composeMail.getAttachments());
				titleResId = R.string.resend;
			}

			setTitle(getResources().getString(titleResId));
			// Edit and resend leave content empty, so the stored body is shown without a
			// signature. The other commands place "\n", the signature, "\n", the quote prefix and
			// "\n" before the original body.
			if(composeCommand.equals("edit")||composeCommand.equals("resend")){
				if(!"".equals(content)){
					content = "\n"+content+"\n";
				}
			}else{
				if(signature != null){
					content = "\n"+signature.getContent().replaceAll("\r\n", "\n") + "\n"+content+"\n";
				}	
			}
			subjectInput.setText(
					new StringBuilder(prefix).append(composeMail.getSubject() == null ? "" :
						composeMail.getSubject()).toString());

			// CRLF line breaks in the stored body become LF before it is shown.
			contentInput.setText(new StringBuilder(content).append(composeMail.getContent() == null ? "" :
				composeMail.getContent().replaceAll("\r\n", "\n")).toString());
		} else {
			if(signature != null){
				//添加签名档
				contentInput.setText("\n\n\n"+signature.getContent().replaceAll("\r\n", "\n") + "\n");
			}

			MailSession mailSession = new MailSession();

			composeMail = new MailMessage(mailSession, "");
			ContactSelection.clear();
			AttachmentStore.setAttachments(new ArrayList());
		}

		toInput.setOnFocusChangeListener(new ToFocusListener(this));
		ccInput.setOnFocusChangeListener(new CcFocusListener(this));
		bccInput.setOnFocusChangeListener(new BccFocusListener(this));

		passCheckBox = (CheckBox) findViewById(R.id.pass_checkbox);
		// The pass checkbox is hidden when the application reports isShowHideEnabled as true.
		if (((ServiceUtilApplication)this.getApplication()).isShowHideEnabled()) {
			passCheckBox.setVisibility(View.GONE);
		} else {
			passCheckBox.setVisibility(View.VISIBLE);
		}

		Log.e("eee", getClass().getSimpleName()+"--folderID::"+folderId+"--command::"+composeCommand);



	}
   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.message_compose_option, menu);
		// The toggle is looked up by position: the second item in message_compose_option is
		// assumed to be the cc and bcc toggle.
		MenuItem toggleCc = menu.getItem(1);
		if (ccBccVisible) {
			toggleCc.setTitle(R.string.remove_cc_bcc_action);
		} else {
			toggleCc.setTitle(getResources().getString(R.string.add_cc_bcc_action));
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (this.actionReceiver != null) {
			this.unregisterReceiver(this.actionReceiver);
		}
		if (this.mailStatusReceiver != null) {
			this.unregisterReceiver(this.mailStatusReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saved so onUserLeaveHint can see which key came before leaving.
		lastKeyCode = keyCode;

		// Back is always consumed. An empty draft just leaves; anything else asks whether to save
		// it as a draft first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("eee",getClass().getSimpleName()+"--folderID::"+folderId+"--command::"+composeCommand);
			if (isEmptyDraft()) {
				goBack();
			} else {

				DialogInterface.OnClickListener yesBtnListener=new SaveDraftYesListener(this);

				DialogInterface.OnClickListener noBtnListener=new SaveDraftNoListener(this);

				new AlertDialog.Builder(this)
				.setTitle("是否保存为草稿？")
				.setPositiveButton("是",
						yesBtnListener)
						.setNegativeButton("否", 
								noBtnListener)
								.create().show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.compose_menu_send:

			// composeMail is rebuilt from the fields before validation, so validateAddresses
			// normalizes the copy that will be stored.
			composeMail = buildMail();
			if (validateAddresses(composeMail)) {
				// Edit mode saves the edited fields into the existing row before sendMail moves
				// it. New mails are marked status 2 and folder 2 before sendMail inserts them.
				if ("edit".equals(composeCommand)) {

					ConfigManager mailStore= ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
					try {
						mailStore.updateMail(composeMail);
						mailStore.close();
					} catch (ConfigException e) {
						mailStore.close();
						e.printStackTrace();
					}
				} else {

					composeMail.setStatus(2); 
					composeMail.setFolderId(2); 

				}
				if (subjectEmpty) {
					showEmptySubjectDialog();
				} else {
					sendMail();
				}
			}
			break;
		case R.id.compose_menu_add_cc:
			// Toggling clears both fields in either direction, so hiding cc and bcc discards what
			// was typed there.
			ccBccVisible = !ccBccVisible;
			ccInput.setText("");
			bccInput.setText("");
			item
			.setTitle(getResources().getString(ccBccVisible ? R.string.remove_cc_bcc_action
					: R.string.add_cc_bcc_action));
			setCcBccVisible(ccBccVisible);
			break;
		case R.id.compose_menu_add_attachment:

			Intent iAttachmentList = new Intent();
			iAttachmentList.setClass(this, AttachmentListActivity.class);
			startActivity(iAttachmentList);

			break;
		case R.id.compose_menu_save:
			if("edit".equals(composeCommand)){
				composeMail = buildMail();
				saveDraft(true);
			}else{
				// A non-edit save is marked status 4 and folder 4 before insert. An edited draft
				// keeps its stored folder.
				composeMail = buildMail();

				composeMail.setStatus(4);   
				composeMail.setFolderId(4);   

				saveDraft(true);
			}
			break;
		case R.id.compose_menu_discard:
			goBack();
			break;
		case R.id.compose_menu_choose_identity:
			// Remembering the focused field lets onResume append the picked contact to it when the
			// picker returns.
			pendingAction = focusField;
		ContactSelection.clear();
		Intent iContactList = new Intent();
		iContactList.setClass(this, ContactListActivity.class);
		this.startActivity(iContactList);
		}
		// The superclass call runs for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		Log.d("fff",getClass().getSimpleName()+"::onPause:::"+hasWindowFocus());
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("pushmail", "************ onResume ************ statusNow="+pendingAction);
		Log.d("fff",getClass().getSimpleName()+"::onResume:::"+hasWindowFocus());
		// Values 1 to 3, which are focusField numbers set before opening the contact picker,
		// append the selection. Idle and done do nothing.
		switch (pendingAction) {
		case statusCcShown:
		case statusSending:
		case statusSaved:
			appendContact();
			break;
		case statusIdle:
		case statusDone:
			break;
		}
		// Resetting here makes the append happen only once per visit to the picker.
		pendingAction = statusIdle;
		super.onResume();
	}
	@Override
	protected void onUserLeaveHint() {
		Log.e("eee", "onUserLeaveHint::::" + lastKeyCode + "::3");
		if (lastKeyCode != KeyEvent.KEYCODE_BACK
				&& lastKeyCode != KeyEvent.KEYCODE_MENU) {
		}
		// Clears the key so a later leave is not tied to an old key press.
		lastKeyCode = 0;
		super.onUserLeaveHint();
	}


}
