/*
 * Scroller that replaces a ViewPager's private mScroller by reflection. It ignores the duration
 * passed to startScroll and uses scrollDuration (800 by default) instead.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 固定翻页动画时长的 Scroller，通过 initViewPagerScroll 装到 ViewPager 上
 */
public class ViewPagerScroller extends Scroller {
	private int scrollDuration = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		scrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	/**
	 * 替换 ViewPager 内部的 mScroller
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			// If the field is missing or inaccessible, the pager keeps its own scroller.
			e.printStackTrace();
		}
	}
}
