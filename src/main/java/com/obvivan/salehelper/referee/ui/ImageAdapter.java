/*
 * Pages through a list of ReslabelLines with one full-size image per page. Each image is loaded by
 * the shared ImageLoader from an address built by prefixing the entry's url field. Pages are
 * inflated on demand, added to the pager's container, and removed again when the pager discards
 * them.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ReslabelLines;

import java.util.List;

/**
 * 查看大图：每页一张楼盘图片，url 是相对图片服务器的路径
 */
public class ImageAdapter extends PagerAdapter {
	private Context context;
	private List<ReslabelLines> ls;
	/**
	 * Built once per adapter. default_img is shown both while an image loads and after a load
	 * fails, and memory plus disk caching avoids downloading again when a page is rebuilt.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageAdapter(Context context, List<ReslabelLines> ls) {
		this.context = context;
		this.ls = ls;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so it must not be null, and its size at each call decides
		// the page count.
		return ls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object of each page is its root View, which instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.adapter_singleimage, null);
		ImageView iv = (ImageView) view.findViewById(R.id.singleimage);
		ImageLoader.getInstance().displayImage("http://sys.shareapp.example/" + ls.get(position).url, iv, options);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
