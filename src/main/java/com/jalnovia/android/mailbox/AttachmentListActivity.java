/*
 * Shows the attachments held by AttachmentStore, lets the user delete one through a tap dialog or
 * a context menu, and opens AttachmentKeepActivity to add more. A "result" extra equal to "0"
 * shows a success toast on arrival. A receiver registered in onCreate finishes the screen on the
 * close broadcast and is unregistered in onDestroy.
 */
package com.jalnovia.android.mailbox;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.android.util.AttachmentStore;
import com.jalnovia.mail.MailAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentListActivity extends ListActivity {
	/**
	 * Reassigned in onCreate to the list that AttachmentStore.getAttachments() returns; the
	 * context-menu delete removes items from it.
	 */
	public static List attachments = new ArrayList();
	
	Bitmap icon ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attachmentlist);		
		
		attachments = AttachmentStore.getAttachments();
		
		Intent intent = this.getIntent();
		Bundle ret= intent.getExtras();  
		// Extras may be absent; only a "result" of exactly "0" triggers the added toast.
		if(ret!=null){
			String action = ret.getString("result");  
			
			if(action != null&&action.equals("0")){
				showAddToast(Toast.LENGTH_SHORT);
			}
		}
		
		setTitle("已添加邮件附件列表");
		setListAdapter(new AttachmentAdapter(this,getApplicationContext()));	
		IntentFilter myIntentFilter = new IntentFilter();
	       myIntentFilter.addAction("NewPushMailToBroadcastCloseSelf");
	        //注册广播 
	       receiver =  new MyBroadcastReceiver(this);
	        registerReceiver(receiver, myIntentFilter); 
		
	}
	
	BroadcastReceiver receiver;
	
	// 打开添加附件界面
	private void openKeepActivity() {
		Intent intent = new Intent();
		intent.setClass(AttachmentListActivity.this,AttachmentKeepActivity.class);
		startActivity(intent);
		// Finishing here keeps only one of the two attachment screens open at a time.
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, Menu.FIRST, 0, R.string.attachment_add);
		return true;
	}	
	
	/**
	 * Inflates a layout with no parent; both toast methods use it for their custom view.
	 */
	private View inflateLayout(int layoutId) {
		LayoutInflater mInflater = null;
		mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View v = mInflater.inflate(layoutId, null);
		return v;
	}
	
	/**
	 * Builds a toast from R.layout.toast with fixed text and the given duration.
	 */
	protected  void showDeleteToast(int showTime){
		TextView tv;
		View v = inflateLayout(R.layout.toast);
		tv = (TextView) v.findViewById(R.id.content);
		tv.setText("附件成功删除!");
		Toast mTopToast = new Toast(this);
	    mTopToast.setView(v);
	    mTopToast.setDuration(showTime);
	    mTopToast.show();
		
	}
	
	protected  void showAddToast(int showTime){
		TextView tv;
		View v = inflateLayout(R.layout.toast);
		tv = (TextView) v.findViewById(R.id.content);
		tv.setText("附件添加成功!");
		Toast mTopToast = new Toast(this);
	    mTopToast.setView(v);
	    mTopToast.setDuration(showTime);
	    mTopToast.show();
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()){
		case Menu.FIRST:
			openKeepActivity();
			return true;
		default:
		return super.onMenuItemSelected(featureId, item);
		}
	}

	/**
	 * Tapping a row opens a one-item dialog; the row position goes to AttachmentActionListener,
	 * which handles the chosen item.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	AttachmentActionListener AttachmentActionListener = new AttachmentActionListener(this,
			position);
	String[] menu = { "删除附件" };
	new AlertDialog.Builder(this).setTitle("附件操作")
			.setItems(menu, AttachmentActionListener).setPositiveButton(
					"取消", new AttachmentCancelListener(this)).show();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // info.position is the long-pressed row, used to fetch its MailAttachment from the list
	    // view.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) {
	    case R.id.attachment_delete:
	    	// 删除附件
			Object o = getListView().getItemAtPosition(info.position);
			MailAttachment  attachment = (MailAttachment)o;
			Log.d("", "fileName1=="+ attachment.getFilePath().substring((attachment.getFilePath().lastIndexOf(File.separator) + 1), attachment.getFilePath().length()));
			Log.d("", "filePath1=="+ attachment.getFilePath());
				// Removes the attachment by object equality, then a new adapter refreshes the list
				// and the context menu is registered again on the list view.
				attachments.remove(o);
			Log.d("", "length=="+ attachments.size());
			setListAdapter(new AttachmentAdapter(this,this.getApplicationContext()));
			this.registerForContextMenu(getListView());
	        return true;
	    }
	    return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	        ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.attachment_list_context, menu);

	}
	   @Override
	   protected void onDestroy() { unregisterReceiver(receiver);
        super.onDestroy();
    }

	static class MyBroadcastReceiver extends BroadcastReceiver{
		final AttachmentListActivity activity;        
	    MyBroadcastReceiver(AttachmentListActivity activity){
	            this.activity = activity;
	    }       
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("eee",  "BroadcastCloseActivity onReceive");			 
	    	this.activity.finish();
		}}
}
