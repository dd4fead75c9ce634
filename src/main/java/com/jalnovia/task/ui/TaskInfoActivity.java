/*
 * Shows and edits one task, reached either by its guid or by a mail guid that ITaskBusiness turns
 * into a task guid. onCreate resolves the guid, loads the task, builds the views, registers for
 * task and visitor change callbacks and then asks for a visitor sync. User actions (stars, end
 * date, reminder, status, forward, delete, and the title on pause) go to the business proxies.
 * Only onCreate and onTaskChanged call showTask, so the screen is redrawn from the change callback
 * and not straight after each click. A non-null mTask marks that setup finished, and onPause and
 * onDestroy depend on that.
 */
package com.jalnovia.task.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IAlarmBusiness;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.core.IVistorBusiness;
import com.jalnovia.task.core.IWoMailBusiness;
import com.jalnovia.task.core.WoTaskApplication;
import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.constant.Status;
import com.jalnovia.task.core.data.constant.TaskStatus;
import com.jalnovia.task.core.listener.OnTaskChangedListener;
import com.jalnovia.task.core.listener.OnTaskVistorChangedListener;
import com.jalnovia.task.ui.adapter.VistorListAdapter;
import com.jalnovia.task.ui.util.WoTaskUtil;
import com.jalnovia.task.ui.util.datepicker.PickerChooseAdapter;
import com.jalnovia.task.ui.util.datepicker.PickerDialogUtil;
import com.jalnovia.task.ui.view.CustomGridView;

import java.util.Date;

/**
 * 任务详情: 标题, 内容, 星标, 截止时间, 提醒, 参与者, 任务状态 (今天/稍后/完成), 转发邮件与删除.
 */
public class TaskInfoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnTaskChangedListener, OnTaskVistorChangedListener {

	/**
	 * Intent extra keys: one per entry point; onCreate reads both.
	 */
	private static final String INTENT_GUID = "guid";
	private static final String INTENT_MAILGUID = "mail_guid";

	private String mGuid;
	private Task mTask;
	private EditText mTitle;
	private TextView mContent;
	private ImageView mStars;
	private ImageView mStatus;
	private TextView mEndTv;
	private TextView mRemindTv;
	private CustomGridView mVistorGrid;
	private VistorListAdapter mAdapter;
	private ITaskBusiness mBusiness;
	private IVistorBusiness mVistorBusiness;

	public static void actionTaskInfo(Context context, String guid) {
		Intent intent = new Intent(context, TaskInfoActivity.class);
		intent.putExtra(INTENT_GUID, guid);
		context.startActivity(intent);
	}

