/*
 * Shows the task list for one Status, with a row of radio buttons that picks its sort order and a
 * swipe menu that deletes tasks. newInstance stores the status, button titles and orders as
 * arguments. onCreateView reads them, builds the buttons, checks the left one, registers this
 * fragment with ITaskBusiness and loads the list in the first order. A button change calls
 * reOrderTaskList, and onTaskListChanged refreshes the adapter for mStatus. The registration made
 * in onCreateView is undone in onDestroyView.
 */
package com.jalnovia.task.ui.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IMobclickBusiness;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.constant.MobclickCode;
import com.jalnovia.task.core.data.constant.Status;
import com.jalnovia.task.core.data.constant.TaskOrder;
import com.jalnovia.task.core.listener.OnTaskListChangedListener;
import com.jalnovia.task.ui.TaskInfoActivity;
import com.jalnovia.task.ui.adapter.TaskListAdapter;
import com.jalnovia.task.ui.util.DensityUtil;
import com.jalnovia.task.ui.view.EmptyLayout;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;
import com.swipelistview.SwipeMenuListView;

/**
 * 任务列表页面，初始化开始数据，包括{@link RadioGroup.OnCheckedChangeListener}事件的接收
 */
public class TaskTabFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		OnTaskListChangedListener, SwipeMenuListView.OnMenuItemClickListener {

	// 任务列表显示状态
	private Status mStatus;
	// 排序
	private TaskOrder[] mOrder = {};
	/**
	 * Parallel to mOrder: the radio button at index i shows mOrderTitle[i] and selects the order
	 * at index i through getTaskOrder.
	 */
	private String[] mOrderTitle = {};

	private TaskListAdapter mAdapter; // 主列表适配器
	private SwipeMenuListView mListView; // 主列表显示窗口对象
	private EmptyLayout mEmptyLayout; // 提示信息显示窗口对象

	// 单选项RadioGroup
	private RadioGroup mGroup; // 任务分组单选按钮组
	private int normalRadioCor; // 未选中单选按钮的颜色
	private int checkedRadioCor; // 选中单选按钮的颜色

	/**
	 * Stays null until onCreateView fetches it, which is why onCheckedChanged tests it: the first
	 * radio check happens before this is assigned.
	 */
	ITaskBusiness mBusiness; // 业务层接口对象

	/**
	 * Bundle keys shared by newInstance, which writes the arguments, and onCreateView, which reads
	 * them back.
	 */
	private static final String STATUS_KEY = "status";
	private static final String ORDER_KEY = "order";
	private static final String ORDER_TITLE_KEY = "order_title";

	public TaskTabFragment() {
	}

	/**
	 * Passes the values as Serializable arguments rather than fields, so a fragment recreated by
	 * the system can still read them in onCreateView.
	 */
	public static Fragment newInstance(Status status, String[] orderTitle,
			TaskOrder[] order) {
		TaskTabFragment f = new TaskTabFragment();
		Bundle args = new Bundle();
		args.putSerializable(STATUS_KEY, status);
		args.putSerializable(ORDER_KEY, order);
		args.putSerializable(ORDER_TITLE_KEY, orderTitle);
		f.setArguments(args);
		return f;
	}

