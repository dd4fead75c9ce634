/*
 * Hosts the to-do, assigned and recycle-bin task lists as fragments inside one container, switched
 * by a RadioGroup. Checking a radio button calls showTab, which adds the chosen fragment the first
 * time it is used and only shows or hides fragments after that, so each tab keeps its state.
 * Analytics page start and end calls are paired in onResume and onPause. The action bar offers
 * back and a new task without a mail.
 */
package com.jalnovia.task.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IMobclickBusiness;
import com.jalnovia.task.ui.fragment.AppointTaskFragment;
import com.jalnovia.task.ui.fragment.TaskTabsFragment;
import com.jalnovia.task.ui.fragment.TrushFragment;

/**
 * 任务列表: 待办 ({@link TaskTabsFragment}), 指派 ({@link AppointTaskFragment}), 回收站 ({@link TrushFragment}) 三个分页.
 */
public class TaskListActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * These strings double as fragment tags, and showTab finds existing fragments through them.
	 */
	private static final String TAG_TODO = "todo";
	private static final String TAG_APPOINT = "appoint";
	private static final String TAG_TRUSH = "trush";

	public static void actionTaskList(Context context) {
		Intent intent = new Intent(context, TaskListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomViewActionBar(R.layout.actionbar_tasklist);
		setContentView(R.layout.activity_tasklist);
		findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_new_btn).setOnClickListener(this);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.activity_tasklist_tabs);
		tabs.setOnCheckedChangeListener(this);
		// 重建时 FragmentManager 已恢复当前分页
		if (savedInstanceState == null) {
			// Checking the button fires onCheckedChanged, which opens the to-do tab through
			// showTab.
			tabs.check(R.id.activity_tasklist_tab_todo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((IMobclickBusiness) BusinessFactory.getProxy(IMobclickBusiness.class)).onPageStart(TaskListActivity.class);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((IMobclickBusiness) BusinessFactory.getProxy(IMobclickBusiness.class)).onPageEnd(TaskListActivity.class);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.actionbar_back_btn) {
			finish();
		} else if (viewId == R.id.actionbar_new_btn) {
			// 不带邮件的新任务
			startActivity(new Intent(this, NewTaskActivity.class));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.activity_tasklist_tab_todo) {
			showTab(TAG_TODO);
		} else if (checkedId == R.id.activity_tasklist_tab_appoint) {
			showTab(TAG_APPOINT);
		} else if (checkedId == R.id.activity_tasklist_tab_trush) {
			showTab(TAG_TRUSH);
		}
	}

	/**
	 * 每个分页的 Fragment 只创建一次, 切换时隐藏其它分页.
	 */
	private void showTab(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		String[] tags = { TAG_TODO, TAG_APPOINT, TAG_TRUSH };
		// For each known tag, the chosen one is added if missing or shown if present, and every
		// other existing fragment is hidden, so exactly one tab is visible.
		for (String t : tags) {
			Fragment f = fm.findFragmentByTag(t);
			if (t.equals(tag)) {
				if (f == null) {
					transaction.add(R.id.activity_tasklist_content, newTab(t), t);
				} else {
					transaction.show(f);
				}
			} else if (f != null) {
				transaction.hide(f);
			}
		}
		// commit runs the add/show/hide steps later on the main thread, not at once.
		transaction.commit();
	}

	private Fragment newTab(String tag) {
		if (TAG_APPOINT.equals(tag)) {
			return new AppointTaskFragment();
		} else if (TAG_TRUSH.equals(tag)) {
			return new TrushFragment();
		}
		// Any tag other than appoint or trush, including TAG_TODO, gives the to-do tabs fragment.
		return TaskTabsFragment.newInstance();
	}
}
