/*
 * Shows a referee's successful and failed recommendations in two sections. Both lists come from
 * MyApplication rather than from the intent, so whatever last stored them there decides the
 * content. initView finds the views, and initData fills each section or hides it when its list is
 * null or empty. The back control either finishes or, when the screen was opened with type houses,
 * restarts the main screen as a fresh task.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.TuijianFailAdapter;
import com.obvivan.salehelper.referee.adapter.TuijianSuccessAdapter;
import com.obvivan.salehelper.referee.entity.ResReferee;
import com.obvivan.salehelper.referee.utils.Environments;

import java.util.List;

public class RecommendInfoActivity extends BaseFragmentActivity implements OnClickListener{

	private static final String TAG = "RecommendInfoActivity";
	private TextView left,title;
	private String leftStr="";
	private MyApplication application;
	private List<ResReferee> successLs;
	private List<ResReferee> faildLs;
	private LinearLayout ll_success;
	private LinearLayout ll_failed;
	private ListView successlist,faillist;
	private TuijianSuccessAdapter successadapter;
	private TuijianFailAdapter failadapter;
	private ImageView ivTuijian;
	private ImageLoader imageLoader;
	private String type = "";
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_contacts_tuijianinfos);
		imageLoader = ImageLoader.getInstance();
		application = (MyApplication) getApplicationContext();
		 successLs = application.getSuccessLs();
		 faildLs= application.getFaildLs();
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		leftStr = getIntent().getStringExtra("backStr");
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void initView() {
		ivTuijian = (ImageView) findViewById(R.id.iv_tuijian);
		imageLoader.displayImage("drawable://" + R.drawable.deal, ivTuijian);
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_head_title);

		left = (TextView) findViewById(R.id.tv_head_left);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		left.setCompoundDrawables(drawable, null, null, null);
		title.setText("推荐情况");
		successlist = (ListView) findViewById(R.id.lv_success);
		faillist = (ListView) findViewById(R.id.lv_fail);
		ll_failed = (LinearLayout) findViewById(R.id.ll_failed);
		ll_success = (LinearLayout) findViewById(R.id.ll_success);
	}
	@Override
	protected void initData() {
		super.initData();
		// Example: a null or zero-size success list hides ll_success entirely, while a list of
		// three entries shows the section with all three in the adapter.
		if(null != successLs && successLs.size() > 0){
			ll_success.setVisibility(View.VISIBLE);
			successadapter = new TuijianSuccessAdapter(this, successLs);
			successlist.setAdapter(successadapter);
			// Called after setAdapter so the Environments helper works on the list as the adapter
			// now fills it; the failure section below repeats the same steps.
			Environments.setListViewHeightBasedOnChildren(successlist);
		}else{
			ll_success.setVisibility(View.GONE);
		}

		if(null != faildLs && faildLs.size() > 0){
			ll_failed.setVisibility(View.VISIBLE);
			failadapter = new TuijianFailAdapter(this, faildLs);
			faillist.setAdapter(failadapter);
			Environments.setListViewHeightBasedOnChildren(faillist);
		}else{
			ll_failed.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			// From the houses flow, back clears the whole task and opens MainFragmentActivity in a
			// new one, so earlier screens can't be returned to; any other type just closes this
			// screen.
			if("houses".equals(type)){
				Intent intent = new Intent(this, MainFragmentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}else{
				finish();
			}
			break;
		default:
			break;
		}

	}

}
