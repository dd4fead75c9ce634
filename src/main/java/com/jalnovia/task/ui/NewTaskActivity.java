/*
 * Composes a task from a title, content, star flag, end date, reminder time and a grid of visitor
 * emails, either from scratch or pre-filled from a mail passed through actionForwardToTask.
 * onCreate wires the views, reads the intent extras and asks the visitor business to look up the
 * emails; that business calls back onSearchCompleted, which redraws the grid adapter. Grid taps
 * switch the adapter between add and remove modes, open an external picker whose list comes back
 * in onActivityResult, or drop one email. onCreateTask either creates the task directly or, when a
 * mail guid is present, forwards the mail into a task, and then finishes.
 */
package com.jalnovia.task.ui;

import android.content.ComponentName;
import android.content.Context;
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
import com.jalnovia.task.core.IMobclickBusiness;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.core.IVistorBusiness;
import com.jalnovia.task.core.IWoMailBusiness;
import com.jalnovia.task.core.WoTaskApplication;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.data.constant.MobclickCode;
import com.jalnovia.task.core.listener.OnSearchVistorListener;
import com.jalnovia.task.ui.adapter.VistorListAdapter;
import com.jalnovia.task.ui.util.datepicker.PickerChooseAdapter;
import com.jalnovia.task.ui.util.datepicker.PickerDialogUtil;
import com.jalnovia.task.ui.view.CustomGridView;
import com.melletix.k9.helper.HtmlConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewTaskActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, OnSearchVistorListener {

	/**
	 * Extra keys shared by actionForwardToTask and initIntent; INTENT_VISTOR is also the key used
	 * to send the email list to the external picker and read it back.
	 */
	private static final String INTENT_MAILGUID = "mail_guid";
	private static final String INTENT_TITLE = "title";
	private static final String INTENT_CONTENT = "content";
	private static final String INTENT_STARS = "is_stars";
	private static final String INTENT_VISTOR = "vistor_emails";
	/**
	 * The picker is reached by this class name and ACTION_VISTOR, with the package taken from this
	 * activity's context by ComponentName; REQUEST_CODE_VISTOR marks its result in
	 * onActivityResult.
	 */
	private static final String COMPONENTNAME_VISTOR = "com.jalnovia.mail.ui.mainpage.activity.GroupMemberSelectActivity";
	private static final String ACTION_VISTOR = "com.jalnovia.mail.action.VISTOR_SELECT";
	private static final int REQUEST_CODE_VISTOR = 1;

	private String mailGuid;
	private ImageView mStars;
	private EditText mTitle;
	private EditText mContent;
	private CustomGridView mVistorGrid;
	private VistorListAdapter mAdapter;
	private ITaskBusiness mBusiness;
	private IWoMailBusiness mWoMailBusiness;
	private IVistorBusiness mVistorBusiness;

	/**
	 * endAt and remindAt are epoch milliseconds written by NewTaskDatePicker; they stay 0 until
	 * the user picks a value, and onCreateTask passes them on unchanged.
	 */
	long endAt;
	long remindAt;
	TextView mEndTv;
	TextView mRemindTv;
	/**
	 * Current visitor selection; onSearchCompleted hands this list to the adapter to redraw the
	 * grid.
	 */
	private List<String> vistorEmails;

	public static void actionForwardToTask(
			Context context,
			String mailGuid,
			String title,
			String content,
			boolean isStars,
			ArrayList<String> vistorEmails) {
		Intent intent = new Intent();
		intent.setClass(context, NewTaskActivity.class);
		intent.putExtra(INTENT_MAILGUID, mailGuid);
		intent.putExtra(INTENT_TITLE, title);
		try {
			// content must not be null, because getBytes is called on it directly. It travels as
			// UTF-8 bytes and initIntent decodes it; if encoding fails, the extra is left out and
			// initIntent falls back to an empty string.
			intent.putExtra(INTENT_CONTENT, content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		intent.putExtra(INTENT_STARS, isStars);
		intent.putStringArrayListExtra(INTENT_VISTOR, vistorEmails);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom bar is set before setContentView; initView later finds its cancel and new
		// buttons by id.
		setCustomViewActionBar(R.layout.actionbar_newtask);
		setContentView(R.layout.activity_newtask);
		mBusiness = (ITaskBusiness) BusinessFactory.getProxy(ITaskBusiness.class);
		mWoMailBusiness = (IWoMailBusiness) BusinessFactory.getProxy(IWoMailBusiness.class);
		mVistorBusiness = (IVistorBusiness) BusinessFactory.getProxy(IVistorBusiness.class);
		// The listener is registered before initIntent starts the first searchVistor, so that
		// lookup can reach onSearchCompleted.
		mVistorBusiness.registerListener(OnSearchVistorListener.class, this);
		initView();
		initIntent();
		// The adapter is built only after initIntent has started the search; onSearchCompleted
		// checks for null, so a callback that arrives earlier is ignored.
		mAdapter = new VistorListAdapter(this);
		mVistorGrid.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((IMobclickBusiness) BusinessFactory.getProxy(IMobclickBusiness.class)).onPageStart(NewTaskActivity.class);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((IMobclickBusiness) BusinessFactory.getProxy(IMobclickBusiness.class)).onPageEnd(NewTaskActivity.class);
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the visitor business no longer calls back into a destroyed activity.
		mVistorBusiness.unRegisterListener(OnSearchVistorListener.class, this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other requests and results without data are ignored.
		if (data == null || requestCode != REQUEST_CODE_VISTOR) {
			return;
		}
		ArrayList<String> vistors = data.getStringArrayListExtra(INTENT_VISTOR);
		// A result with no list replaces the selection with an empty list, so the grid is cleared
		// rather than keeping the old emails; resultCode is not checked.
		vistorEmails = vistors != null ? vistors : Collections.<String> emptyList();
		mVistorBusiness.searchVistor(vistorEmails);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.actionbar_cancel_btn) {
			((IMobclickBusiness) BusinessFactory.getProxy(IMobclickBusiness.class)).onEvent(MobclickCode.CALCLE_ADDTASK);
			finish();
		} else if (viewId == R.id.actionbar_new_btn) {
			onCreateTask();
		} else if (viewId == R.id.view_newtask_endat_ll
				|| viewId == R.id.view_newtask_remind_ll) {
			showDatePicker(viewId);
		} else if (viewId == R.id.activity_newtask_stars) {
			v.setSelected(!v.isSelected());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press on any cell toggles the adapter between add and remove mode; returning true
		// consumes the press, so onItemClick is not also fired for it.
		if (mAdapter.enableRemove) {
			mAdapter.enableAddAction();
		} else {
			mAdapter.enableRemoveAction();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// View type 2 switches to remove mode and type 1 opens the picker; any other cell holds a
		// Vistor and is removed only while remove mode is on.
		int viewType = mAdapter.getItemViewType(position);
		if (viewType == 2) {
			mAdapter.enableRemoveAction();
		} else if (viewType == 1) {
			mAdapter.enableAddAction();
			Intent intent = new Intent();
			intent.setAction(ACTION_VISTOR);
			// A copy of the current emails is sent; the list the picker returns replaces
			// vistorEmails in onActivityResult.
			intent.putStringArrayListExtra(INTENT_VISTOR, new ArrayList<>(vistorEmails));
			intent.setComponent(new ComponentName(this, COMPONENTNAME_VISTOR));
			startActivityForResult(intent, REQUEST_CODE_VISTOR);
		} else if (mAdapter.isRemoveAction()) {
			Vistor vistor = (Vistor) mAdapter.getItem(position);
			// The email is removed from the list and the grid is redrawn from it directly through
			// onSearchCompleted, with no new searchVistor lookup.
			vistorEmails.remove(vistor.getEmail());
			onSearchCompleted();
		}
	}

	@Override
	public void onSearchCompleted() {
		// mAdapter is null when the callback arrives during onCreate, before the adapter exists.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged(vistorEmails);
		}
	}

	private void initView() {
		mTitle = (EditText) findViewById(R.id.activity_newtask_title);
		mContent = (EditText) findViewById(R.id.activity_newtask_content);
		mStars = (ImageView) findViewById(R.id.activity_newtask_stars);
		mEndTv = (TextView) findViewById(R.id.view_newtask_endat_tv);
		mRemindTv = (TextView) findViewById(R.id.view_newtask_remind_tv);
		mVistorGrid = (CustomGridView) findViewById(R.id.view_newtask_vistor_grid);
		findViewById(R.id.actionbar_cancel_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_new_btn).setOnClickListener(this);
		findViewById(R.id.view_newtask_endat_ll).setOnClickListener(this);
		findViewById(R.id.view_newtask_remind_ll).setOnClickListener(this);
		findViewById(R.id.activity_newtask_stars).setOnClickListener(this);
		mVistorGrid.setOnItemClickListener(this);
		mVistorGrid.setOnItemLongClickListener(this);
	}

	/**
	 * Requires initView first, because it writes into mTitle, mContent and mStars. Missing content
	 * bytes or visitors become empty values, and a missing title shows as blank; the method ends
	 * by starting the visitor lookup.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		String mgid = intent.getStringExtra(INTENT_MAILGUID);
		String title = intent.getStringExtra(INTENT_TITLE);
		String content = "";
		try {
			if (intent.getByteArrayExtra(INTENT_CONTENT) != null) {
				content = new String(intent.getByteArrayExtra(INTENT_CONTENT),
						"UTF-8");
			} else {
				content = "";
			}
		} catch (UnsupportedEncodingException e) {
		}
		boolean isStars = intent.getBooleanExtra(INTENT_STARS, false);
		ArrayList<String> vistors = intent.getStringArrayListExtra(INTENT_VISTOR);
		// A new mutable list is used when no emails were passed, so the remove in onItemClick and
		// the null check in onCreateTask both have a list to work on.
		vistors = vistors != null ? vistors : new ArrayList<String>();
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		// The mail content is converted from HTML to plain text before it goes into the editor.
		String text = HtmlConverter.htmlToText(content);
		mailGuid = mgid;
		vistorEmails = vistors;
		mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
		mContent.setText(text);
		mStars.setSelected(isStars);
		mVistorBusiness.searchVistor(vistorEmails);
	}

	private void showDatePicker(int id) {
		// Each open gets a new picker adapter, whose callbacks write endAt or remindAt and the
		// matching TextView directly on this activity.
		PickerChooseAdapter adapter = new NewTaskDatePicker(this);
		PickerDialogUtil pickerDialog = PickerDialogUtil.initDatePicker(this)
				.configCheckInvalid(true)
				.configListener(adapter);
		// The end date uses the date-only picker, answered by onDateChoose; the reminder uses the
		// date-time picker, answered by onDateTimeChoose.
		if (id == R.id.view_newtask_endat_ll) {
			pickerDialog.showDatePicker();
		} else if (id == R.id.view_newtask_remind_ll) {
			pickerDialog.showDateTimePicker();
		}
	}

	/**
	 * The title is trimmed first, so a title of only spaces counts as empty: "  " becomes "", a
	 * toast is shown and the screen stays open. Otherwise, without a mailGuid the task is created
	 * directly; with one, the task list is opened and the mail is forwarded into a task. In both
	 * cases an analytics event is logged and the activity finishes.
	 */
	private void onCreateTask() {
		String titleText = mTitle.getText().toString().trim();
		String contentText = mContent.getText().toString().trim();
		boolean isStars = mStars.isSelected();
		if (TextUtils.isEmpty(titleText)) {
			WoTaskApplication.toast("标题不能为空.");
		} else {
			if (vistorEmails == null) {
				vistorEmails = new ArrayList<>();
			}
			if (TextUtils.isEmpty(mailGuid)) {
				mBusiness.create(titleText, contentText, endAt, remindAt, isStars,
						vistorEmails);
			} else {
				// Only the forwarding path starts the task list screen before this activity
				// finishes.
				TaskListActivity.actionTaskList(this);
				mWoMailBusiness.forwordToTask(mailGuid, titleText, contentText, endAt,
						remindAt, isStars, vistorEmails);
			}
			((IMobclickBusiness) BusinessFactory.getProxy(IMobclickBusiness.class)).onEvent(MobclickCode.ADD_TASK, titleText, contentText, endAt,
					remindAt, isStars, vistorEmails);
			finish();
		}
	}
}