	/**
	 * 打开由该邮件发起的任务.
	 */
	public static void actionTaskInfoFormMail(Context context, String mailGuid) {
		// Only the mail guid is set here, so onCreate has to look up the task guid from it.
		Intent intent = new Intent(context, TaskInfoActivity.class);
		intent.putExtra(INTENT_MAILGUID, mailGuid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomViewActionBar(R.layout.actionbar_taskinfo);
		setContentView(R.layout.activity_taskinfo);
		mBusiness = (ITaskBusiness) BusinessFactory.getProxy(ITaskBusiness.class);
		mVistorBusiness = (IVistorBusiness) BusinessFactory.getProxy(IVistorBusiness.class);

		// A direct guid wins; the mail guid is looked up only when no guid was passed.
		mGuid = getIntent().getStringExtra(INTENT_GUID);
		String mailGuid = getIntent().getStringExtra(INTENT_MAILGUID);
		if (TextUtils.isEmpty(mGuid) && !TextUtils.isEmpty(mailGuid)) {
			mGuid = mBusiness.getTaskGuidAsDB(mailGuid);
		}
		// This covers both extras missing and a mail lookup that returned an empty guid.
		if (TextUtils.isEmpty(mGuid)) {
			WoTaskApplication.toast("任务不存在.");
			finish();
			return;
		}
		// 从数据库读入缓存, 由邮件打开时任务可能还不在缓存中
		mBusiness.syncTask(mGuid);
		mTask = mBusiness.getTask(mGuid);
		// When the sync left nothing in the cache for this guid, the screen closes before any view
		// or listener is set up.
		if (mTask == null) {
			WoTaskApplication.toast("任务不存在.");
			finish();
			return;
		}
		// initView must come before showTask and before any callback, because showTask and
		// onTaskVistorChanged use the views and the adapter it creates.
		initView();
		mBusiness.registerListener(OnTaskChangedListener.class, this);
		// The listeners are registered before syncTaskVistor, so any change that the sync reports
		// through them reaches this screen.
		mVistorBusiness.registerListener(OnTaskVistorChangedListener.class, this);
		showTask();
		mVistorBusiness.syncTaskVistor(mGuid);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mTask is still null when onCreate returned early, and in that case mTitle was never
		// found, so nothing may be read here.
		if (mTask == null) {
			return;
		}
		// 标题在离开页面时保存, 空标题不保存
		String title = mTitle.getText().toString().trim();
		// Only a trimmed, non-empty title that differs from the cached one is written; for example
		// "  Plan  " becomes "Plan" and is skipped if the task is already titled "Plan".
		if (!TextUtils.isEmpty(title) && !title.equals(mTask.getTitle())) {
			mBusiness.updateTitle(mGuid, title);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are registered only after mTask is loaded, so a null mTask means there is
		// nothing to unregister.
		if (mTask != null) {
			mBusiness.unRegisterListener(OnTaskChangedListener.class, this);
			mVistorBusiness.unRegisterListener(OnTaskVistorChangedListener.class, this);
		}
	}

	@Override
	public void onTaskChanged() {
		// The task is read again from the business layer; if it is gone, the last task shown stays
		// on screen.
		Task task = mBusiness.getTask(mGuid);
		if (task != null) {
			mTask = task;
			showTask();
		}
	}

	@Override
	public void onTaskVistorChanged() {
		// Only reached after registration in onCreate, by which point initView has already created
		// mAdapter.
		mAdapter.notifyDataSetChangedForTaskInfo(mVistorBusiness.getVistorList(mGuid));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.actionbar_back_btn) {
			finish();
		} else if (viewId == R.id.actionbar_status_btn) {
			showStatusDialog();
		} else if (viewId == R.id.actionbar_forward_btn) {
			// The forwarded mail carries the current visitor names after the "参与者: " prefix.
			String vistors = WoTaskUtil.getVistorName(mVistorBusiness.getVistorList(mGuid));
			((IWoMailBusiness) BusinessFactory.getProxy(IWoMailBusiness.class)).forwordToEmail(mGuid, "参与者: " + vistors);
		} else if (viewId == R.id.actionbar_delete_btn) {
			showDeleteDialog();
		} else if (viewId == R.id.activity_taskinfo_content) {
			TaskContentActivity.actionEditContent(this, mGuid, mTask.getContent());
		} else if (viewId == R.id.activity_taskinfo_stars) {
			// Sends the opposite of the cached star flag; the icon changes only when onTaskChanged
			// redraws.
			mBusiness.markStars(mGuid, !mTask.isStars());
		} else if (viewId == R.id.view_taskinfo_endat_ll) {
			// With the check on, a past day is refused with a toast, and the chosen date reaches
			// the business layer as 23:59:59 of that day.
			PickerDialogUtil.initDatePicker(this).configCheckInvalid(true).configListener(new PickerChooseAdapter() {
				@Override
				public void onDateChoose(Date date) {
					mBusiness.updateEndAt(mGuid, date.getTime());
				}
			}).showDatePicker();
		} else if (viewId == R.id.view_taskinfo_remind_ll) {
			// The reminder needs a date and a time, so only onDateTimeChoose is overridden, and it
			// stores the reminder through IAlarmBusiness.
			PickerDialogUtil.initDatePicker(this).configCheckInvalid(true).configListener(new PickerChooseAdapter() {
				@Override
				public void onDateTimeChoose(Date date) {
					((IAlarmBusiness) BusinessFactory.getProxy(IAlarmBusiness.class)).markTaskRemind(mGuid, date.getTime());
				}
			}).showDateTimePicker();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 参与者的查看与修改在参与者页面中进行
		VistorsInfoActivity.actionVistorForTaskGuid(this, mGuid);
	}

	private void initView() {
		mTitle = (EditText) findViewById(R.id.activity_taskinfo_title);
		mContent = (TextView) findViewById(R.id.activity_taskinfo_content);
		mStars = (ImageView) findViewById(R.id.activity_taskinfo_stars);
		mStatus = (ImageView) findViewById(R.id.actionbar_status_btn);
		mEndTv = (TextView) findViewById(R.id.view_taskinfo_endat_tv);
		mRemindTv = (TextView) findViewById(R.id.view_taskinfo_remind_tv);
		mVistorGrid = (CustomGridView) findViewById(R.id.view_taskinfo_vistor_grid);
		mAdapter = new VistorListAdapter(this);
		mVistorGrid.setAdapter(mAdapter);
		mVistorGrid.setOnItemClickListener(this);
		findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_forward_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_delete_btn).setOnClickListener(this);
		mStatus.setOnClickListener(this);
		mContent.setOnClickListener(this);
		mStars.setOnClickListener(this);
		findViewById(R.id.view_taskinfo_endat_ll).setOnClickListener(this);
		findViewById(R.id.view_taskinfo_remind_ll).setOnClickListener(this);
	}

	private void showTask() {
		// While the title field has focus, a refresh leaves it alone so the text being typed is
		// not overwritten.
		if (!mTitle.hasFocus()) {
			mTitle.setText(mTask.getTitle());
		}
		mContent.setText(WoTaskUtil.getTaskListItemContent(this, mTask));
		mStars.setSelected(mTask.isStars());
		mEndTv.setText(WoTaskUtil.formatShortDate(mTask.getEndAt()));
		mRemindTv.setText(WoTaskUtil.formatLongDate(mTask.getRemindAt()));
		// The status button's background shows the action that matches the current status.
		WoTaskUtil.setBackground(mStatus, WoTaskUtil.getActionAsStatus(this, mTask.getStatus()));
	}

	/**
	 * 今天处理 / 稍后处理 / 已完成.
	 */
	private void showStatusDialog() {
		String[] items = { "今天处理", "稍后处理", "已完成" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The indices follow the order of items: 0 today, 1 later (this opens a second
				// dialog), 2 done.
				switch (which) {
				case 0:
					mBusiness.updateStatus(mGuid, Status.TODY);
					break;
				case 1:
					showLaterDialog();
					break;
				case 2:
					mBusiness.updateStatus(mGuid, Status.DONE);
					break;
				}
			}
		}).show();
	}

