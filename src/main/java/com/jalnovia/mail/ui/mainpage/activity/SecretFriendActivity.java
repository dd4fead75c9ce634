/*
 * Shows a list of contacts under the title 亲密值. onCreate inflates the page, lets initActionBar
 * install a custom action-bar layout, loads every contact through CallPhoneDao into rankList and
 * binds that list to a ListView through SecretFriendAdapter. In the custom bar the right button is
 * hidden and the left button shows a back icon and gets a SecretFriendCloseListener.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;
import com.jalnovia.mail.ui.mainpage.adapter.SecretFriendAdapter;

import java.util.List;

/**
 * @category	亲密值排行
 * @desc		亲密值排行活动类
 */
public class SecretFriendActivity extends Activity {
	// ActionBar
	private ActionBar actionBar;
	// ActionBar界面
	private View actionBarView;
	// 标题
	private TextView titleView;
	// 右按钮
	private ImageView rightButton;
	// 左按钮
	private ImageView leftButton;
	// 亲密值排行榜
	private List<CallLogBean> rankList;
	
	/**
	 * The content view is set before the ListView lookup, because findViewById can only find
	 * friend_rank_list once the layout is inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面布局
		setContentView(R.layout.secret_friend_rank_list_page);
		// 初始化actionBar
		initActionBar();
		// 初始化数据
		rankList = (new CallPhoneDao(this)).getAllContacts();
		// 当前ListView
		ListView listView = (ListView) findViewById(R.id.friend_rank_list);
		// 适配器
		SecretFriendAdapter adapter = new SecretFriendAdapter(this, rankList);
		// 绑定适配器
		listView.setAdapter(adapter);		
		super.onCreate(savedInstanceState);
	}
	
	// 初始化actionBar
	private void initActionBar() {
        // The custom action_bar layout replaces the default bar contents; the three false flags
        // remove the home button, the home icon and the default title, so only the custom view is
        // visible.
        actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // These views belong to the custom action-bar layout, so they are looked up on
        // actionBarView and not on the activity's content view.
        rightButton = (ImageView) actionBarView.findViewById(R.id.iv_right_button);
        leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
        titleView = (TextView) actionBarView.findViewById(R.id.tv_title);

        leftButton.setImageResource(R.drawable.mail_back);
        titleView.setText("亲密值");
        rightButton.setVisibility(View.GONE);

        // 点击左键关闭
        leftButton.setOnClickListener(new SecretFriendCloseListener(this));
	}
}
