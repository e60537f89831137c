/*
 * Row-level view cache for CommonAdapter. The constructor inflates a layout and stores the holder
 * in the root view's tag, get reads that tag back for recycled rows, and getView looks each child
 * up by id only once. The set helpers all go through getView, and disPlayImg loads images through
 * Universal Image Loader with shared options.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.R;

/**
 * CommonAdapter 使用的通用 ViewHolder，缓存一行里按 id 找到的控件
 */
public class ViewHolder {
	/**
	 * One options object is shared by all rows. default_img shows while loading, on failure and
	 * for an empty URL, and images are cached both in memory and on disk.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.cacheInMemory(true).cacheOnDisk(true).build();
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// This tag is what get reads back when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 复用行时取出已有的 holder，否则加载布局新建一个
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes convertView was created by this class with the same layout; any other tag gives
		// a failed cast or the wrong child views.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id is stored as null, so it is searched for again on every call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	/**
	 * before + 带颜色的 value + after
	 */
	public void setTextForHtml(int viewId, String color, String before, String value, String after) {
		((TextView) getView(viewId)).setText(Html.fromHtml(before + "<font color='" + color + "'>" + value + "</font>" + after));
	}

	/**
	 * addBefore 为 true 时在 value 前面加上前缀，如 "房源：" + value
	 */
	public void setTextBefore(int viewId, boolean addBefore, String before, String value) {
		setText(viewId, addBefore ? before + value : value);
	}

	/**
	 * before + value + after，color 不为空时 value 用该颜色显示
	 */
	public void setTextMiddle(int viewId, String color, String before, String value, String after) {
		// A null or empty color falls back to plain text; for example, color "", before "A:",
		// value "5" and after "套" give "A:5套".
		if (TextUtils.isEmpty(color)) {
			setText(viewId, before + value + after);
		} else {
			setTextForHtml(viewId, color, before, value, after);
		}
	}

	/**
	 * 姓名用 color 显示，后面跟电话
	 */
	public void setTextPerson(int viewId, String color, String name, String phone) {
		// Two spaces separate the coloured name from the phone, which keeps the default colour.
		setTextForHtml(viewId, color, "", name, "  " + phone);
	}

	public void setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void disPlayImg(int viewId, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), options);
	}
}
