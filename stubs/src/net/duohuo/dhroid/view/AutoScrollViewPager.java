// 小型替代：dhroid 框架的 AutoScrollViewPager，按应用的调用写成（应用只用到这个类型）
package net.duohuo.dhroid.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class AutoScrollViewPager extends ViewPager {

	public AutoScrollViewPager(Context context) {
		super(context);
	}
}
