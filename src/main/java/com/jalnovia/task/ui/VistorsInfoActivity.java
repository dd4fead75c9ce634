/*
 * Shows the participants of one task in a sectioned list with a pinned header, and lets the user
 * edit them through a member picker. The task guid arrives as an Intent extra written by
 * actionVistorForTaskGuid and read by initIntent. onCreate registers this activity as an
 * OnTaskVistorChangedListener and then asks the business proxy to sync. Each change callback
 * reloads the list and the title count. Tapping the edit row starts the picker for a result, whose
 * email list is handed back to the business layer, and onDestroy removes the listener.
 */
package com.jalnovia.task.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IVistorBusiness;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.listener.OnTaskVistorChangedListener;
import com.jalnovia.task.ui.adapter.VistorsInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class VistorsInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnTaskVistorChangedListener{
	
	/**
	 * Extra key shared by actionVistorForTaskGuid, which writes it, and initIntent, which reads
	 * it.
	 */
	private static final String INTENT_TASK_GUID="task_guid";
	
	private static final int REQUEST_CODE_VISTOR=1;
	/**
	 * Extra key used both to send the preselected emails to the picker and to read the chosen
	 * emails back from its result.
	 */
	private static final String INTENT_VISTOR="vistor_emails";
	private static final String ACTION_VISTOR="com.jalnovia.mail.action.VISTOR_SELECT";
	/**
	 * Class name of the picker; the ComponentName is built with this activity as its context, so
	 * it names this class inside this app's own package.
	 */
	private static final String COMPONENTNAME_VISTOR="com.jalnovia.mail.ui.mainpage.activity.GroupMemberSelectActivity";
	
	private PinnedHeaderListView mListView;
	private TextView mTitle;
	
	private VistorsInfoAdapter mAdapter;
	private String mTaskGuid;
	private IVistorBusiness mBusiness;
	
	public static void actionVistorForTaskGuid(Context context,String guid){
		Intent intent=new Intent();
		intent.putExtra(INTENT_TASK_GUID, guid);
		intent.setClass(context, VistorsInfoActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setCustomViewActionBar(R.layout.actionbar_vistorsinfo);
		setContentView(R.layout.activity_vistorsinfo);
		
		// Must run before syncTaskVistor below, which reads mTaskGuid.
		initIntent();
		mAdapter=new VistorsInfoAdapter(this);
				
		mListView=(PinnedHeaderListView)findViewById(R.id.activity_vistorsinfo_lv);
		mTitle=(TextView)findViewById(R.id.actionbar_vistorsinfo_title);
		
		findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		mListView.setAdapter(mAdapter);
		
		mBusiness=(IVistorBusiness)BusinessFactory.getProxy(IVistorBusiness.class);
		// Registered before the sync starts so that change notifications caused by the sync reach
		// onTaskVistorChanged.
		mBusiness.registerListener(OnTaskVistorChangedListener.class, this);
		mBusiness.syncTaskVistor(mTaskGuid);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the trailing edit row acts; participant rows are VIEWTYPE_ITEM and do nothing.
		int viewType=mAdapter.getItemViewType(position);
		switch (viewType) {
		case VistorsInfoAdapter.VIEWTYPE_ITEM:
			break;
		case VistorsInfoAdapter.VIEWTYPE_EDIT:
			// Open the member picker with the current participants preselected
			List<String> mVistorEmails=mBusiness.getVistorListEmail(mTaskGuid);
			Intent intent=new Intent();
			intent.setAction(ACTION_VISTOR);
			
			intent.putStringArrayListExtra(INTENT_VISTOR,new ArrayList<>(mVistorEmails));
			intent.setComponent(new ComponentName(this,COMPONENTNAME_VISTOR));
			startActivityForResult(intent, REQUEST_CODE_VISTOR);
			break;

		default:
			break;
		}
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned Intent with the matching request code is handled, and its email list is
		// passed straight to saveTaskAllVistorList.
		if(data!=null){
			if(requestCode==REQUEST_CODE_VISTOR){
				ArrayList<String> mVistorEmails=data.getStringArrayListExtra(INTENT_VISTOR);
				mBusiness.saveTaskAllVistorList(mTaskGuid, mVistorEmails);
			}
		}
	}

	@Override
	public void onTaskVistorChanged() {
		// The title resource takes the participant count as its format argument; for example,
		// three participants give task.size() of 3.
		List<Vistor> task=mBusiness.getVistorList(mTaskGuid);
		mAdapter.notifyDataSetChanged(task);
		
		mTitle.setText(getResources().getString(R.string.activity_vistorsinfo_title, task.size()));
	}

	
	private void initIntent(){
		mTaskGuid=getIntent().getStringExtra(INTENT_TASK_GUID);
	}

	@Override
	protected void onDestroy() {
		// Unregisters with the same listener class used in onCreate, so the business layer stops
		// calling back into this finished activity.
		mBusiness.unRegisterListener(OnTaskVistorChangedListener.class, this);
		super.onDestroy();
	}

}