	/**
	 * 此页面的创建依赖于{@link TaskTabsFragment}中PageAdapter初始化的数据
	 * 在本方法中对这些数据进行解析。
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tasktab, container,
				false);
		initView(view, inflater);

		// 解析其所属的ViewPager初始化過程传递过来的参数
		Bundle bundle = getArguments();
		mStatus = (Status) bundle.getSerializable(STATUS_KEY);
		mOrder = (TaskOrder[]) bundle.getSerializable(ORDER_KEY);
		mOrderTitle = (String[]) bundle.getSerializable(ORDER_TITLE_KEY);

		mAdapter = new TaskListAdapter(getActivity());

		// Read before createOrderTabs and the check below, because that check fires
		// onCheckedChanged, which colours every button with these two values.
		checkedRadioCor = getResources().getColor(R.color.white);
		normalRadioCor = getResources().getColor(R.color.color_13c2c3);

		createOrderTabs();
		// On first creation mBusiness is still null at this point, so the listener only colours
		// the buttons; the list itself is loaded by syncNewTaskList below.
		mGroup.check(R.id.view_order_radiobtn_left);

		mBusiness = (ITaskBusiness) BusinessFactory
				.getProxy(ITaskBusiness.class);
		mBusiness.registerListener(OnTaskListChangedListener.class, this);

		TaskOrder order = getTaskOrder(0);
		// Loads in the order of the left button, index 0, matching the check made above.
		mBusiness.syncNewTaskList(mStatus, order);

		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		/*
		 * Empty View Controller
		 */
		mEmptyLayout.showEmpty();
		// 将空视图中的内容作为备选内容，当主列表中没有数据时显示
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Destroy View
	 */
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registerListener call made in onCreateView.
		mBusiness.unRegisterListener(OnTaskListChangedListener.class, this);
	}

	/**
	 * 主列表中选择列表项，跳转到此待办项详情页面
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = mAdapter.getCount();
		// Positions outside the adapter are ignored; a null item still opens the detail page, with
		// an empty guid.
		if (position >= 0 && count > position) {
			Task item = (Task) mAdapter.getItem(position);
			String guid = (item != null ? item.getGuid() : "");
			TaskInfoActivity.actionTaskInfo(getActivity(), guid);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the index of the checked button while recolouring every child; checked stays 0 if
		// no child has checkedId. Example: checking the centre of three buttons gives checked = 1
		// and the order mOrder[1].
		int checked = 0;
		int groupCount = group.getChildCount();
		for (int i = 0; i < groupCount; i++) {
			RadioButton buttonChild = (RadioButton) group.getChildAt(i);
			if (checkedId == buttonChild.getId()) {
				checked = i;
				buttonChild.setTextColor(checkedRadioCor);
			} else {
				buttonChild.setTextColor(normalRadioCor);
			}
		}
		if (mBusiness != null) {
			TaskOrder order = getTaskOrder(checked);
			IMobclickBusiness mMobclickBusiness = (IMobclickBusiness) BusinessFactory
					.getProxy(IMobclickBusiness.class);
			// Only the ENDAT and STARS orders report an event; any other order is re-sorted
			// without one.
			if (order == TaskOrder.ENDAT) {
				mMobclickBusiness.onEvent(MobclickCode.ORDER_ENDAT);
			} else if (order == TaskOrder.STARS) {
				mMobclickBusiness.onEvent(MobclickCode.ORDER_STARS);
			}
			mBusiness.reOrderTaskList(mStatus, order);
		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Any swipe-menu button opens the delete dialog for the row's task; index is not read, and
		// swipeMenuCreator adds a single button.
		Task task = (Task) mAdapter.getItem(position);
		deleteTaskDialog(task);
		return false;
	}

	@Override
	public void onTaskListChanged() {
		mAdapter.notifyDataSetChanged(this.mStatus);
	}

	private void initView(View view, LayoutInflater inflater) {
		mListView = (SwipeMenuListView) view
				.findViewById(R.id.fragment_tasktab_listview);
		mGroup = (RadioGroup) view.findViewById(R.id.view_order_tabs_group);

		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mGroup.setOnCheckedChangeListener(this);
		mListView.setOnMenuItemClickListener(this);
		mListView.setMenuCreator(swipeMenuCreator);

		/* Empty Layout */
		mEmptyLayout = new EmptyLayout(getActivity());
		mEmptyLayout.setEmptyMessage("没有待办");
		mEmptyLayout.setListView(mListView);
	}

	private TaskOrder getTaskOrder(int i) {
		// Wraps the button index into the order array; with two orders, index 2 maps back to 0.
		int index = i % mOrder.length;
		return mOrder[index];
	}

	/**
	 * 传入子Fragment中解析得到的创建参数，然后创建，但是，具体有多少个item，将在其子Fragment中解析参数之后进行创建
	 */
	private void createOrderTabs() {
		// Only two or three titles build buttons, and any other length leaves the group empty.
		// With attachToRoot true the inflated buttons go straight into mGroup and inflate returns
		// mGroup, so findViewById searches the group.
		switch (mOrderTitle.length) {
		case 2: {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_order_radiobtn_two, mGroup, true);

			RadioButton left = (RadioButton) view
					.findViewById(R.id.view_order_radiobtn_left);
			RadioButton right = (RadioButton) view
					.findViewById(R.id.view_order_radiobtn_right);

			left.setText(mOrderTitle[0]);
			right.setText(mOrderTitle[1]);
			break;
		}
		case 3: {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_order_radiobtn_three, mGroup, true);

			RadioButton left = (RadioButton) view
					.findViewById(R.id.view_order_radiobtn_left);
			RadioButton center = (RadioButton) view
					.findViewById(R.id.view_order_radiobtn_center);
			RadioButton right = (RadioButton) view
					.findViewById(R.id.view_order_radiobtn_right);

			left.setText(mOrderTitle[0]);
			center.setText(mOrderTitle[1]);
			right.setText(mOrderTitle[2]);
			break;
		}

		}

	}

	/**
	 * Builds one delete button per row: a fixed background colour, a width of 80 dp converted to
	 * pixels, the delete icon and a white title of size 18.
	 */
	SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
			openItem.setBackground(new ColorDrawable(Color
					.parseColor("#FF767A")));
			// set item width
			openItem.setWidth(DensityUtil.dp2px(getActivity(), 80));
			// set item icon
			openItem.setIcon(R.drawable.contact_group_del);
			openItem.setTitleSize(18);
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);
		}
	};

	/**
	 * Deletes only after the user confirms; the cancel button just closes the dialog, and a null
	 * task is skipped.
	 */
	private void deleteTaskDialog(final Task task) {
		new AlertDialog.Builder(getActivity())
				.setMessage("是否删除此待办?")
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (task != null) {
									mBusiness.deletedTask(task.getGuid());
								}
							}
						}).setNegativeButton("取消", null).show();
	}
}
