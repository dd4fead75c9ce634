/*
 * Shows the contacts that CallPhoneDao returns for flag false in a RefreshListView, under a header
 * with a manage button that switches to tab 2 through ManageClickListener. setupData runs before
 * setupViews because the adapter it creates is what the list receives.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.NewLifeActivity;
import com.jalnovia.mail.ui.contactlife.adapter.RankListAdapter;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.customview.RefreshListView;

import java.util.List;

/**
 * 排行榜页面
 *
 */
public class RankListFragment extends Fragment {
	private View rootView;	//Fragment的根View
	private List<CallLogBean> contacts; //排行榜联系人列表
	private Context appContext;	//Application的context
	NewLifeActivity activity;	//Activity的context
	private View headerView;	//ListView的头Header
	private ImageView manageButton;	//管理按钮
	private RankListAdapter adapter;	//排行榜列表适配器
	private CallPhoneDao dataLoader;	//排行榜数据加载器
	private SharedPreferences prefs;
	
	private RefreshListView rankListView;
	/**
	 * onCreateView方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		appContext = getActivity().getApplicationContext();
		prefs = appContext.getSharedPreferences("deletedlist", Context.MODE_PRIVATE);  
		activity = (NewLifeActivity)getActivity();
		rootView = inflater.inflate(R.layout.rank_list_fragment,container, false);
		//初始化Data
		setupData();
		//初始化View
		setupViews();	
		return rootView;
	}

	/**
	 * 初始化Data
	 */
	private void setupData(){
		//初始化联系人列表		
		dataLoader = new CallPhoneDao(getActivity());
		// Flag false selects the other set from FriendListFragment, which loads with true.
		contacts = dataLoader.getContactsByFlag(false);
		// With a null or empty result no adapter is created, and setupViews passes null to the
		// list.
		if(contacts!=null && contacts.size()>0){
			 adapter = new RankListAdapter(getActivity(),contacts);
		}
	}	
	
	/**
	 * 初始化view
	 */
	private void setupViews(){
		rankListView = (RefreshListView) rootView.findViewById(R.id.lv_rank);
		// Inflated with the application context and no parent, then added as a list header before
		// the adapter is set.
		headerView = LayoutInflater.from(appContext).inflate(R.layout.rank_list_fragment_header,null);
		manageButton = (ImageView)headerView.findViewById(R.id.rang_list_fragment_header_manage);
		rankListView.addHeaderView(headerView);
		rankListView.setAdapter(adapter);
		manageButton.setOnClickListener(new ManageClickListener(this));
	
	}	

	
	
}
