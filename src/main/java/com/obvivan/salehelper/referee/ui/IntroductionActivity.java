/*
 * Shows a three-page swipeable guide with an image and a caption on each page. The user leaves it
 * for MainFragmentActivity through a button that only appears on the last page. IMAGES and TEXTS
 * are parallel arrays indexed by page, and GuideAdapter takes its page count from IMAGES, so both
 * arrays must keep the same length.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;

/**
 * 引导页：首次启动时由 WelcomeActivity 打开（"is_first" 已在那里清除），
 * 滑到最后一页点"立即体验"进入主界面。
 */
public class IntroductionActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final int[] IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	private static final String[] TEXTS = { "推荐客户买房", "随时查看推荐进度", "成交即得佣金" };
	private ViewPager viewPager;
	private Button btnEnter;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_introduction);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		btnEnter = (Button) findViewById(R.id.btn_sure);
		btnEnter.setOnClickListener(this);
		viewPager.setAdapter(new GuideAdapter());
		// onPageSelected fires only when the page changes, so the button's visibility before the
		// first swipe comes from the layout.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示进入按钮
				btnEnter.setVisibility(position == IMAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			enterHome();
			break;
		}
	}

	/**
	 * 进入主页面
	 */
	private void enterHome() {
		startActivity(new Intent(this, MainFragmentActivity.class));
		// Called right after startActivity so that this transition uses a cross-fade instead of
		// the default animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// Finishing removes the guide from the back stack, so pressing Back on the main screen
		// does not return here.
		finish();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// No parent is passed, so the inflated root is added to the container by hand below.
			// The same root View is returned as the page key.
			View view = View.inflate(IntroductionActivity.this, R.layout.item_viewpager_introduction, null);
			((ImageView) view.findViewById(R.id.introduction_iv)).setImageResource(IMAGES[position]);
			((TextView) view.findViewById(R.id.introduction_tv)).setText(TEXTS[position]);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
