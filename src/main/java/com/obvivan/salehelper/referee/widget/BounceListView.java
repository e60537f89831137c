/*
 * ListView that can be dragged past its top or bottom edge by up to 100dp; the limit is converted
 * to pixels once, from the screen density.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 拉到顶部或底部时可以继续拖出一段再弹回的 ListView
 */
public class BounceListView extends ListView {
	private static final int MAX_OVERSCROLL_DP = 100;
	private int maxOverScrollY;

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// E.g. at density 2.0 the limit is 200px.
		maxOverScrollY = (int) (MAX_OVERSCROLL_DP * getResources().getDisplayMetrics().density);
		// Turns overscroll on even when the whole list fits on screen.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	/**
	 * The parameter of the same name hides the field, so this. is needed to pass the 100dp limit
	 * instead of the value supplied by ListView.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// 允许纵向越界 maxOverScrollY，松手后由 ListView 弹回
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, this.maxOverScrollY, isTouchEvent);
	}
}
