/*
 * Edits a task's content on a full screen. actionEditContent starts it with the task guid and the
 * current text, and onCreate fills the field and puts the cursor at the end. Save sends the
 * trimmed text to the task business only when it differs from the original text. Both cancel and
 * save hide the soft keyboard and finish.
 */
package com.jalnovia.task.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.ui.util.InputUtil;

public class TaskContentActivity extends BaseActivity implements View.OnClickListener {

	private static final String INTENT_GUID = "guid";
	private static final String INTENT_CONTENT = "content";

	private String mContent;
	private String mGuid;
	private EditText mContentEdt;
	private ITaskBusiness mBusiness;

	public static void actionEditContent(Context context, String guid,
			String content) {
		Intent intent = new Intent();
		intent.putExtra(INTENT_GUID, guid);
		intent.putExtra(INTENT_CONTENT, content);
		intent.setClass(context, TaskContentActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomViewActionBar(R.layout.actionbar_taskcontent);
		setContentView(R.layout.activity_taskcontent);
		initView();
		// initView must run before initIntent, which writes into mContentEdt; mBusiness is used
		// only from onClick, so setting it last is enough.
		initIntent();
		mBusiness = (ITaskBusiness) BusinessFactory
				.getProxy(ITaskBusiness.class);
	}

	@Override
	public void onClick(View v) {
		InputUtil.hideSoftInput(this, mContentEdt);
		if (v.getId() == R.id.actionbar_cancel_btn) {
			finish();
		} else if (v.getId() == R.id.actionbar_save_btn) {
			String newContent = mContentEdt.getText().toString().trim();
			// The trimmed text is compared with the untrimmed original, so "note " becomes "note",
			// the two differ and updateContent is called even though the words are the same; when
			// the content extra was missing, mContent is null and any text is saved.
			if (!newContent.equals(mContent)) {
				mBusiness.updateContent(mGuid, newContent);
			}
			finish();
		}
	}

	private void initView() {
		mContentEdt = (EditText) findViewById(R.id.activity_taskcontent_edt);
		findViewById(R.id.actionbar_cancel_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_save_btn).setOnClickListener(this);
	}

	private void initIntent() {
		Intent intent = getIntent();
		mGuid = intent.getStringExtra(INTENT_GUID);
		mContent = intent.getStringExtra(INTENT_CONTENT);
		mContentEdt.setText(mContent);
		Editable editable = mContentEdt.getText();
		// Setting the selection at editable.length() puts the cursor after the last character.
		if (editable instanceof Spannable) {
			Selection.setSelection((Spannable) editable, editable.length());
		}
	}

}
