/*
 * Lets the user add a new quick reply or edit an existing one, depending on whether the starting
 * Intent's action is "add". initData reads the action, position and original message from the
 * Intent and any unfinished draft from default preferences; it must run before initActionBar and
 * initViews, which both read action. initViews fills the editor with the draft (add) or the
 * message (edit) and shows a count against the 30-character limit. Closing keeps the text as a
 * draft in add mode; saving validates it, writes it through QuickReplyStore and returns RESULT_OK.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.utils.QuickReplyStore;
import com.jalnovia.task.ui.util.InputUtil;

/**
 * @category	闪电回复编辑页面
 * @desc		闪电回复添加与修改活动类
 *
 */
public class ShanReplyEdit extends Activity implements OnClickListener{

	private ActionBar actionBar;
	//ActionBar界面
	private View actionBarView;
	//抬头标题
	private TextView titleView;
	//右按钮
	private TextView rightButton;
	//左按钮
	private ImageView leftButton;
	
	//闪电回复管理类
	private QuickReplyStore replyManager;
	//意图
	private Intent intent;
	
	//闪电回复编辑框
	EditText replyEdit;
	//字数显示
	TextView replyNumView;
	
	//操作类型
	private String action;
	/**
	 * Original reply text from the "message" extra; when it is absent it is null and its length
	 * counts as 0.
	 */
	private String message;
	
	//所在位置
	private int position = -1;
	
	//闪电回复保存草稿
	private String draftReply;
	//回复内容最大数目
	int maxLength = 30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shanreply_add_edit);
		//数据初始化
		initData();
		//初始化ActionBar抬头
		initActionBar();
		//初始化控件
		initViews();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		//初始化闪电回复管理类
		if (replyManager == null){
			replyManager = new QuickReplyStore(this);
		}
		
		//初始化意图
		intent = getIntent();
		// action is compared with "add" through action.equals in several places, so the activity
		// has to be started with a non-null action or those calls throw NullPointerException.
		action = intent.getAction();
		//条目位置
		position = intent.getIntExtra("position", -1);
		//回复内容
		message = intent.getStringExtra("message");
		//根据保存值进行初始化
		draftReply = WoMailApplication.getDefaultPreferences().getString("REPLY_ADD_NO_FINISH", "");
	}
	
	@Override
	public void onClick(View v) {
		//回复内容
		String content = replyEdit.getText().toString().trim();
		switch(v.getId()){
		//左关闭按钮
		case R.id.iv_left_button:
			//判断操作类型
			if (action.equals("add")){
				// Only add mode keeps unfinished text. It is stored even when empty, so closing
				// with an empty editor clears an earlier draft; in edit mode the typed changes are
				// dropped on close.
				WoMailApplication.getDefaultPreferences().edit().putString("REPLY_ADD_NO_FINISH", content).commit();
			}
			
			InputUtil.hideSoftInput(this, replyEdit);
			finish();
			break;
		//右保存按钮
		case R.id.tv_right_desc://保存
			//判断回复内容
			if (TextUtils.isEmpty(content)){
				utilsToast("请输入闪电回复内容");
				return;
			}
			//判断回复字数
			if (replyEdit.getText().length()> maxLength){
				// The limit is checked on the untrimmed editor text. For example, a 29-character
				// reply followed by 2 spaces has length 31 and is refused, although the trimmed
				// content would fit in 30.
				utilsToast("已经达到字数限制范围");
				return;
			}
			//判断操作类型
			if (action.equals("add")){//添加
				// A new reply is appended and the stored draft is reset to empty, so the next add
				// starts with a blank editor.
				replyManager.addItem(content);
				WoMailApplication.getDefaultPreferences().edit().putString("REPLY_ADD_NO_FINISH", "").commit();
			} else {//修改
				// Editing overwrites the entry at the caller's position; with no "position" extra
				// this index is -1.
				replyManager.replaceItem(position, content);
			}
			utilsToast("保存成功");
			// The original Intent is sent back as the result data, so the caller receives its own
			// extras, such as position, with RESULT_OK.
			setResult(RESULT_OK,intent);
			InputUtil.hideSoftInput(this, replyEdit);
			finish();
			break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		replyEdit = (EditText) findViewById(R.id.et_reply_edit);
		replyNumView = (TextView) findViewById(R.id.tv_reply_num);	
		//监听回复框
		replyEdit.addTextChangedListener(createTextWatcher());
		//初始化数据
		int preWordLen = !TextUtils.isEmpty(message)? message.length():0;
		// Null and empty both give 0 here. For example, a 12-character draft shows "12/30" in add
		// mode.
		int draftWordLen = !TextUtils.isEmpty(draftReply)? draftReply.length():0;
		//添加草稿
		if (action.equals("add")){
			replyEdit.setText(draftReply);
			replyNumView.setText(draftWordLen+"/"+maxLength);
		} else {
			//修改回复
			replyEdit.setText(message);
			replyNumView.setText(preWordLen+"/"+maxLength);
		}
		//红色显示
		if (replyEdit.getText().length()> maxLength){
			// If the starting text is already longer than maxLength, the counter is drawn in red
			// from the start.
			replyNumView.setTextColor(Color.parseColor("#FF0000"));
		}
	}
	
	/**
	 * 创建TextWatcher对象
	 */
	private TextWatcher createTextWatcher() {
		// The watcher is handed this activity, through which it can reach the package-private
		// replyEdit, replyNumView and maxLength.
		return new ReplyTextWatcher(this);
	}
	
	/**
	 * 初始化ActionBar
	 */
	private void initActionBar(){
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
		
		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		// Both action-bar buttons route to this activity's onClick, which tells them apart by view
		// id.
		leftButton.setOnClickListener(this);
		leftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
		
		rightButton = (TextView) actionBarView.findViewById(R.id.tv_right_desc);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setText("保存");
		
		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		//根据Action显示String
		if (action.equals("add")){
			titleView.setText("详情");
		} else {
			titleView.setText("详情");
		}
	}
	
	/**
	 * 显示Toast
	 * @param toastInfo	Toast内容
	 */
	private void utilsToast(String toastInfo){
		Toast.makeText(ShanReplyEdit.this,toastInfo, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
