/*
 * One activity class serves four screens, chosen by the page extra. The form starts copies of
 * itself for the customer and title pickers with request codes. Each picker returns its choice
 * through setResult, onActivityResult copies it into fields and views, and submit posts those
 * fields with the typed content. Every request sends the token read from the private "referee"
 * preferences.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.AppealHistoryAdapter;
import com.obvivan.salehelper.referee.adapter.AppealTitleAdapter;
import com.obvivan.salehelper.referee.adapter.CommonAdapter;
import com.obvivan.salehelper.referee.adapter.HouseByChooseAdapter;
import com.obvivan.salehelper.referee.adapter.ViewHolder;
import com.obvivan.salehelper.referee.entity.AppealCustomer;
import com.obvivan.salehelper.referee.entity.AppealHistory;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 申诉：选择推荐过的客户和申诉标题，填写内容后提交。
 * 同一个界面按 extra "page" 显示四页：不带时是申诉表单，"customer" 选择客户，
 * "title" 选择标题，"history" 申诉记录；选择页以 setResult 返回表单。
 */
public class AppealActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String PAGE = "page";
	private static final String PAGE_CUSTOMER = "customer";
	private static final String PAGE_TITLE = "title";
	private static final String PAGE_HISTORY = "history";
	/**
	 * Request codes that onActivityResult uses to tell which picker answered.
	 */
	private static final int REQUEST_CUSTOMER = 1;
	private static final int REQUEST_TITLE = 2;
	/** 常用申诉标题，也可以在下面自行填写 */
	private static final String[] TITLES = { "客户已被他人报备", "带看未被记录", "推荐进度有误", "佣金未发放" };

	private SharedPreferences spf;
	private String page;
	// 表单
	private TextView tvCusName, tvCusPhone, tvTitle;
	private EditText etContent;
	/**
	 * Set only from picker results; each stays null until chosen and is posted as it is.
	 */
	private String refrecId, propertyId, developerId, appealTitle;
	// 标题页
	private EditText etTitle;
	/**
	 * -1 means that no listed title has been chosen yet.
	 */
	private int titleIndex = -1;
	// 客户页
	private List<AppealCustomer> customers;

	@Override
	public void setContentView() {
		// Done here because setContentView is the first hook that BaseFragmentActivity.onCreate
		// calls, so spf and page are ready for initView and initData.
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		page = getIntent().getStringExtra(PAGE);
		if (PAGE_CUSTOMER.equals(page)) {
			setContentView(R.layout.activity_appealselectcustomer);
		} else if (PAGE_TITLE.equals(page)) {
			setContentView(R.layout.activity_appleal_title);
		} else if (PAGE_HISTORY.equals(page)) {
			setContentView(R.layout.activity_appealhistory);
		} else {
			setContentView(R.layout.activity_appeal);
		}
	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvHead = (TextView) findViewById(R.id.tv_head_title);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		// setCompoundDrawables draws with the drawable's bounds, so they are first set to its
		// natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		tvLeft.setText("");
		if (PAGE_CUSTOMER.equals(page)) {
			tvHead.setText("选择客户");
			((ListView) findViewById(R.id.lv_selectcustomer)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// customers is assigned just before the adapter is set, so any clickable
					// position indexes that same list.
					selectCustomer(customers.get(position));
				}
			});
		} else if (PAGE_TITLE.equals(page)) {
			tvHead.setText("申诉标题");
			((TextView) findViewById(R.id.tv_head_right)).setText("确定");
			findViewById(R.id.ll_head_right).setOnClickListener(this);
			etTitle = (EditText) findViewById(R.id.et_title);
			AppealTitleAdapter adapter = new AppealTitleAdapter(this, Arrays.asList(TITLES), -1);
			adapter.setOnItemSelectListener(new HouseByChooseAdapter.onItemSelectListener() {
				@Override
				public void onItemSelect(CheckBox cb, int position) {
					// Only the last selected position is kept; selectTitle reads it.
					titleIndex = position;
				}
			});
			((ListView) findViewById(R.id.lv_other)).setAdapter(adapter);
		} else if (PAGE_HISTORY.equals(page)) {
			tvHead.setText("申诉记录");
		} else {
			tvHead.setText("申诉");
			tvCusName = (TextView) findViewById(R.id.tv_appeal_cusname);
			tvCusPhone = (TextView) findViewById(R.id.tv_appeal_cusphone);
			tvTitle = (TextView) findViewById(R.id.tv_appleal_title);
			etContent = (EditText) findViewById(R.id.et_appeal_content);
			findViewById(R.id.rl_history_appeal).setOnClickListener(this);
			findViewById(R.id.rl_select_customer).setOnClickListener(this);
			findViewById(R.id.rl_appeal_title).setOnClickListener(this);
			findViewById(R.id.btn_sure).setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Only the customer and history pages load data; the form and title pages start empty.
		if (PAGE_CUSTOMER.equals(page)) {
			loadCustomers();
		} else if (PAGE_HISTORY.equals(page)) {
			loadHistory();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		case R.id.ll_head_right:
			// The right header button is wired up only on the title page.
			selectTitle();
			break;
		case R.id.rl_history_appeal:
			// History is opened without a request code because it returns nothing.
			startActivity(new Intent(this, AppealActivity.class).putExtra(PAGE, PAGE_HISTORY));
			break;
		case R.id.rl_select_customer:
			startActivityForResult(new Intent(this, AppealActivity.class).putExtra(PAGE, PAGE_CUSTOMER), REQUEST_CUSTOMER);
			break;
		case R.id.rl_appeal_title:
			startActivityForResult(new Intent(this, AppealActivity.class).putExtra(PAGE, PAGE_TITLE), REQUEST_TITLE);
			break;
		case R.id.btn_sure:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a choice returns RESULT_CANCELED with no data, which leaves the
		// form as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CUSTOMER) {
			// These keys must match the ones written in selectCustomer.
			refrecId = data.getStringExtra("refrecId");
			propertyId = data.getStringExtra("propertyId");
			developerId = data.getStringExtra("developerId");
			tvCusName.setText(data.getStringExtra("name"));
			// Phone and property name share one view, joined by two spaces.
			tvCusPhone.setText(data.getStringExtra("phone") + "  " + data.getStringExtra("propertyName"));
		} else if (requestCode == REQUEST_TITLE) {
			appealTitle = data.getStringExtra("title");
			tvTitle.setText(appealTitle);
		}
	}

	// ================ 申诉表单

	// 客户、标题和内容由服务端校验，未通过时提示其 msg
	private void submit() {
		Map<String, Object> map = new HashMap<String, Object>();
		// An empty token is sent when none is stored.
		map.put("token", spf.getString("token", ""));
		map.put("refrecId", refrecId);
		map.put("propertyId", propertyId);
		map.put("developerId", developerId);
		map.put("appealTitle", appealTitle);
		map.put("appealContent", etContent.getText().toString().trim());
		DhNet dhNet = new DhNet(HttpUrl.addAppealUrl, map);
		dhNet.doPostInDialog("正在提交，请稍后…", new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// The server message is shown whether or not the appeal succeeded; only success
				// closes the form.
				T.showToast(AppealActivity.this, response.msg, Toast.LENGTH_SHORT);
				if (response.success) {
					finish();
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				// After the base NetTask handling, a generic network-error toast is shown, longer
				// than the server messages.
				T.showToast(AppealActivity.this, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}

	// ================ 选择客户

	private void loadCustomers() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", spf.getString("token", ""));
		// Only the first page of 50 customers is requested; the picker has no paging.
		map.put("page", 1);
		map.put("size", 50);
		DhNet dhNet = new DhNet(HttpUrl.appealCustomerUrl, map);
		dhNet.doPostInDialog("正在加载...", new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					customers = response.listData(AppealCustomer.class);
					((ListView) findViewById(R.id.lv_selectcustomer)).setAdapter(new CommonAdapter<AppealCustomer>(AppealActivity.this, customers, R.layout.item_select_customer) {
						@Override
						public void convert(ViewHolder holder, AppealCustomer c, int position) {
							holder.setText(R.id.tv_customername, c.name);
							holder.setText(R.id.tv_phonenum, c.phone);
							// Property and progress step share the third text view, joined by two
							// spaces.
							holder.setText(R.id.textView2, c.house + "  " + c.stepName);
							holder.setText(R.id.tv_time, "推荐时间：" + c.refereeTime);
						}
					});
				} else {
					T.showToast(AppealActivity.this, response.msg, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void selectCustomer(AppealCustomer c) {
		Intent data = new Intent();
		data.putExtra("name", c.name);
		data.putExtra("phone", c.phone);
		// refrec_id, property_id and developer_id travel back as extras so that submit can post
		// them.
		data.putExtra("refrecId", c.refrec_id);
		data.putExtra("propertyId", c.property_id);
		data.putExtra("propertyName", c.house);
		data.putExtra("developerId", c.developer_id);
		// onActivityResult reads the extras only when it receives RESULT_OK together with data.
		setResult(RESULT_OK, data);
		finish();
	}

	// ================ 选择标题

	private void selectTitle() {
		// 自行填写的标题优先，否则用选中的常用标题
		String title = etTitle.getText().toString().trim();
		// For example, empty text with titleIndex 3 gives 佣金未发放; typed text always wins over a
		// list selection.
		if ("".equals(title) && titleIndex >= 0) {
			title = TITLES[titleIndex];
		}
		// If both are empty, finish runs without setResult, so the form receives RESULT_CANCELED
		// and keeps its current title.
		if (!"".equals(title)) {
			setResult(RESULT_OK, new Intent().putExtra("title", title));
		}
		finish();
	}

	// ================ 申诉记录

	private void loadHistory() {
		// Looked up as final locals so that the network callback can use them.
		final ListView lv = (ListView) findViewById(R.id.lv_appealhistory);
		final View noData = findViewById(R.id.appeal_no_data);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", spf.getString("token", ""));
		map.put("page", 1);
		map.put("size", 50);
		DhNet dhNet = new DhNet(HttpUrl.appealHistoryUrl, map);
		dhNet.doPostInDialog("正在加载...", new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// The response is parsed as one AppealHistory model whether or not the request
				// succeeded, and its result field decides what is shown.
				AppealHistory history = response.model(AppealHistory.class);
				// An unsuccessful result, a null record list and an empty list all show the
				// no-data view in the same way.
				if ("success".equals(history.result) && history.record != null && !history.record.isEmpty()) {
					noData.setVisibility(View.GONE);
					lv.setAdapter(new AppealHistoryAdapter(AppealActivity.this, history.record));
				} else {
					noData.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
