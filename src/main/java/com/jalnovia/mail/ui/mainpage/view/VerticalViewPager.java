package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager whose pages lie one above the other: a drag up shows the next page, a drag down the
 * previous one. The current page is kept across a configuration change.
 */
public class VerticalViewPager extends ViewPager {

	/** Told of the pages' scrolling as with a horizontal pager. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	/** A page the pager holds: its position and the object its adapter made for it. */
	static class ItemInfo {
		Object object;
		int position;
	}

	/** The current page, saved with the view's state. */
	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new SavedStateCreator());

		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}
	}

	private int scrollState = SCROLL_STATE_IDLE;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new VerticalTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** Lays each page over the pager and moves it up or down by its offset. */
	static class VerticalTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			page.setTranslationX(page.getWidth() * -position);
			page.setTranslationY(position * page.getHeight());
		}
	}

	/** The gesture with its axes exchanged, so a vertical drag pages the pager. */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	/** Shows the pages of a ViewPagerAdapter. */
	public void setAdapter(final ViewPagerAdapter adapter) {
		setAdapter(adapter == null ? null : new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return adapter.instantiateItem(container, position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				adapter.destroyItem(container, position, object);
			}

			@Override
			public void startUpdate(ViewGroup container) {
				adapter.startUpdate(container);
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				adapter.finishUpdate(container);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				adapter.setPrimaryItem(container, position, object);
			}

			@Override
			public int getItemPosition(Object object) {
				return adapter.getItemPosition(object);
			}

			@Override
			public float getPageWidth(int position) {
				return adapter.getPageWidth(position);
			}
		});
	}

	void setScrollState(int state) {
		scrollState = state;
	}

	int getScrollState() {
		return scrollState;
	}

	/** Ends a scroll where it is: the current page is shown in place. */
	void completeScroll() {
		setCurrentItem(getCurrentItem(), false);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = getCurrentItem();
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		setCurrentItem(saved.position, false);
	}
}
