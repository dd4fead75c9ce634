/*
 * Lets the user browse either the app's internal files directory or mounted external storage and
 * pick a file to add as a mail attachment. onCreate builds the storage device list, makes external
 * storage the current device when it is mounted, fills the spinner and loads that device's root.
 * loadDirectory rebuilds the shown list as navigation entries, then folders, then files. Tapping a
 * folder reloads the list, and tapping a file opens a menu handled by FileOperationListener. A
 * close broadcast or the back key ends the screen, and back and the options menu return to
 * AttachmentListActivity.
 */
package com.jalnovia.android.mailbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.android.util.AttachmentStore;
import com.jalnovia.smsmail.mobile.model.FileItem;
import com.jalnovia.smsmail.mobile.model.StorageDevice;

import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AttachmentKeepActivity extends ListActivity {
	/**
	 * Backs the list view: navigation items and folders first, then the contents of files
	 * appended, so onListItemClick positions index straight into it.
	 */
	private List entries = null;
	/**
	 * Collects plain files apart from folders so they can be appended after every folder.
	 */
	private List files = null;
	List attachments = new ArrayList(); 
	TextView pathView;
	String storagePath;
	String rootPath;
	private Spinner deviceSpinner;
	private List deviceNames = new ArrayList();
	/**
	 * Holds the chosen device's name and id (5 for internal, 6 for external, as set in onCreate);
	 * loadDirectory reads the id to choose which root the "b1" entry points to.
	 */
	StorageDevice currentDevice;
	List devices;
	private ArrayAdapter deviceAdapter;
	
	/**
	 * Builds the alert dialog returned for dialog id 1; its OK button is handled by
	 * AlertOkListener.
	 */
	private Dialog createDialog(Context context) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setIcon(R.drawable.alert_dialog_icon);
	builder.setTitle(R.string.alert_dialog);
	builder.setPositiveButton(R.string.alert_dialog_ok, new AlertOkListener(
	this));
	return builder.create();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return createDialog(this);
		default:
			return null;
		}
	}

	// 供监听类打开指定目录
	static void openDirectory(AttachmentKeepActivity activity, String path) {
		activity.loadDirectory(path);
	}

	/**
	 * The dialog has one item; its chosen index goes to FileOperationListener, which also receives
	 * the tapped file.
	 */
	private void showFileMenu(File file){
		FileOperationListener fileLis = new FileOperationListener(this,file);
		String[] menu = {"添加为附件"};
		new AlertDialog.Builder(this)
	    .setTitle("文件操作")
	    .setItems(menu, fileLis)
	    .setPositiveButton("取消", new FileCancelListener(this)).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 IntentFilter myIntentFilter = new IntentFilter();
	       myIntentFilter.addAction("NewPushMailToBroadcastCloseSelf");
	        //注册广播 
	       receiver =  new MyBroadcastReceiver(this);
	        registerReceiver(receiver, myIntentFilter); 
		
		setContentView(R.layout.fileoperate);
		setTitle("添加附件");
		pathView = (TextView) findViewById(R.id.mPath);
		attachments = AttachmentStore.getAttachments();
		devices = new ArrayList();
		rootPath = this.getFilesDir().getPath();
		
		// A separate object from the list entries, so it is matched to them by id, not by
		// reference.
		currentDevice = new StorageDevice(); 
		StorageDevice internalDevice = new StorageDevice(); 
		internalDevice.setName("主内存");
		internalDevice.setId(5);
		devices.add(internalDevice);
		currentDevice.setName("主内存");
		currentDevice.setId(5);
		// When external storage is mounted it is added and made current, so it becomes the default
		// over internal storage.
		String status = Environment.getExternalStorageState();		
		if(status.equals(Environment.MEDIA_MOUNTED)){
			StorageDevice externalDevice = new StorageDevice(); 
			externalDevice.setName("SD扩展内存");
			externalDevice.setId(6);
			devices.add(externalDevice);
		
			currentDevice.setName("SD扩展内存");
			currentDevice.setId(6);
		}
		Log.d("", "path==="+this.getFilesDir().getPath());
		deviceSpinner = (Spinner) findViewById(R.id.spinner_1);

		// Finds the spinner index of the current device; with an SD card mounted, devices is
		// [internal(5), external(6)] and current id 6 gives index 1. deviceNames is filled in the
		// same loop, so its indices match devices.
		int selectedIndex = 0;
		for (int i=0;i<devices.size();i++){
			StorageDevice d = (StorageDevice)devices.get(i);
			Log.d("", "device.getId==="+currentDevice.getId());
			Log.d("", "d.getId==="+d.getId());
			if(d.getId() == currentDevice.getId()){
				selectedIndex = i;
				
			}
			deviceNames.add(((StorageDevice)devices.get(i)).getName());
		}
		
		deviceAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, deviceNames);
				deviceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				deviceSpinner.setAdapter(deviceAdapter);
				deviceSpinner.setSelection(selectedIndex);
				deviceSpinner.setOnItemSelectedListener(new DeviceSelectListener(this));
		
				// Loads the root of whichever device onCreate chose.
				if(currentDevice.getId() == 5){
					loadDirectory(this.getFilesDir().getPath());	
				}else if(currentDevice.getId() == 6){
					loadDirectory(Environment.getExternalStorageDirectory().getPath());
				}
		
				
	}
	
	View addDirView;
	EditText dirNameEdit;
	
	BroadcastReceiver receiver;

	/**
	 * Both lists are replaced on each call, so nothing from the previous folder remains.
	 */
	private void loadDirectory(String dir){
		pathView.setText(dir);
		entries = new ArrayList();
		files = new ArrayList();
		File dirfiles = new File(dir);
		// listFiles returns null when the path is not a readable directory; the null check below
		// then leaves only the navigation entries.
		File[] fileList = dirfiles.listFiles();
		// Below either root, two entries are prepended: "b1" back to the current device's root and
		// "b2" to the parent folder. At a root neither is added.
		if(!dir.equals(getFilesDir().getPath()) && !dir.equals(Environment.getExternalStorageDirectory().getPath())){
			if(currentDevice.getId() == 5){
				entries.add(new FileItem("",getFilesDir().getPath() ,"b1","",""));
				
			}else if(currentDevice.getId() == 6){
				entries.add(new FileItem("",Environment.getExternalStorageDirectory().getPath() ,"b1","",""));
				
			}
			entries.add(new FileItem("",dirfiles.getParent() ,"b2","",""));
		}
		if(fileList != null){
			for(int i = 0; i < fileList.length; i++){
				String size ="";
				long filesize = fileList[i].length();
				// Size text: 500 bytes gives "500B"; 1536 bytes is not below 1024 but below
				// 1048576, so 1536/1024 = 1.5 gives "1.5K". The "0.#" pattern keeps at most one
				// decimal.
				DecimalFormat df = new DecimalFormat("0.#");
				if(filesize < 1024){
					size = df.format((double) filesize) + "B";
				}else if(filesize < 1048576){
					size = df.format((double) filesize/1024) + "K";
				}else if(filesize >= 1048576){
					size = df.format((double) filesize/1048576) + "M";
				}
				File temp = fileList[i];
			
				if(temp.isFile()){
					// Timestamp's string starts with yyyy-mm-dd, so its first 10 characters are
					// the modification date.
					files.add(new FileItem(temp.getName(),temp.getPath(),"",String.valueOf(new Timestamp(temp.lastModified())).substring(0,10),size));		
				}else if(temp.isDirectory()){
					entries.add(new FileItem(temp.getName(),temp.getPath(),"",String.valueOf(new Timestamp(temp.lastModified())).substring(0,10),""));		
				}
		
	
			}
		}
	
		// Files go after all folders, so folders are listed first.
		entries.addAll(files);
		setListAdapter(new FileListAdapter(this,entries));
	}
	
	private FileItem selectedItem;
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		// The position indexes entries, including the navigation items; their paths are
		// directories, so tapping them navigates.
		File file = new File(((FileItem)entries.get(position)).getPath());
		selectedItem = (FileItem)entries.get(position);
	    if(file.isDirectory())
	    {
	      loadDirectory(((FileItem)entries.get(position)).getPath());
	    }
	    else {
	    	showFileMenu(file);
	    
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, Menu.FIRST, 0, R.string.attachment_show);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Menu.FIRST returns to the attachment list and finishes this screen, so the two screens
		// replace each other instead of stacking.
		switch(item.getItemId()){
		case Menu.FIRST:
			Intent intent = new Intent();
			intent.setClass(AttachmentKeepActivity.this,AttachmentListActivity.class);
			startActivity(intent);
			finish();
			break;
		case Menu.FIRST + 1:
			addDirView = LayoutInflater.from(this).inflate(R.layout.dir_add, null);
			DirAddListener dirAddLis = new DirAddListener(this);
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setView(addDirView);
			dialog.setButton("确定", dirAddLis);
			dialog.setButton2("取消", new DirAddCancelListener(this));
			dialog.show();
			break;
		}
	return super.onMenuItemSelected(featureId, item);
	}	
	   
   //按返回键回到已添加附件列表
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is replaced by an explicit start of the list screen plus finish, and returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(AttachmentKeepActivity.this,AttachmentListActivity.class);			
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() { unregisterReceiver(receiver);
    super.onDestroy();
}

	/**
	 * Finishes the held activity when the close action registered in onCreate is broadcast.
	 */
	static class MyBroadcastReceiver extends BroadcastReceiver{
		final AttachmentKeepActivity activity;        
	    MyBroadcastReceiver(AttachmentKeepActivity activity){
	            this.activity = activity;
	    }       
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("eee",  "BroadcastCloseActivity onReceive");			 
	    	this.activity.finish();
		}}
}
