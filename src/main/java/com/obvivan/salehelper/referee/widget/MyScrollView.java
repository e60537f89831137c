/*
 * ScrollView subclass that adds no behaviour; its constructor only passes context and attributes
 * to ScrollView.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 楼盘详情页的滚动容器，调用方通过 setOnTouchListener 和 getScrollY 跟踪滚动位置
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
