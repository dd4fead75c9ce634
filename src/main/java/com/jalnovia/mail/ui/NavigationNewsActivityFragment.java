/*
 * Shows the news navigation page, with a title bar holding a return button, a ViewFlow and a grid
 * of news columns. Tapping a cell starts TodayLookFragment with the cell's position as
 * "columnType" and its label as "title". The activity is the grid's click listener and is also
 * passed to the grid adapter and the ViewFlow listener.
 */
package com.jalnovia.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.fragment.TodayLookFragment;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.ui.view.ViewFlow;

/**
 * 资讯模块导航页面
 * 用户可选择感兴趣的栏目进行快速查看。
 *
 */
public class NavigationNewsActivityFragment extends FragmentActivity implements AdapterView.OnItemClickListener {
	private View rootView;
	private GridView gridView;//分类栏目网格视图
	private ViewFlow viewFlow;//视图流
	private TitleBar titleBar;//标题栏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.navigation_news, null);
        setContentView(rootView);
        
        titleBar = (TitleBar)rootView.findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.today_action_bar_only_return);
        setupTitleBar(titleBar.getCustomView());
        
        gridView = (GridView)rootView.findViewById(R.id.navigationnews_gridview);
        viewFlow = (ViewFlow) rootView.findViewById(R.id.viewflow);  
        viewFlow.init(new ViewFlowItemListener(this),0);
        gridView.setAdapter(new NavigationGridAdapter(this,gridView,this));
        gridView.setOnItemClickListener(this);
        
	}
	
	/**
	 * 标题栏
	 */
	private void setupTitleBar(View view) {
		Button returnButton = (Button) view.findViewById(R.id.return_button);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		
		String[] arr = this.getResources().getStringArray(R.array.menu_string_array);
		// The title is entry 2 of menu_string_array, so that array needs at least three entries.
		titleTextView.setText(arr[2]);
		
		returnButton.setOnClickListener(new TitleReturnClickListener(this));
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 进入资讯分类滑窗显示选中栏目的子栏目
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// columnType is the grid index, so column types follow the adapter's item order; the title
		// is read from the tapped cell's own TextView.
		Intent intent = new Intent(this,TodayLookFragment.class);
		intent.putExtra("columnType", position);
		intent.putExtra("title", ((TextView)view.findViewById(R.id.navigation_gridview_item_tev)).getText().toString());
    	startActivity(intent);
	}
}