	/**
	 * 稍后处理的时间, 选定后任务转入稍后处理.
	 */
	private void showLaterDialog() {
		// The position of each label must match its case in the switch below; index 7 falls to
		// default.
		String[] items = { "3小时后", "今天 20:30", "明天 8:00", "本周最后1天", "下周第1天", "本月最后1天", "2个月后", "本季度最后1天" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Date later;
				switch (which) {
				case 0:
					later = WoTaskUtil.laterThreeHour();
					break;
				case 1:
					later = WoTaskUtil.laterTody();
					break;
				case 2:
					later = WoTaskUtil.laterTomorrow();
					break;
				case 3:
					later = WoTaskUtil.laterThisWeek();
					break;
				case 4:
					later = WoTaskUtil.laterNextWeek();
					break;
				case 5:
					later = WoTaskUtil.laterThisMonth();
					break;
				case 6:
					later = WoTaskUtil.laterThreeMonth();
					break;
				default:
					later = WoTaskUtil.lastDayInSeason();
					break;
				}
				// 缓存中的任务先记下稍后处理时间, 状态变更时一并写入数据库
				mTask.setScheduleAt(later.getTime());
				// The schedule time is set on the cached Task before updateStatus, which receives
				// the current status formatted by TaskStatus and LATER.
				mBusiness.updateStatus(mGuid, TaskStatus.format(mTask.getStatus()), Status.LATER);
			}
		}).show();
	}

	private void showDeleteDialog() {
		new AlertDialog.Builder(this).setMessage("是否删除此待办?")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The screen closes right after the delete request, so it never shows a
						// deleted task.
						mBusiness.deletedTask(mGuid);
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
