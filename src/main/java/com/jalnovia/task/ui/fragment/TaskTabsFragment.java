/*
 * Hosts the task lists for the statuses TODY, LATER and DONE as pages of a swiping pager, with a
 * tab indicator above it. onCreate fills the per-page data: titles, order-button titles read from
 * string arrays, and the matching TaskOrder arrays. PageAdapter reads entry i of each of these to
 * build page i through TaskTabFragment.newInstance. onCreate has to run before onCreateView, which
 * creates the adapter and links the pager, the indicator and the page listener. Selecting a page
 * reports an event for its status.
 */
package com.jalnovia.task.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnovia.task.R;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IMobclickBusiness;
import com.jalnovia.task.core.data.constant.MobclickCode;
import com.jalnovia.task.core.data.constant.Status;
import com.jalnovia.task.core.data.constant.TaskOrder;
import com.jalnovia.task.ui.view.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.lazyviewpager.FragmentStatePagerAdapter;
import com.viewpagerindicator.lazyviewpager.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局{@link TabPageIndicator}和{@link CustomViewPager}，其内部利用FragmentStatePagerAdapter加载待办列表视图<br>
 * <br>
 * 本Fragment中已经处理有关{@link Status}数据，但是，{@link TaskOrder}的数据则不能在此完成，它应该根据{@link Status}的不同，其{@link TaskOrder}是动态变化的，
 * 但是它变化的结果提前约定好具体类型数量对应的数量。
 * 
 * <br>
 * 
 * {@link TaskTabsFragment}将TabPagerIndicator数据加载完成， <br>
 * {@link TaskTabFragment}将根据其关联的Status加载与之关联的OrderTitle
 */
public class TaskTabsFragment extends Fragment implements
		LazyViewPager.OnPageChangeListener {

	private TabPageIndicator mIndicator;
	private CustomViewPager mViewPager;
	private PageAdapter mAdapter;
	// 每一个待办分组的标题
	String[] mTitles = {};
	// 指定每一个待办分组的状态
	Status[] mStatus = { Status.TODY, Status.LATER, Status.DONE };
	// 指定每一个待办分组的分类依据
	List<String[]> mOrderTitle = new ArrayList<String[]>();
	// 指定每一个待办分组中待办排列的排序方式
	List<TaskOrder[]> mOrder = new ArrayList<TaskOrder[]>();
	// 指定每一个待办分组的指示图标
	int[] mIcons = { R.drawable.tab_indicator_selector,
			R.drawable.tab_indicator_center_selector,
			R.drawable.tab_indicator_selector, };

	public static Fragment newInstance() {
		return new TaskTabsFragment();
	}

	public TaskTabsFragment() {
	}

	/**
	 * 初始化划分的待办分组的信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitles = getResources().getStringArray(R.array.taskstatus_tabs);
		String[] strOrderTitleTody = getResources().getStringArray(
				R.array.tody_order_tabs);
		String[] strOrderTitleLater = getResources().getStringArray(
				R.array.later_order_tabs);
		String[] strOrderTitleDone = getResources().getStringArray(
				R.array.done_order_tabs);

		// The list index is the page position, in the same order as the mStatus array.
		mOrderTitle.add(strOrderTitleTody);
		mOrderTitle.add(strOrderTitleLater);
		mOrderTitle.add(strOrderTitleDone);

		// Each order array lines up with its order-title array, because button i on a page selects
		// entry i. This gives the later page three orders and the other two pages two orders each.
		TaskOrder[] taskOrderTody = { TaskOrder.ENDAT, TaskOrder.STARS };
		TaskOrder[] taskOrderLater = { TaskOrder.LATER_AT, TaskOrder.STARS,
				TaskOrder.ENDAT };
		TaskOrder[] taskOrderDone = { TaskOrder.DONE_AT, TaskOrder.STARS };

		mOrder.add(taskOrderTody);
		mOrder.add(taskOrderLater);
		mOrder.add(taskOrderDone);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tasktabs, container,
				false);
		initView(view);
		mAdapter = new PageAdapter(getChildFragmentManager());
		// The indicator is linked only after the pager has its adapter. The page listener is set
		// last, so setCurrentItem(0) reports no event for the first page. The offscreen limit
		// equals the page count, so every page's list fragment stays loaded.
		mViewPager.setAdapter(mAdapter);
		// 指定ViewPager的选项卡点击处理对象
		mIndicator.setViewPager(mViewPager);

		// 默认将TAB初始化为第一项
		mViewPager.setCurrentItem(0);
		// keep all pages loaded
		mViewPager.setOffscreenPageLimit(mAdapter.getCount());
		// detect page changes
		mViewPager.setOnPageChangeListener(this);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// This fragment is the pager's page listener, so it moves the indicator itself to keep the
		// highlighted tab in step with swipes.
		mIndicator.setCurrentItem(position);
		Status status = mAdapter.getPageStatus(position);
		IMobclickBusiness mMobclickBusiness = (IMobclickBusiness) BusinessFactory
				.getProxy(IMobclickBusiness.class);
		// Each of the three statuses reports its own count event; any other status reports none.
		switch (status) {
		case TODY:
			mMobclickBusiness.onEvent(MobclickCode.COUNT_TODAY);
			break;
		case LATER:
			mMobclickBusiness.onEvent(MobclickCode.COUNT_LATER);
			break;
		case DONE:
			mMobclickBusiness.onEvent(MobclickCode.COUNT_DONE);
			break;
		}
	}

	private void initView(View view) {
		mIndicator = (TabPageIndicator) view
				.findViewById(R.id.fragment_tasktabs_indicator);
		mViewPager = (CustomViewPager) view
				.findViewById(R.id.fragment_tasktabs_pager);
	}

	/**
	 * 适配器
	 * 
	 */
	class PageAdapter extends FragmentStatePagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 设置获得Fragment所需要指定的参数列表
		 */
		@Override
		public Fragment getItem(int position) {
			// Each call creates a new TaskTabFragment whose arguments carry the status, button
			// titles and orders for this position.
			return TaskTabFragment.newInstance(getPageStatus(position),
					getPageOrderTitle(position), getPageOrder(position));
		}

		@Override
		public int getCount() {
			// The page count follows the title string array. Titles and statuses are looked up
			// with a modulo, while the order lists are read by position directly.
			return mTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position % mTitles.length];
		}

		public Status getPageStatus(int position) {
			// Example: position 4 with three statuses gives mStatus[1], LATER.
			return mStatus[position % mStatus.length];
		}

		public String[] getPageOrderTitle(int position) {
			return mOrderTitle.get(position);
		}

		public TaskOrder[] getPageOrder(int position) {
			return mOrder.get(position);
		}
	}

}
