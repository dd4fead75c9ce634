/*
 * Hosts the feedback conversation screen. onCreate first records push-click statistics if the
 * Intent came from a push notification, then enables the push agent and hides the window's action
 * bar in favour of a header inside the layout. It wires the send button to
 * FeedbackSendClickListener, binds a FeedbackReplyAdapter to the reply list and posts a
 * FeedbackRefreshRunnable on the handler. conversation, replyAdapter, replyListView, contentEdit
 * and handler are package-private, and the helper classes are handed the activity itself. The back
 * key and the header's close button both finish the screen, and onResume warns when no network is
 * available.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.adapter.FeedbackReplyAdapter;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * @category	U-Meng反馈
 * @desc		UMeng反馈活动类
 */
public class UMengFeedbackActivity extends Activity implements OnClickListener {

	// 反馈代理
	private FeedbackAgent feedbackAgent;

	// 会话对象
	Conversation conversation;
	
	// 反馈回复适配器
	FeedbackReplyAdapter replyAdapter;

	// ActionBar布局
	private RelativeLayout actionBarLayout;

	// 反馈回复ListView
	ListView replyListView;
	
	// 发送按钮
	private TextView sendButton;
	
	// 内容
	EditText contentEdit;
	
	/**
	 * Created while the activity is being constructed, which Android does on the main thread, so
	 * runnables posted to it run on the UI thread.
	 */
	Handler handler = new Handler();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkUtils.logDebug(true, "UMengFeedbackActivity onCreate");
		// 来自push，进行统计
		handlePushIntent(getIntent());
		// 布局文件
		setContentView(R.layout.activity_custom);
		// enable() and onAppStart() are called on the PushAgent instance for this context before the page is
		// built.
		PushAgent.getInstance(this).enable();
		PushAgent.getInstance(this).onAppStart();
		// The layout carries its own header (rl_action_bar), so the window's action bar is hidden
		// and initActionBar looks up the header views in the content view.
		getActionBar().hide();
		// 初始化抬头
		initActionBar();
		// 初始化控件
		initViews();
		// 初始化反馈代理
		feedbackAgent = new FeedbackAgent(this);
		//  会话对象
		conversation = feedbackAgent.getDefaultConversation();
		// 初始化主适配器
		replyAdapter = new FeedbackReplyAdapter(this);
		// 设置适配器
		replyListView.setAdapter(replyAdapter);		 
		// 刷新
		loadReplies();
	}
	
	/**
	 * Only Intents whose extras hold a "click" string are counted. For those it builds a
	 * push_click event with the native phone number, a formatted timestamp, a type, the content
	 * and the stored clientId, then records it through StatisticsHelper.
	 */
	public void handlePushIntent(Intent intent) {
		NetworkUtils.logDebug(true, "UMengFeedbackActivity onNewIntent");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String clickedTag = bundle.getString("click");
			if (clickedTag != null) {
				NetworkUtils.logDebug(true, "push 点击埋点 push_click");
				// Formatted with SimpleDateFormat's default locale and time zone, using a Chinese
				// year-month-day pattern.
				String timestamp = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
				NetworkUtils.logDebug(true, "push 点击埋点 push_click timestamp="+timestamp);
				HashMap<String, String> extraInfo = new HashMap<String, String>();
				extraInfo.put("phonenum", (new PhoneInfoHelper(WoMailApplication.getInstance())).getNativePhoneNumber());
				extraInfo.put("timestamp", timestamp);
				// For native jumps the event type is the target screen name from JUMPUINAME;
				// otherwise it is the JUMPTYPE value itself. Because equals is called on JUMPTYPE,
				// this step needs that extra to be present.
				if (bundle.getString("JUMPTYPE").equals("native"))
					extraInfo.put("type", bundle.getString("JUMPUINAME"));
				else
					extraInfo.put("type", bundle.getString("JUMPTYPE"));
				extraInfo.put("content", bundle.getString("content"));
				// When no clientId has been stored, the literal string "null" is recorded rather
				// than a null value.
				String phone = WoMailApplication.getDefaultPreferences().getString("clientId", "null");
				extraInfo.put("clientid", phone);
				NetworkUtils.logDebug(true, "push 点击埋点 push_click clientid=" +phone);
				NetworkUtils.logDebug(true, "push 点击埋点 push_click type=" + extraInfo.get("type"));
				NetworkUtils.logDebug(true, "push 点击埋点 push_click content=" + bundle.getString("title"));
				StatisticsHelper.recordEvent(this, "push_click", extraInfo, "点击push消息");
			}
		}
		NetworkUtils.logDebug(true, "push 点击埋点 push_click end");
	}

	/**
	 * 初始化ActionBar抬头
	 */
	private void initActionBar() {
		// The header views are found inside rl_action_bar in the content layout, so setContentView
		// has to run before this method.
		actionBarLayout = (RelativeLayout) findViewById(R.id.rl_action_bar);
		// 关闭按钮
		ImageView leftButton = (ImageView) actionBarLayout.findViewById(R.id.iv_left_button);
		// 文字说明
		TextView hintTextView = (TextView) actionBarLayout.findViewById(R.id.tv_title);
		leftButton.setVisibility(View.VISIBLE);
		hintTextView.setVisibility(View.VISIBLE);
        //关闭
		leftButton.setImageResource(R.drawable.icon_login_back);
		// The title comes from a string resource, so its text follows the app's resource
		// localisation.
		hintTextView.setText(this.getResources().getString(R.string.umeng_feedback));
		// 关闭
		leftButton.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		//ListView
		replyListView = (ListView) findViewById(R.id.fb_reply_list);
		//发送
		sendButton = (TextView)findViewById(R.id.fb_send_btn);
		//发送内容
		contentEdit = (EditText)findViewById(R.id.fb_send_content);
		//发送监听
		sendButton.setOnClickListener(new FeedbackSendClickListener(this));
	}
	
	/**
	 * 刷新数据
	 */
	private void loadReplies() {
		// Posting defers the refresh until the main thread is free after onCreate, and the
		// runnable is handed the activity.
		handler.post(new FeedbackRefreshRunnable(this));
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(){
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left_button://关闭
			// The keyboard is hidden with contentEdit's window token before the screen closes.
			hideKeyboard();
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly without hiding the keyboard, and returning true
		// consumes the event; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断网络联通
		if (!WoMailApplication.getInstance().isNetworkAvailable()) {
			// The warning only informs the user: the screen stays usable offline, and the check
			// runs again on every resume.
			Toast toast = Toast.makeText(this, "网络未连接, 消息无法立即送达！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

}
