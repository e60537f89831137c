/*
 * WebView subclass whose disableControls turns on pinch zoom for the view it is given, which need
 * not be itself, while hiding the on-screen zoom buttons.
 */
package com.obvivan.salehelper.referee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebViewActivity 用的 WebView，可以隐藏缩放按钮
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 保留手势缩放，不显示屏幕上的缩放按钮
	 */
	public void disableControls(WebView view) {
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setDisplayZoomControls(false);
	}
}
