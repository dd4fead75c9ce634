/*
 * Shows one stored mail: loads it through the application's ConfigManager, marks it read, hands it
 * to ShowMailRunnable on the handler and lists its attachments. Previous and next walk the id list
 * passed in the launching intent, while reply, reply-all, forward and resend start
 * MessageComposeActivity with the current mail's folder and id. Opening an attachment uses a local
 * file or an already downloaded copy, or checks size, free space and network before broadcasting a
 * "mailoperate" download request and showing a progress dialog that
 * MailInfoActivity$MyReceiveAttachBroadcastReceiver updates. The store is opened and closed around
 * each access, and both receivers registered in onCreate are unregistered in onDestroy.
 */
package com.jalnovia.android.mailbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.android.compose.MessageComposeActivity;
import com.jalnovia.android.util.AddressUtils;
import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.mail.MailAttachment;
import com.jalnovia.data.MailMessage;
import com.jalnovia.data.MailSession;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailInfoActivity extends BroadcastCloseActivity implements
		View.OnClickListener {
    TextView fromView;
    private LinearLayout fromContainer;
    TextView dateView;
    private TextView timeView;
    LinearLayout toContainer;
    TextView toView;
    TextView ccView;
    WebView contentView;
    private View attachmentView;  
    private View importantView; 
    private ImageView previousButton;  
    private ImageView nextButton;  
    private ImageView toggleButton;
    private LinearLayout subjectContainer;
    private LinearLayout outViewContainer;
    LinearLayout ccContainer;
    TextView subjectView;
    private LinearLayout attachmentsContainer;
    private LinearLayout bottomButtonsContainer;
    /**
     * The mail on screen; onCreate sets an empty placeholder before loadMail replaces it, and
     * click and layout code read it without null checks.
     */
    MailMessage currentMail;
	/**
	 * Set by prepareAttachment and read later by the download receiver and showDownloadProgress,
	 * so it must keep pointing at the attachment being fetched.
	 */
	MailAttachment currentAttachment;
    private ListView attachList;
    /**
     * 0 for portrait and 1 for landscape; set in onCreate from the display size and in
     * onConfigurationChanged, and read by setDetailExpanded.
     */
    private int layoutMode;
    MailInfoHandler handler = new MailInfoHandler(this);
    
    int folderId = 0;
    long emailId = 0;
    /**
     * Ids the user can step through, held as decimal strings; onCreate replaces it with the list
     * from the launching intent.
     */
    ArrayList emailIdList = new ArrayList();
    /**
     * Neighbours of emailId in emailIdList, or null at either end; recomputed on every loadMail.
     */
    String previousEmailId = null;
    String nextEmailId = null;
    
	/**
	 * Fetched from the application on each access and closed right after; onDestroy closes it
	 * again if a reference remains.
	 */
	ConfigManager mailStore = null;
	
	long pendingEmailId=0;
	
	/**
	 * Created by showDownloadProgress and updated by the attach receiver; onCloseSignal dismisses
	 * it.
	 */
	public ProgressDialog progressDialog = null;
	private MailInfoActivity$MyReceiveAttachBroadcastReceiver attachReceiver;
	private MailInfoActivity$AuthoityListenerReceiver authorityReceiver;
	/**
	 * Passed on to MessageComposeActivity on resend; onCreate reads it with default 1 and
	 * onSaveInstanceState stores it.
	 */
	private  int pageNum =0;
	private int order = 0;
	
	
	/**
	 * A view missing from the layout is skipped instead of failing.
	 */
	private void setClickListener (int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * Neighbour ids are recomputed before the store read, so if the read fails they already point
	 * around the new id while currentMail still holds the previous mail.
	 */
	private void loadMail(long emailId) {
		this.emailId = emailId;
		updateNeighborIds();
		try{
			mailStore= ((ServiceUtilApplication)this.getApplication()).getMdbHelper();
			// The long id goes through its decimal string into an int, so ids must fit in int
			// range for parseInt to succeed.
			currentMail = mailStore.getMail(Integer.parseInt(String.valueOf(this.emailId)));
			// Priority 1 shows the important marker; any other value hides it.
			if(currentMail.getPriority() ==1){
				importantView.setVisibility(View.VISIBLE);
			}else{
				importantView.setVisibility(View.GONE);
			}
			// An unread mail is written back as read and then reloaded so currentMail matches what
			// the store now holds.
			if(!currentMail.isRead()){
				currentMail.setRead(true);
				mailStore.updateMail(currentMail);
				currentMail = mailStore.getMail(Integer.parseInt(String.valueOf(this.emailId)));
				Log.i("eee", "mail setRead true");
			}
			mailStore.close();
		}catch( ConfigException e){
			mailStore.close();
			e.printStackTrace();
			Toast.makeText(this, "邮件读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
        final MailMessage mail = this.currentMail;
        // Header fields are passed nulls and false flags, then the mail is queued on the handler,
        // so ShowMailRunnable runs after loadMail returns rather than inline.
        this.handler.setHeaderFields(null, null, null, null, null, null, false, false, false);
		this.handler.post(new ShowMailRunnable(this, mail));

		// This runs now, before the posted runnable executes.
		updateAttachmentSection();
	}
    
	/**
	 * Collects the distinct parsed addresses of sender, To and Cc and offers them in a pick list
	 * whose clicks go to SaveContactClickListener.
	 */
	private void saveContacts(MailMessage mail) {
		String sender = mail.getSender();
		String to = mail.getTo();
		String cc = mail.getCc();
		
		ArrayList<String> contactsNames = new ArrayList<String>();
		
        // Duplicates are compared after AddressUtils.parseAddress, so two raw entries that parse
        // to the same value are listed once.
        if (sender != null && ! contactsNames.contains(AddressUtils.parseAddress(sender))) {
        	contactsNames.add(AddressUtils.parseAddress(sender));
        }
        if (to != null) {
            // Recipients are split on commas only; empty pieces such as the middle of "a@x,,b@y"
            // are skipped, and a display name containing a comma becomes two entries.
            String[] nameList = to.split(",");
            for (String i : nameList) {
            	if(!(i==null)&&!(i.equals(""))) {
                	   if((i.length()>0)&&!contactsNames.contains(AddressUtils.parseAddress(i))){
                       	   contactsNames.add(AddressUtils.parseAddress(i));
                	   }
            	}

            }
        }
        if (cc != null) {
            String[] nameList = cc.split(",");
            for (String i : nameList) {
            	if(!(i==null)&&!(i.equals(""))) {
                	   if((i.length()>0)&&!contactsNames.contains(AddressUtils.parseAddress(i))){
                       	   contactsNames.add(AddressUtils.parseAddress(i));
                	   }
            	}
            }
        }
        
        // Reached when sender, To and Cc are all null or yield no entries.
        if (contactsNames.isEmpty()) {
        	Toast.makeText(getBaseContext(), "没有收发件人信息", Toast.LENGTH_LONG).show();
            return;
        }
        
        // AlertDialog.Builder.setItems takes an array, and the same array goes to the click
        // listener so item indexes line up with it.
        final String[] contactsNameValues = new String[contactsNames.size()];
        for (int i =0;i<contactsNames.size();i++) {
        	contactsNameValues[i] = contactsNames.get(i);
        }
        
        DialogInterface.OnClickListener onClick = new SaveContactClickListener(this, contactsNameValues);
        new AlertDialog.Builder(this)
        	.setTitle("添加联系人")
        	.setItems(contactsNameValues, onClick)
        	.setPositiveButton("取消", new SaveContactCancelListener(this))
        	.show();
	}

	/**
	 * Copies the attachment to a temp file named after the stored file plus the lowercased
	 * extension of the display name, then opens it with ACTION_VIEW using the application's MIME
	 * type for that name; e.g. stored file 42 and name Report.PDF give temp file 42.pdf.
	 */
	final void openAttachment(final File att, String attName) {
		// A null name or the literal text "null" is refused with the bad file name dialog.
		if (att.exists() && (attName != null) && !attName.equalsIgnoreCase("null")){
			File tempFile;
			try{
				// 将附件复制为临时文件，并设为其他程序可访问，供其他程序打开
				String tempName= att.getName()+attName.substring(attName.lastIndexOf("."),attName.length()).toLowerCase();
				tempFile=getFileStreamPath(tempName);
				Log.d("MailInfoActivity", "Temp File path: "+tempFile.getAbsolutePath());
				// The old copy is removed so createNewFile succeeds; if deletion fails,
				// createNewFile returns false and the copy is skipped, leaving the old content.
				if(tempFile.exists())//文件已经存在则删除
				{
					Log.d("MailInfoActivity", "Temp File is already exist, now to delete it");
					tempFile.delete();
				}
				if(tempFile.createNewFile())
				{
					InputStream is=new FileInputStream(att);
					OutputStream os=null;
					try{
						os=new FileOutputStream(tempFile);
						// Both streams are closed quietly in the finally block even if the copy
						// throws.
						IOUtils.copy(is,os);
					}finally{
						IOUtils.closeQuietly(os);
						IOUtils.closeQuietly(is);
					}
					Log.d("MailInfoActivity", "Temp file is created and is ok ");
				}
				FileOutputStream outStream = null;
				// Append mode keeps the copied content, and closing at once only reapplies the
				// file mode.
				outStream= openFileOutput(tempFile.getName(),Context.MODE_APPEND|Context.MODE_WORLD_READABLE);
				outStream.close();
				Log.d("MailInfoActivity", "Touch temp file, and change it's permission");
			}
			catch (Exception e){
				// 临时文件创建失败时直接打开原文件
				e.printStackTrace();
				tempFile = att;
			}
			try{
				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK lets the viewer start in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				String type = ((ServiceUtilApplication)getApplication()).getMimeType(attName);
				Log.i("eee", "openFile::"+tempFile.getPath());
				Log.i("eee", "openFile::"+tempFile.getName());
				intent.setDataAndType(Uri.fromFile(tempFile), type);
				Log.i("fff", "mid type:::" + type);
				startActivity(intent);
				return;
			}
			catch (final Exception e){
				Log.e("eee", e.toString());
				String v=attName.substring(attName.lastIndexOf(".")+1,attName.length()).toLowerCase();
				new AlertDialog.Builder(this)
				.setTitle("打开附件提示!")
				.setMessage("暂不支持此格式附件，请安装打开 "+v+" 格式的程序。")
				.setPositiveButton("确定", new UnsupportedFormatOkListener(this))
				.show();
			}
		}
		else{
			new AlertDialog.Builder(this)
			.setTitle("打开附件提示!")
			.setMessage("文件名不正确,不能打开!")
			.setPositiveButton("确定", new BadFileNameOkListener(this))
			.show();
			
		}
	}
	/**
	 * Expects text starting with "mailto:" and cuts that prefix by length without checking, so
	 * "mailto:a@x" gives "a@x"; the dialog offers saving it as a contact or composing to it.
	 */
	void showMailtoDialog(String mailto) {
		final String mail = mailto.substring("mailto:".length());
		Log.i("fff", "showWebViewMailto:::"+mail);
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("保存联系人/发邮件？")
		.setPositiveButton("保存联系人", new MailtoSaveContactListener(this, mail))
		.setNegativeButton("发邮件", new MailtoComposeListener(this,mail))
		.show();
	}
	/**
	 * Applied on orientation: compact hides sender, subject and bottom buttons, non-compact shows
	 * them. Both modes hide the To row and show outViewContainer, so the detail toggle decides To
	 * afterwards.
	 */
	private void setCompactLayout(boolean compact) {
		int visibility = compact ? View.GONE : View.VISIBLE;
		fromContainer.setVisibility(visibility);
		toContainer.setVisibility(View.GONE);
        if (compact) {
            this.ccContainer.setVisibility(View.GONE);
        }
        else {
    		// In the non-compact branch the Cc row is made visible only when a Cc exists and is
    		// otherwise left as it was.
    		String cc =currentMail.getCc();
            if (cc != null&&cc.length()>=1) {
            	this.ccContainer.setVisibility(View.VISIBLE);
            }
        }
        
		subjectContainer.setVisibility(visibility);
		
		outViewContainer.setVisibility(View.VISIBLE);
		
        if (compact) {
            this.attachmentsContainer.setVisibility(View.GONE);
        }
        else {
            List lists = currentMail.getAttachments();
            if (lists != null&&lists.size()>0) {
                this.attachmentsContainer.setVisibility(View.GONE);
            }
        }		
		
		bottomButtonsContainer.setVisibility(visibility);

	}

	/**
	 * Loads the attachment with this id fresh from the store and decides how to open it: a local
	 * file by its stored path, a downloaded copy from storage, or a new download after size and
	 * space warnings. The result stays in currentAttachment for the download receiver.
	 */
	void prepareAttachment(long id) {
		 try{
			 mailStore = ((ServiceUtilApplication)this.getApplication()).getMdbHelper();
             currentAttachment= mailStore.getAttachment(id);
             mailStore.close();
         }catch( ConfigException e){
             mailStore.close();
             e.printStackTrace();
             return;
         }
		 
		 Log.d("main", "isDownLoad===="+currentAttachment.isDownloaded());
		 // For local attachments getName holds the file path.
		 if(currentAttachment.isLocal()){
             File att = new File(currentAttachment.getName());
             if (att == null||!att.exists()) {
            	 new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("文件已经被删除!")
					.setNeutralButton("关闭", new FileDeletedCloseListener(this))
					.create().show();
         }
         else{
        	 // indexOf finds the first separator, so "/sdcard/a.txt" yields "sdcard/a.txt"; with
        	 // no separator indexOf is -1 and the whole name is kept.
        	 String attachName = currentAttachment.getName().substring(currentAttachment.getName().indexOf(File.separator)+1);
        	 openAttachment(att,attachName);
         }
         
         // Local attachments never reach the download checks.
         return;
         
        }
        if (currentAttachment.isDownloaded()) {
        	String extStorage= null;
        	try{
        		mailStore=((ServiceUtilApplication)this.getApplication()).getMdbHelper();
        		// A lookup failure leaves extStorage null, so the internal location is tried
        		// instead.
        		extStorage=mailStore.getSettings().getStoragePath();
        		mailStore.close();
        	}catch( ConfigException e){
        		mailStore.close();
        		e.printStackTrace();
        	}
        	if(extStorage==null)
        	{
        		// Internal copies are named by attachment id in the files directory; a missing
        		// copy shows nothing.
        		File attInternalSd = getFileStreamPath(Long.toString(currentAttachment.getId()));     		
        		if(attInternalSd.exists())
        			openAttachment(attInternalSd,currentAttachment.getName());
        	}
        	else
        	{
        	     // External copies sit under the storage path plus "1", e.g. "/sdcard/mail" and id
        	     // 42 give "/sdcard/mail1/42".
        	     File att = new File(extStorage+"1"+ File.separator + currentAttachment.getId());
                 // Only MEDIA_REMOVED gets this dialog; other states fall through to the existence
                 // check.
                 if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){
                	 new AlertDialog.Builder(this)
     					.setTitle("注意")
     					.setMessage("SD扩展卡被移除!")
     					.setNeutralButton("关闭", new SdCardRemovedCloseListener(this))
     					.create().show();
                 }
                 else if (att == null||!att.exists()) {
                	 new AlertDialog.Builder(this)
     					.setTitle("注意")
     					.setMessage("文件已经被删除!")
     					.setNeutralButton("关闭", new ExternalFileDeletedCloseListener(this))
     					.create().show();
                }
                 else if(att.exists()){
                	 openAttachment(att,currentAttachment.getName());
                 }
        	}

        } else {
        	 //附件超过1000K时提示
            int size = currentAttachment.getSize();
            // Above 1024000 bytes (1000 x 1024) the user is asked first and this call returns
            // without downloading; exactly 1024000 passes.
            if (size>1024000) {
            	new AlertDialog.Builder(this)
            	.setTitle("注意")
            	.setMessage("附件大小超过1000K，可能不能完成下载,或者非常耗时！")
            	.setNegativeButton("取消", new LargeAttachmentCancelListener(this))
            	.setPositiveButton("继续", new LargeAttachmentContinueListener(this))
            	.create().show();
            	return;
            }
            //检查SD卡剩余空间
            if(!((ServiceUtilApplication)this.getApplication()).hasEnoughSdSpace()){       		
           	   new AlertDialog.Builder(this)
 					.setTitle("注意")
 					.setMessage("SD卡剩余空间小于500K，请及时删除邮件，以免影响业务使用。")
 					.setNegativeButton("取消", new LowSpaceCancelListener(this))
 					.setPositiveButton("继续", new LowSpaceContinueListener(this))
 					.create().show();
           	
           	   return;
            }

            startDownload();
        }
        
	}
    
	 /**
	  * Expanded shows To, Cc if present, attachments if any and a multi-line subject; collapsed
	  * hides them and makes the subject single-line. In landscape, layoutMode 1, the sender and
	  * subject rows follow the same state, since setCompactLayout hid them.
	  */
	 private void setDetailExpanded(boolean expand) {
	        if (expand) {
	            this.toContainer.setVisibility(View.VISIBLE);
	    		String cc =currentMail.getCc();
	            if (cc != null&&cc.length()>=1) {
	            	this.ccContainer.setVisibility(View.VISIBLE);
	            }
	            
	            subjectView.setSingleLine(false);
	            
	            List lists = currentMail.getAttachments();
	            if (lists != null&&lists.size()>0) {
	            	this.attachmentsContainer.setVisibility(View.VISIBLE);
	            }
	            
	            if (this.layoutMode == 1) {//横屏
	               this.subjectContainer.setVisibility(View.VISIBLE);
	               this.fromContainer.setVisibility(View.VISIBLE);
	            }
	            
	        } else {
	            this.toContainer.setVisibility(View.GONE);
	    		String cc =currentMail.getCc();
	            if (cc != null&&cc.length()>=1) {
	            	this.ccContainer.setVisibility(View.GONE);
	            }
	            
	            subjectView.setSingleLine(true);
	            
	            this.attachmentsContainer.setVisibility(View.GONE);
	            if (this.layoutMode == 1) {//横屏
	               this.subjectContainer.setVisibility(View.GONE);
	               this.fromContainer.setVisibility(View.GONE);
	            }
	        }
	      
	    }

	/**
	 * Caches the containers that setCompactLayout, setDetailExpanded and showAttachmentList
	 * toggle; must run after setContentView.
	 */
	private void bindViews()
	{
		this.fromContainer = (LinearLayout) findViewById(R.id.from_container);
		this.toContainer = (LinearLayout) findViewById(R.id.to_container);
		this.ccContainer = (LinearLayout) findViewById(R.id.cc_container);
		this.subjectContainer = (LinearLayout) findViewById(R.id.subject_container);
		this.outViewContainer = (LinearLayout) findViewById(R.id.outView_container);
		this.attachmentsContainer = (LinearLayout) findViewById(R.id.attachments);
		this.attachmentsContainer.setDrawingCacheBackgroundColor(0xEEEEEE);
		this.bottomButtonsContainer = (LinearLayout) findViewById(R.id.bottom_buttons);
	}
	

	
	/**
	 * Requests a download by broadcasting action "mailoperate" with currentAttachment's id under
	 * the key "download".
	 */
	private void sendDownloadBroadcast(long id){
    	
    	//首先发送广播
		Intent attInfoIntent = new Intent();
		attInfoIntent.setAction("mailoperate");
		Bundle attInfoBundle = new Bundle();
		//获取附件信息
		attInfoBundle.putLong("download", currentAttachment.getId());
		attInfoIntent.putExtras(attInfoBundle);
		sendBroadcast(attInfoIntent);
	}

	/**
	 * With attachments the handler is asked through requestAttachmentList; without, both
	 * attachment views are hidden.
	 */
	private void updateAttachmentSection() {
		List attList = currentMail.getAttachments();
		if (attList != null&&attList.size()>0) {
			handler.requestAttachmentList(null);
		} else {
			attachmentView.setVisibility(View.GONE);
			attachmentsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one row per attachment with its name and a readable size, binds them to attachList,
	 * and keeps the attachment box visible only while the To row is expanded, matching
	 * setDetailExpanded.
	 */
	final void showAttachmentList() {
		List attachList = currentMail.getAttachments();
		if (attachList != null&&attachList.size()>0) {
			attachmentView.setVisibility(View.VISIBLE);
			ArrayList<Map<String,Object>>  attachMapList = new ArrayList<Map<String,Object>>();
			Map<String,Object> attachMap = null;
			for(int i=0;i<attachList.size();i++)
			{
				attachMap = new HashMap<String, Object>(); 
				MailAttachment att = (MailAttachment)attachList.get(i);
				int size = 0;
				// Local attachments report their on-disk size, others the recorded size.
				if (att.isLocal()){
					size = att.getLocalSize();
				}else {
					size = att.getSize();
				}
				DecimalFormat df = new DecimalFormat("0.#");
				String attSize = null;
				// Under 1024 shows bytes, from 1048576 megabytes, otherwise kilobytes, with at
				// most one decimal: 500 gives 500B, 1536 gives 1.5K, 3145728 gives 3M.
				if(size<1024)
					attSize = df.format(size)+"B";
				else if(size>=1024*1024)
					attSize = df.format(((double)size)/1048576)+"M";
				else
					attSize = df.format(((double)size)/1024)+"K";
				attachMap.put("name", att.getName());
				attachMap.put("size", attSize);
				// The id is kept in each row map but is not bound to any view.
				attachMap.put("id", att.getId());
				attachMapList.add(attachMap);
			}
			
			ListAdapter listAdapter = new SimpleAdapter(this, attachMapList, R.layout.view_attachment, 
					new String[]{"name", "size"}, new int[]{R.id.at_name, R.id.at_info});
			
			this.attachList.setAdapter(listAdapter);
			this.attachList.setOnItemClickListener(new AttachmentItemClickListener(this));
			if (this.toContainer.getVisibility() == View.VISIBLE) {
				this.attachmentsContainer.setVisibility(View.VISIBLE);
			} else {
				this.attachmentsContainer.setVisibility(View.GONE);
			}
		} else {
			attachmentView.setVisibility(View.GONE);
			this.attachmentsContainer.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Checks free space where the attachment will be stored, then the network, then broadcasts the
	 * request and shows progress. With a storage path the external card is checked in KB; without
	 * one the smaller free space of the data and download-cache partitions must hold the
	 * attachment in bytes.
	 */
	final void startDownload(){
		//检查sdcard/内存空间
    	String extStorage= null;
    	try{
    		mailStore=((ServiceUtilApplication)this.getApplication()).getMdbHelper();
    		// A failed lookup falls back to the internal storage check.
    		extStorage=mailStore.getSettings().getStoragePath();
    		mailStore.close();
    	}catch( ConfigException e){
    		mailStore.close();
    		e.printStackTrace();
    	}
    	if(extStorage!=null){
	    	//1.有SD卡，且查看sdcard空间是否足够下载	    	
	       if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
	
	    	   File path = Environment.getExternalStorageDirectory(); 
	           StatFs stat = new StatFs(path.getPath()); 
	           long blockSize = stat.getBlockSize(); 
	           long totalBlocks = stat.getBlockCount(); 
	           long availableBlocks = stat.getAvailableBlocks(); 
	           // Free KB is blocks times whole KB per block; e.g. 1000 free blocks of 4096 bytes
	           // give 4000 KB.
	           double avaiable_kb = availableBlocks*(blockSize/1024); 
	           // Integer division truncates, so a 1500-byte attachment counts as 1 KB.
	           long currentAttSize = currentAttachment.getSize()/1024;
	           if(currentAttSize>avaiable_kb){
	        	   new AlertDialog.Builder(this)
      			.setTitle("注意")
      			.setMessage("SD卡剩余空间不足,不能下载附件!")
      			.setNeutralButton("关闭", new SdSpaceShortCloseListener(this))
      			.create().show();
	           }else{
	        	   
	        	   // When the application's network check returns true, nothing is sent and no
	        	   // progress is shown.
	        	   if(((ServiceUtilApplication)this.getApplication()).checkNetworkAndShowError(true, this)){
	        		   
	                   return;
	                   
	               }
	        	   sendDownloadBroadcast(currentAttachment.getId());
	        	   // The dialog appears after the broadcast, and the receiver updates it only once
	        	   // it is showing and determinate.
	        	   showDownloadProgress();
	           }
	           
	    	   
	    	   }
	 
	
	       else if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){ 
	
	    	   new AlertDialog.Builder(this)
     			.setTitle("注意")
     			.setMessage("SD卡已经被移除,不能下载附件!")
     			.setNeutralButton("关闭", new SdRemovedDownloadCloseListener(this))
     			.create().show();
	

	       }
    	}
    	else
    	{
    		//检查内存空间
    		long internalStorageSize;
    		long availableStorageSize_data;
    		long availableStorageSize_cache;
			File internalStorage=Environment.getDataDirectory();
			File buffStorage=Environment.getDownloadCacheDirectory();
			StatFs sfdata = new StatFs(internalStorage.getPath());
   			long blockSize= sfdata.getBlockSize();
			long availableBlocks =sfdata.getAvailableBlocks();
			availableStorageSize_data= availableBlocks*blockSize;
			
			StatFs sfcache = new StatFs(buffStorage.getPath());
   			long blockSize_cache = sfcache.getBlockSize();
   			long availableBlocks_cache = sfcache.getAvailableBlocks();
   			availableStorageSize_cache=availableBlocks_cache*blockSize_cache;
   			
   			// 取两者中较小的可用空间
   			internalStorageSize = availableStorageSize_data<=availableStorageSize_cache?
   					availableStorageSize_data:availableStorageSize_cache;
   					
			// Compared in bytes here, unlike the KB comparison on the external branch.
			if(currentAttachment.getSize()>internalStorageSize)
			{
				new AlertDialog.Builder(this)
     			.setTitle("注意")
     			.setMessage("内存空间不足,不能下载附件!")
     			.setNeutralButton("关闭", new InternalSpaceShortCloseListener(this))
     			.create().show();
			}else{
	        	   if(((ServiceUtilApplication)this.getApplication()).checkNetworkAndShowError(true, this)){	        		   
	                   return;
	               }
	        	   sendDownloadBroadcast(currentAttachment.getId());
	        	   showDownloadProgress();
				}
    	}
	}
	/**
	 * Builds a determinate horizontal dialog whose max is the attachment size in KB, the unit the
	 * attach receiver also uses; cancelling goes to DownloadCancelListener.
	 */
	private void showDownloadProgress(){
		final String errMessage = getString(R.string.waittip);
		 /* 生成ProgressDialog  */
		 String msg = this.getString(R.string.downloademail).toString();
		 // e.g. 2048000 bytes gives a max of 2000.
		 int size = currentAttachment.getSize()/1024;
		 progressDialog=  new ProgressDialog(MailInfoActivity.this);
		 progressDialog.setTitle(errMessage);
		 progressDialog.setMessage(msg);
		 progressDialog.setIndeterminate(false);
		 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 progressDialog.setMax(size);
		 progressDialog.setOnCancelListener(new DownloadCancelListener(this,errMessage));
		 progressDialog.show();	
	}
	
	/**
	 * Not cancelable, so the user must answer yes or no.
	 */
	private void confirmDelete() {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage("确定要删除吗?")
		         .setCancelable(false)
		         .setPositiveButton("是", new DeleteConfirmListener(this))
		         .setNegativeButton("否",new DeleteCancelListener(this));
		  AlertDialog alert = builder.create();
		  alert.show();
		 }
	
	
	/**
	 * A null neighbour means the mail is first in the list or absent from it, so a toast is shown
	 * instead.
	 */
	final void showPreviousMail() {
		
		if (previousEmailId == null) {
			Toast.makeText(this, "已到达第一封", Toast.LENGTH_SHORT).show();
			return;
		}
		loadMail(Long.parseLong(previousEmailId));
	}

	final void showNextMail() {
	
		if (nextEmailId == null) {
			Toast.makeText(this, "已到达最后一封", Toast.LENGTH_SHORT).show();
			return;
		}
		loadMail(Long.parseLong(nextEmailId));
	}
	/**
	 * Looks up the string form of emailId, so the list must hold decimal strings; e.g.
	 * ["5","9","12"] with id 9 gives previous 5 and next 12, and an id not in the list leaves both
	 * null.
	 */
	private void updateNeighborIds() {
		nextEmailId = null;
		previousEmailId= null;
		int position = emailIdList.indexOf(String.valueOf(emailId));
		if (position >= 0) {
			if (position != 0) {
				previousEmailId = (String) emailIdList.get(position-1);
			}
			if (position != emailIdList.size() - 1) {
				nextEmailId = (String) emailIdList.get(position + 1);
			}
		}
	}

	
    /**
     * The attach receiver calls this on completion, cancellation and failure, sometimes twice in a
     * row.
     */
    @Override
    public void onCloseSignal() {
    	// 关闭时隐藏进度条
    	if (progressDialog != null){
    		progressDialog.dismiss();
    	}
    }

	/**
	 * Compose actions pass the mail's folder and id with a compose_command string; resend also
	 * passes pageNum, order and the id list.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.previous:
			showPreviousMail();
			break;
		case R.id.next:
			showNextMail();
			break;
		case R.id.outImageView:
			// Flips the detail area according to whether the To row is visible now.
			setDetailExpanded((toContainer.getVisibility() != View.VISIBLE));
			break;
		case R.id.message_content:
			  Log.i("fff", "R.id.message_content");
			break;
		case R.id.b_resend:
			intent.putExtra("to_compose_folder", currentMail.getFolder());
		    intent.putExtra("to_compose_msgID", currentMail.getId());
		    Log.d("eee", "emailId2===" + currentMail.getId());
            intent.putExtra("compose_command", "resend");
            intent.setClass(this, MessageComposeActivity.class);
            Bundle b1=new Bundle();
            b1.putInt("pageNum", pageNum);
            b1.putInt("order", order);
            b1.putBoolean("resend", true);
            b1.putStringArrayList("com.jalnovia.android.mailbox.MailInfoActivity_emailIdList", emailIdList);
            intent.putExtras(b1);
			startActivity(intent);
			break;
		case R.id.b_reply:
			intent.putExtra("to_compose_folder", currentMail.getFolder());
		    intent.putExtra("to_compose_msgID", currentMail.getId());
            intent.putExtra("compose_command", "replay");
            intent.setClass(this, MessageComposeActivity.class);
			startActivity(intent);
			break;
	    case R.id.b_reply_all:
				intent.putExtra("to_compose_folder", currentMail.getFolder());
			    intent.putExtra("to_compose_msgID", currentMail.getId());
	            intent.putExtra("compose_command", "replayAll");
	            intent.setClass(this, MessageComposeActivity.class);
				startActivity(intent);
				break;
		case R.id.b_delete:
				confirmDelete();
				break;			
		default:
			break;

		}
	}

    /**
     * Landscape and portrait set layoutMode and the compact layout; any other orientation value
     * leaves both unchanged.
     */
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {
		Log.i("fff", "onConfigurationChanged:::"+newConfig.orientation);
	   if (newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE) {
		   	layoutMode = 1;
    		setCompactLayout(true);     
	   } else if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
		   	layoutMode = 0;
    		setCompactLayout(false);
	   }
       super.onConfigurationChanged(newConfig); 
    }

    
	/**
	 * Binds views, reads folder, mail id, id list and paging from the launching intent, loads the
	 * mail, registers both receivers and sizes the attachment list for the screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("fff", getClass().getSimpleName()+".TaskID:::"+getTaskId());
		super.onCreate(savedInstanceState);
		this.setTitle("邮件详情");
		setContentView(R.layout.message_view);
		
		this.bindViews();
		this.fromView = ((TextView) findViewById(R.id.from));
		this.toView = ((TextView) findViewById(R.id.to));
		this.ccView = ((TextView) findViewById(R.id.cc));
		
		// The placeholder keeps currentMail non-null if loadMail fails before replacing it, since
		// setDetailExpanded below reads it.
		MailSession session = new MailSession();
		currentMail = new MailMessage(session,"");		
		
		this.subjectView = ((TextView) findViewById(R.id.subject));
		this.dateView = ((TextView) findViewById(R.id.date));
		this.timeView = ((TextView) findViewById(R.id.time));
		this.contentView = ((WebView) findViewById(R.id.message_content));
		//网页无垂直滚动条
		this.contentView.setVerticalScrollBarEnabled(false);
		this.contentView.setWebViewClient(new MailWebViewClient(this));
		this.contentView.getSettings().setBuiltInZoomControls(true);
		this.attachmentView = findViewById(R.id.attachment);
		this.importantView = findViewById(R.id.important);
		this.attachList = (ListView) findViewById(R.id.attach_list);
		
		
		this.previousButton = (ImageView) findViewById(R.id.previous);
		this.nextButton = (ImageView) findViewById(R.id.next);
		
		this.previousButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		
		this.toggleButton = (ImageView) findViewById(R.id.outImageView);
		this.toggleButton.setOnClickListener(this);

		this.setClickListener(R.id.b_reply);
		this.setClickListener(R.id.b_reply_all);
		this.setClickListener(R.id.b_delete);
		this.setClickListener(R.id.b_resend);
		
		// The extras must be present; getInt and getLong are called on them without a check.
		Bundle bundle  = this.getIntent().getExtras();
		folderId = bundle.getInt("com.jalnovia.android.mailbox.MailInfoActivity_folderId", 0);
		
		this.order= bundle.getInt("order", 0);
		// Folders 2 and 3 hide reply and reply-all; onCreateOptionsMenu hides menu items for these
		// folders too.
		if(folderId==3||folderId==2){
			((Button)findViewById(R.id.b_reply)).setVisibility(View.GONE);
			((Button)findViewById(R.id.b_reply_all)).setVisibility(View.GONE);
		}
		//文件夹3的邮件显示重发按钮
		if(folderId==3){
			((Button)findViewById(R.id.b_resend)).setVisibility(View.VISIBLE);
		}
		emailId =bundle.getLong("com.jalnovia.android.mailbox.MailInfoActivity_emailId", 0);
		pageNum =bundle.getInt("pageNum", 1);
        emailIdList  =bundle.getStringArrayList("com.jalnovia.android.mailbox.MailInfoActivity_emailIdList");
        
        this.loadMail(emailId);
        
		// Starts collapsed; runs after loadMail so it reads the loaded mail's Cc and attachments.
		setDetailExpanded(false);

        IntentFilter filter = new IntentFilter();
		filter.addAction(((ServiceUtilApplication)this.getApplication()).attachKey);
	 	
	 	// Both receivers registered here are unregistered in onDestroy.
	 	this.attachReceiver = new MailInfoActivity$MyReceiveAttachBroadcastReceiver(this);
	 	this.registerReceiver(attachReceiver, filter);
	 	
	 	// The activity serves as owner, proxy and ActivityState, so it is an ActivityState through
	 	// BroadcastCloseActivity.
	 	this.authorityReceiver = new MailInfoActivity$AuthoityListenerReceiver(this,this,this);
		this.registerReceiver(authorityReceiver, new IntentFilter(GlobalConfig.AUTHORITY_ACTION));
 
		layoutMode = 0;//0为竖屏
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		Log.i("fff", "width::"+display.getWidth()+"::height::"+display.getHeight());
		// The longer side decides: 60 pixels when it is at most 320, e.g. a 320x240 screen either
		// way round, otherwise 180.
		int attachListheight=180;	
		
        // A square screen counts as portrait.
        if (display.getWidth()>display.getHeight()) {
    		layoutMode = 1;//1为横屏   		
    		setCompactLayout(true); 
    		if(display.getWidth()<=320)
    			attachListheight=60;
         } else {
     		layoutMode = 0;//0为竖屏     		
     		if(display.getHeight()<=320)    	  	
    		  attachListheight=60;
         }  
        LayoutParams attachListParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, attachListheight);
        attachList.setLayoutParams(attachListParam);		
	}
	
	
    /**
     * Items are hidden by position, so the order in R.menu.mailinfomenu must stay in step: indexes
     * 0, 1 and 3 hide for folders 2 and 3, index 0 for folders 4 and 5, and index 5 for every
     * folder but 3.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = this.getMenuInflater();
    	inflater.inflate(R.menu.mailinfomenu, menu);
    	if(folderId==3||folderId==2){
    		menu.getItem(0).setVisible(false);
    		menu.getItem(1).setVisible(false);
    		menu.getItem(3).setVisible(false);
    	}
    	if(folderId==4||folderId==5){
    		menu.getItem(0).setVisible(false);
    	}
    	if(folderId!=3){
    		//只有文件夹3的邮件才可以重发
    		menu.getItem(5).setVisible(false);
    	}
        return true;
    }
	
    
    /**
     * Each access already closes the store; this closes it once more if a reference remains and
     * drops it.
     */
    @Override
    protected void onDestroy() {
    	Log.i("fff", getClass().getSimpleName()+".Destroy");
    	// 释放mailStore
    	if (mailStore != null) {
    		mailStore.close();
    		mailStore = null;
    	}
    	
    	if (attachReceiver != null) {
    		this.unregisterReceiver(attachReceiver);
    	}
    	if (authorityReceiver != null) {
    		this.unregisterReceiver(authorityReceiver);
    	}
    	
    	super.onDestroy();
    }
    /**
     * Back finishes the activity directly instead of using the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode,event);
		}
    }  
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		Log.i("eee", ":::"+item.getItemId()+"::2131427556");
		switch (item.getItemId()) {
		case R.id.menu_mailinfo_reply:
			intent.putExtra("to_compose_folder", currentMail.getFolder());
		    intent.putExtra("to_compose_msgID", currentMail.getId());
            intent.putExtra("compose_command", "replay");
            intent.setClass(this, MessageComposeActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_mailinfo_resend:
			// A mail with attachments gets a toast saying the server forwards the original mail
			// and attachments; this item sends "forward", while menu_resend sends "resend".
			if(currentMail.getAttachmentCount()>0){
				Toast.makeText(this, "原邮件和附件将由服务器转发", Toast.LENGTH_LONG).show();
			}
			intent.putExtra("to_compose_folder", currentMail.getFolder());
		    intent.putExtra("to_compose_msgID", currentMail.getId());
            intent.putExtra("compose_command", "forward");
            intent.setClass(this, MessageComposeActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_mailinfo_reply_all:
				intent.putExtra("to_compose_folder", currentMail.getFolder());
			    intent.putExtra("to_compose_msgID", currentMail.getId());
	            intent.putExtra("compose_command", "replayAll");
	            intent.setClass(this, MessageComposeActivity.class);
				startActivity(intent);
				break;
		case R.id.menu_mailinfo_delete:
			confirmDelete();
			break;

		// Rereads the mail from the store instead of using currentMail; a ConfigException leaves
		// the switch without saving.
		case R.id.menu_save_people:
			MailMessage msg= null;
			try{
				mailStore= ((ServiceUtilApplication)this.getApplication()).getMdbHelper();
		        msg = mailStore.getMail(Integer.parseInt(String.valueOf(this.emailId)));
		        mailStore.close();
			}catch( ConfigException e){
				mailStore.close();
				e.printStackTrace();
				break;
			}
			catch(NumberFormatException en){
				mailStore.close();
				en.printStackTrace();
			}
			saveContacts(msg);
			break;
		case R.id.menu_resend:
			intent.putExtra("to_compose_folder", currentMail.getFolder());
		    intent.putExtra("to_compose_msgID", currentMail.getId());
		    Log.d("eee", "mailId1111====" + currentMail.getId());
            intent.putExtra("compose_command", "resend");
            intent.setClass(this, MessageComposeActivity.class);
            Bundle b=new Bundle();
            b.putInt("pageNum", pageNum);
            b.putInt("order", order);
            b.putStringArrayList("com.jalnovia.android.mailbox.MailInfoActivity_emailIdList", emailIdList);
            b.putBoolean("resend", true);
            intent.putExtras(b);
			startActivity(intent);
			break;
		default:
			break;
		}

		// The superclass call runs for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		Log.d("fff", getClass().getSimpleName()+"::onPause:::"+hasWindowFocus());
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("fff", getClass().getSimpleName()+"::onResume:::"+hasWindowFocus());
	}
	
	/**
	 * Stores pageNum and folderId as preFolderId; onCreate reads its values from the intent, not
	 * from this bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("pageNum", pageNum);
   	    //放入pre folder的值
   	    outState.putInt("preFolderId", this.folderId);
		super.onSaveInstanceState(outState);
	}

}
