/*
 * Shows the progress history of one recommended customer. Intent extras supply the customer's
 * name, phone, property name and record id, and the header shows them. onRefresh posts the stored
 * token and that id to the particulars endpoint and puts the returned records into the
 * pull-to-refresh list. The network callback fills mList and builds a fresh
 * RecordParticularAdapter, and the UI step then binds it. Call lets the user dial or text the
 * customer's phone. onRefresh reads spf, so setContentView must have run before getIntentData
 * triggers it.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.RecordParticularAdapter;
import com.obvivan.salehelper.referee.entity.ResRecommendRecords;
import com.obvivan.salehelper.referee.entity.ResRecommendRecordss;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * @description RdProgressParticularActivity 进度详情
 */
public class RdProgressParticularActivity extends BaseFragmentActivity implements OnClickListener, XListView.IXListViewListener{

	private static final String TAG = "RdProgressParticularActivity";
	/**
	 * Replaced by the intent's type extra in getIntentData; any value other than home or push
	 * leaves name, phone, id and propertyName null.
	 */
	private String type = "home";
	private String id;
	Drawable drawablePast;
	private String propertyName;
	private String phone;
	private String name;
	XListView lv;
	MyApplication application;
	private String status;
	RecordParticularAdapter tAdapter;
	private SharedPreferences spf;

	private List<ResRecommendRecordss> mList;
	TextView tvStatus,tvCustomer;
	private String recId;
	private RecordParticularAdapter listAdapter;
	private List<ResRecommendRecords> recommendRecordList;

	@Override
	public void setContentView() {
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		setContentView(R.layout.activity_contacts_rdprogressss);
		 application = (MyApplication) getApplicationContext();
		drawablePast = getResources().getDrawable(R.drawable.ic_past_progress);
		drawablePast.setBounds(0, 0, drawablePast.getMinimumWidth(), drawablePast.getMinimumHeight());
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		Intent intent = getIntent();
		// The two entry points carry the record id under different keys, id for home and rec_id
		// for push, and both end up in id, which onRefresh sends.
		type = intent.getStringExtra("type");
		if ("home".equals(type)){
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
		    id = intent.getStringExtra("id");
			propertyName = intent.getStringExtra("propertyName");
		}else if("push".equals(type)){
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			propertyName = intent.getStringExtra("propertyName");
			id = intent.getStringExtra("rec_id");
		}
		// mList must exist before onRefresh, which checks its size to choose between a blocking
		// dialog and a plain post.
		mList = new ArrayList<ResRecommendRecordss>();

		onRefresh();
		}


	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		lv = (XListView) findViewById(R.id.timeline_listview1);
		lv.setXListViewListener(this);
		tvStatus= (TextView) findViewById(R.id.tv_status);
		tvCustomer= (TextView) findViewById(R.id.tv_customer);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		// setCompoundDrawables draws a drawable within its own bounds, so without setBounds the
		// back icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		title.setText(propertyName);
		if ("home".equals(type)) {
			tvLeft.setText("");
			tvCustomer.setText(name);
			tvStatus.setText(phone);
		}else if("push".equals(type)){
			tvLeft.setText("");
			tvCustomer.setText(name);
			tvStatus.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {

		// Always asks for page 0 with 10 records, so a refresh replaces the list rather than
		// appending to it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", spf.getString("token", ""));
		map.put("id", id);
		map.put("page", 0);
		map.put("size", 10);
		DhNet dhNet;
		dhNet = new DhNet(HttpUrl.QueryParticularUrl_new, map);
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInBackground(Response response) {
					if (response.success) {
						// Parses the records, wraps them in a new adapter and replaces mList's
						// contents with the same items; on failure neither listAdapter nor mList
						// changes.
						List<ResRecommendRecordss> list =  response.listData(ResRecommendRecordss.class);
						listAdapter = new RecordParticularAdapter(RdProgressParticularActivity.this,list,name);
						mList.clear();
						mList.addAll(list);
				}
			}
			@Override
			public void doInUI(Response response, Integer transfer) {
				// stopRefresh runs in both outcomes, so the pull header resets whether or not the
				// request succeeded.
				lv.stopRefresh();
				if (response.success) {
					listAdapter.updateList(mList);
					lv.setAdapter(listAdapter);
					lv.setPullLoadEnable(true);
				} else {
					T.showToast(mContext, response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				lv.stopRefresh();
				T.showToast(mContext, "刷新失败", Toast.LENGTH_SHORT);
			}
		};
		// Example: on the first call mList is empty, so the request runs behind a 正在加载... dialog,
		// and later pulls after records arrived post without one; a first load that returned zero
		// records keeps mList empty, so the dialog shows again.
		if (mList.size() <= 0) {
			dhNet.doPostInDialog("正在加载...", task);
		} else {
			dhNet.doPost(task);
		}
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Does nothing when phone is empty; otherwise the clicked view's id picks dialing for
	 * client_phone or texting for client_sms.
	 */
	public void Call(View view){
		if(!TextUtils.isEmpty(phone)){
			switch (view.getId()) {
				case R.id.client_phone:
					call(phone);
					break;
				case R.id.client_sms:
					send(phone, null);
					break;
				default:
					break;
			}
		}
	}

	private void send(String phone,String smsBody){
		// The smsto: URI opens a compose screen addressed to phone; nothing is sent until the user
		// does it.
		Uri uri = Uri.parse("smsto:"+phone);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(sendIntent);
	}

	/**
	 * 进入打电话页面
	 */
	private void call(String phoneNumber){
		Intent phoneIntent = new Intent();

		// ACTION_DIAL only fills the dialer with the number, and the user still places the call,
		// so no call permission is needed.
		phoneIntent.setAction(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:"+phoneNumber));
		startActivity(phoneIntent);

	}

}
