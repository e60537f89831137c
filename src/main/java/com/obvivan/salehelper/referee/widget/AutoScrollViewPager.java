/*
 * Extends ViewPager with a Runnable, posted on the view's own handler, that moves one page forward
 * each period and reposts itself after every run. An adapter wrapper enlarges the page count in
 * cycle mode and takes over adding and removing page views. startScroll and stopScroll are the
 * only places that post or cancel the task. setCycleScroll must be called before setAdapter,
 * because the starting middle position is chosen there, although the wrapper reads the flag each
 * time it counts.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 自动轮播的 ViewPager：startScroll 后每隔 scrollPeriod 毫秒翻到下一页。
 * 设置的适配器会被包一层：页面 View 由这里加入/移出容器；循环模式下页数放大，
 * 位置按真实页数取模，所以可以一直向后翻。
 */
public class AutoScrollViewPager extends ViewPager {
	/** 循环模式下页数放大的倍数 */
	private static final int LOOP = 10000;
	private boolean cycleScroll = false;
	private long scrollPeriod = 3000;
	private ViewPagerScroller scroller;

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With zero or one page nothing moves, but the task still reposts itself, so a later
			// adapter with more pages starts rotating.
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				// 到最后一页回到第一页
				setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
			}
			postDelayed(this, scrollPeriod);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCycleScroll(boolean cycleScroll) {
		this.cycleScroll = cycleScroll;
	}

	/**
	 * 翻页动画时长（毫秒）
	 */
	public void setScrollDuration(int duration) {
		// The custom scroller is created and attached on the first call; later calls only change
		// its duration.
		if (scroller == null) {
			scroller = new ViewPagerScroller(getContext());
			scroller.initViewPagerScroll(this);
		}
		scroller.setScrollDuration(duration);
	}

	/**
	 * 自动翻页间隔（毫秒），下一次翻页起生效
	 */
	public void setScrollPeriod(long period) {
		scrollPeriod = period;
	}

	public void startScroll() {
		// Removing first keeps repeated calls from stacking several pending tasks.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, scrollPeriod);
	}

	public void stopScroll() {
		removeCallbacks(scrollTask);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
		if (adapter != null && cycleScroll) {
			// 从中间开始，向前向后都能翻；起点是真实页数的整数倍，对应第 0 页
			setCurrentItem(adapter.getCount() * (LOOP / 2), false);
		}
	}

	private class WrapAdapter extends PagerAdapter {
		private PagerAdapter adapter;
		/** 同一个页面 View 可能同时属于两个位置（换适配器后从第 0 页跳到中间时），最后一个位置销毁时才移出容器 */
		private Map<Object, Integer> uses = new IdentityHashMap<Object, Integer>();

		WrapAdapter(PagerAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			// If the inner adapter is empty, the count is 0 in both modes.
			return cycleScroll ? adapter.getCount() * LOOP : adapter.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return adapter.isViewFromObject(view, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Modulo maps an enlarged position back to a real page, e.g. 20005 with 4 pages gives
			// page 1. Inner adapters such as ImageAdapter return views already in the container,
			// so the getParent check stops them being added twice.
			Object item = adapter.instantiateItem(container, position % adapter.getCount());
			Integer n = uses.get(item);
			// Counts how many positions currently hold this object. Keys are compared by identity,
			// so pages that are equal but distinct objects are not merged.
			uses.put(item, n == null ? 1 : n + 1);
			if (item instanceof View && ((View) item).getParent() == null) {
				container.addView((View) item);
			}
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Integer n = uses.remove(object);
			// While another position still uses the same object, only the count drops. The view
			// leaves the container on its last use, and the inner adapter's destroyItem is never
			// called.
			if (n != null && n > 1) {
				uses.put(object, n - 1);
				return;
			}
			container.removeView((View) object);
		}
	}
}
