/*
 * Shows one referred customer's progress records. The intent supplies the customer's name and
 * phone, and onRefresh posts the phone and token to the query endpoint; the result fills an
 * XListView through RecordDetailClientAdapter. A footer button opens the add-referral screen for
 * the same customer, and the first successful load enables it or greys it out depending on the
 * record count. Row taps open RdProgressParticularActivity for one record, and Call handles taps
 * on the client_phone and client_sms views. onRefresh runs from getIntentData and again on every
 * onResume.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.RecordDetailClientAdapter;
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
 * 推荐进展
 */
public class RdProgressActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = "RdProgressActivity";
	private SharedPreferences spf;
	XListView lv;
	private RecordDetailClientAdapter listAdapter;

	/**
	 * Replaced by the intent's "type" extra, so it becomes null when the extra is absent, and then
	 * neither branch in getIntentData or initView runs.
	 */
	private String type = "home";
	/**
	 * phone is the query key for onRefresh. It is also passed to the add-referral screen, the
	 * detail screen and the dial and SMS actions.
	 */
	private String id, phone, status, name, recId;

	RecordDetailClientAdapter tAdapter;

	/**
	 * Holds the records currently shown. Whether it is empty decides if a refresh shows a loading
	 * dialog.
	 */
	private List<ResRecommendRecordss> mList;
	private List<ResRecommendRecords> recordList;

	Drawable drawablePast, drawable;

	MyApplication application;

	TextView tvStatus, tvCustomer;

	View viewButton;
	Button mButton;

	@Override
	public void setContentView() {
		// Besides setting the layout, this prepares state used later: the preferences, the two
		// progress icons passed to each new adapter, and the footer view that initView adds to the
		// list.
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		setContentView(R.layout.activity_contacts_rdprogress);
		application = (MyApplication) getApplicationContext();

		drawablePast = getResources().getDrawable(R.drawable.ic_past_progress);
		drawablePast.setBounds(0, 0, drawablePast.getMinimumWidth(),
				drawablePast.getMinimumHeight());
		drawable = getResources().getDrawable(
				R.drawable.ic_unfinished_progress);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		viewButton = View.inflate(this, R.layout.in_reccommen_button, null);
		mButton = (Button) viewButton.findViewById(R.id.bt_add_record);
		// The footer button opens IntroCustomerActivity with this customer's name and phone filled
		// in.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mItent = new Intent(RdProgressActivity.this,
						IntroCustomerActivity.class);
				mItent.putExtra("clientName", name);
				mItent.putExtra("phone", phone);
				startActivity(mItent);
			}
		});
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		if ("home".equals(type)) {
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			id = intent.getStringExtra("id");
		} else if ("push".equals(type)) {
			// A push carries the customer's name and phone as well; the records are queried by phone.
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			recId = intent.getStringExtra("rec_id");
		}
		mList = new ArrayList<ResRecommendRecordss>();
		// mList must be created before onRefresh, which reads its size to choose between a dialog
		// post and a silent post.
		onRefresh();
	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		lv = (XListView) findViewById(R.id.timeline_listview);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(this);

		// The footer is added before any adapter is set, which ListView requires on older platform
		// versions.
		lv.addFooterView(viewButton);

		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvCustomer = (TextView) findViewById(R.id.tv_customer);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);

		tvTitle.setText("客户详情");
		// Only the "home" path fills the header with the name and phone.
		if ("home".equals(type)) {
			tvLeft.setText("");
			tvCustomer.setText(name);
			tvStatus.setText(phone);
		} else if ("push".equals(type)) {
			tvLeft.setText("");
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
		Map<String, Object> map = new HashMap<String, Object>();
		// Always requests page 0 with size 10. onLoadMore is empty, so no further pages are ever
		// requested.
		map.put("token", spf.getString("token", ""));
		map.put("phone", phone);
		map.put("page", 0);
		map.put("size", 10);
		DhNet dhNet = new DhNet(HttpUrl.QueryUrl_new, map);
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInBackground(Response response) {
				if (response.success) {
					List<ResRecommendRecordss> list = response
							.listData(ResRecommendRecordss.class);
					// A new adapter is built on each successful response, in the background
					// callback; mList, which the shown list reads, is refilled in doInUI.
					listAdapter = new RecordDetailClientAdapter(
							RdProgressActivity.this, list, drawablePast,
							drawable, getResources().getColor(
									R.color.progress_bar), getResources()
									.getColor(R.color.progress_bar_gray));
				}
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// The pull-to-refresh indicator is stopped whether the server reports success or
				// failure, and onError stops it too.
				lv.stopRefresh();
				if (response.success) {
					mList.clear();
					mList.addAll(response.listData(ResRecommendRecordss.class));
					listAdapter.updateList(mList);
					// 仅首次加载时根据记录数设置添加按钮状态
					if (firstLoad
							&& mList.size() < 3) {
						mButton.setEnabled(true);
					} else if (firstLoad
							&& mList.size() > 2) {
						mButton.setTextColor(Color.GRAY);
						mButton.setEnabled(false);
					}
					// With 2 records the button stays enabled; with 3 it turns grey and disabled.
					// firstLoad is cleared after the first success, so later refreshes never
					// change the button, even if the count crosses the limit.
					firstLoad = false;
					// A new adapter is set after each successful load, which rebinds the list to
					// the fresh data.
					lv.setAdapter(listAdapter);
				} else {
					T.showToast(RdProgressActivity.this.mContext, response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				lv.stopRefresh();
				T.showToast(RdProgressActivity.this.mContext, "刷新失败", Toast.LENGTH_SHORT);
			}
		};

		// While nothing is shown, the post runs behind a progress dialog. Once records are shown,
		// refreshes post silently. An empty result leaves mList empty, so the next refresh shows
		// the dialog again.
		if (mList.size() <= 0) {
			dhNet.doPostInDialog("正在加载...", task);
		} else {
			dhNet.doPost(task);
		}

	}
	Boolean firstLoad = true;

	@Override
	public void onLoadMore() {

	}

	int listS = 0; 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mItent = new Intent(this, RdProgressParticularActivity.class);
		// Position 0 is the list header, so rows are shifted by one. Position 1 maps to mList
		// index 0; the footer button's row comes after the last one.
		if (position != 0 && position <= mList.size()) {
			mItent.putExtra("name", name);
			// Worked example: with 3 records, positions 1, 2 and 3 read mList indexes 0, 1 and 2.
			// Position 4 is the footer and fails the check. The detail screen is told type "home".
			mItent.putExtra("id", mList.get(position - 1).id);
			mItent.putExtra("propertyName", mList.get(position - 1).propertyName);
			mItent.putExtra("phone", phone);
			mItent.putExtra("type", "home");
			startActivity(mItent);
		}
	}

	public void Call(View view) {

		// Does nothing when there is no phone number. Otherwise the tapped view's id chooses
		// between dialing and messaging.
		if (!TextUtils.isEmpty(phone)) {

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

	private void send(String number, String message) {
		// Opens the messaging app addressed to the number through an smsto: URI.
		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		startActivity(mIntent);
	}

	private void call(String number) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + number));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Reloads the records each time the activity resumes, so changes made on the screens it
		// opens appear when the user returns.
		super.onResume(); 
		onRefresh();
	}
}
