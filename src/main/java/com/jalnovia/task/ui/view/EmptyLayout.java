/*
 * Creates a centered grey TextView next to a ListView and hands it to the list as its empty view.
 * The message can be set before or after setListView. showEmpty has an effect only after
 * setListView.
 */
package com.jalnovia.task.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表的空视图: 列表没有数据时显示提示信息.
 */
public class EmptyLayout {

	private final Context mContext;
	private ListView mListView;
	private TextView mEmptyView;
	private String mEmptyMessage = "";

	public EmptyLayout(Context context) {
		mContext = context;
	}

	/**
	 * The message is stored so that setListView can apply it if the view does not exist yet.
	 */
	public void setEmptyMessage(String message) {
		mEmptyMessage = message;
		if (mEmptyView != null) {
			mEmptyView.setText(message);
		}
	}

	/**
	 * 空视图加入列表的父布局, 并交给列表在适配器为空时显示.
	 */
	public void setListView(ListView listView) {
		mListView = listView;
		mEmptyView = new TextView(mContext);
		mEmptyView.setText(mEmptyMessage);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setTextColor(0xff888888);
		// It starts hidden; once setEmptyView is called, the ListView switches it on and off by
		// whether its adapter is empty.
		mEmptyView.setVisibility(View.GONE);
		// A list that has no parent yet gets no empty view in the layout. The view is placed right
		// after the list so it fills the same space.
		ViewGroup parent = (ViewGroup) listView.getParent();
		if (parent != null) {
			parent.addView(mEmptyView, parent.indexOfChild(listView) + 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 列表为空时显示空视图.
	 */
	public void showEmpty() {
		if (mListView != null) {
			mListView.setEmptyView(mEmptyView);
		}
	}
}
