/*
 * Full-screen image pager: getIntentData reads the serialized "list" of items and a starting
 * "position" from the intent, and initView hands the list to an ImageAdapter and opens the pager
 * at that position. The back button finishes the activity.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ReslabelLines;

import java.util.ArrayList;
import java.util.List;

public class CheckImageActivity extends BaseFragmentActivity {

	private ImageButton ibtnBack;
	private ViewPager viewpager;
	private List<ReslabelLines> list = new ArrayList<ReslabelLines>();
	private int position;
	private static Activity activity;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_checkimage);
		activity = this;
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// Unchecked cast of the serialized extra; "position" defaults to 0 when absent.
		list = (List<ReslabelLines>) getIntent().getSerializableExtra("list");
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	public void initView() {
		ibtnBack = (ImageButton) findViewById(R.id.ibt_back);
		ibtnBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewpager = (ViewPager) findViewById(R.id.check_image);
		ImageAdapter adapter = new ImageAdapter(this, list);
		viewpager.setAdapter(adapter);
		// Set after the adapter so the starting index refers to loaded pages.
		viewpager.setCurrentItem(position);
		viewpager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

}
