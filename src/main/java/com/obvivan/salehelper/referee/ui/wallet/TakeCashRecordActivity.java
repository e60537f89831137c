/*
 * Shows the user's cash-withdrawal records in a pull-to-refresh list, fetched ten at a time and
 * filtered by a time range picked with three radio buttons. requestTabList handles every network
 * load: type 0 replaces the list and adapter (first load, refresh, range change) and type 1
 * appends the next page. The fields page, noData and takeCashRecordTime carry the paging state
 * between the refresh, load-more and range callbacks.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.TakeCashRecordAdapter;
import com.obvivan.salehelper.referee.entity.TakeCashRecordInfo;
import com.obvivan.salehelper.referee.entity.TakeCashRecords;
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
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.L;

/**
 * 提现记录页
 */
public class TakeCashRecordActivity extends BaseFragmentActivity implements View.OnClickListener,XListView.IXListViewListener{
	private static final String TAG = "TakeCashRecordActivity";
	private List<TakeCashRecordInfo> takeCashRecordList;
	private XListView xListView;
	private TakeCashRecordAdapter adapter;
	/**
	 * 1-based page number sent to the server; incremented before each load-more, reset to 1 on
	 * refresh or range change, and decremented again when a load-more fails so the same page is
	 * retried.
	 */
	private int page = 1;
	SharedPreferences spf;
	private TextView tv_head_left, tv_head_title;
	private RadioGroup rg_cash;
	private LayoutInflater inflater;
	private RadioButton rb_week,rb_month,rb_all;
	/**
	 * Range code sent as the date parameter; it starts at "2", the same value the week button
	 * selects, and the buttons switch it between "2", "1" and "0".
	 */
	private String takeCashRecordTime = "2";
	private RelativeLayout noDataLayout; //listView无数据视图
	/**
	 * Set when a load-more returns no records, so later pull-ups show a toast instead of sending a
	 * request; cleared by refresh and by a range change.
	 */
	private boolean noData = false;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_take_cash_record);
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		inflater = LayoutInflater.from(this);
		// spf must be assigned before this call because requestTabList reads the token from it.
		requestTabList(0, page, takeCashRecordTime);
	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.take_cash_record_list);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		// Inflated once and reused as a list header to show the empty state, so it can be added
		// and removed by reference.
		noDataLayout = (RelativeLayout)inflater.inflate(R.layout.in_no_data, null);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_left = (TextView) findViewById(R.id.tv_head_left);
		Drawable drawble = getResources().getDrawable(R.drawable.ic_back);
		drawble.setBounds(0, 0, drawble.getMinimumWidth(),
				drawble.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawble, null, null, null);
		tv_head_title.setText("提现记录");
		rb_week =(RadioButton)findViewById(R.id.rb_week);
		rb_month =(RadioButton)findViewById(R.id.rb_month);
		rb_all =(RadioButton)findViewById(R.id.rb_all);
		rg_cash = (RadioGroup)findViewById(R.id.rg_cash);
		rg_cash.setOnCheckedChangeListener(new DateCheckedChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		}
	}
	
	public void requestTabList(final int type, int pageNum, String date) {
		DhNet dhNet = new DhNet();
		dhNet.setUrl(HttpUrl.takeCashRecordUrl);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", spf.getString("token",""));
		map.put("date", date);
		map.put("page", pageNum);
		// Page size 10 is also the threshold used below: a result list shorter than 10 is taken to
		// mean there is no further page.
		map.put("size", "10");
		dhNet.setParams(map);
		dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		switch (type) {
		case 0:
			dhNet.doPostInDialog("正在加载...", new NetTask(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					TakeCashRecords takeCashRecords = response
							.model(TakeCashRecords.class);
					if (takeCashRecords == null) {	// 返回体为空或无法解析，按网络异常处理
						onError(response);
						return;
					}
					if(takeCashRecordList!=null){
						takeCashRecordList.clear();
					}
					L.d(TAG, "details is no null!");
					// Records are shown only when the server reports success with a positive count
					// and a non-empty record list; any other outcome falls through to the empty
					// state.
					if (takeCashRecords.result.equals("success")
							&& takeCashRecords.count > 0
							&& !takeCashRecords.record.isEmpty()) {
						xListView.removeHeaderView(noDataLayout);
						takeCashRecordList = takeCashRecords.record;
						// For example, a first page of 7 records disables pull-up loading, while a
						// page of 10 enables it.
						if(takeCashRecordList.size()<10){
							xListView.setPullLoadEnable(false);
						}else{
							xListView.setPullLoadEnable(true);
						}
					}else{
						takeCashRecordList = new ArrayList<TakeCashRecordInfo>();
						L.d(TAG, "xListView.getHeaderViewsCount()=="+xListView.getHeaderViewsCount());
						// Adds the empty-state header only while exactly one header is present;
						// after it is added the count is 2, so repeated empty results do not add
						// it twice.
						if(xListView.getHeaderViewsCount() == 1){
							xListView.addHeaderView(noDataLayout);
						}
						xListView.setPullLoadEnable(false);
					}
					// A new adapter is built because the list reference may have been replaced
					// just above.
					adapter = new TakeCashRecordAdapter(TakeCashRecordActivity.this,
							takeCashRecordList);
					xListView.setAdapter(adapter);
					stopList();
				}
				@Override
				public void onError(Response response) {
					super.onError(response);
					stopList();
					T.showToast(TakeCashRecordActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
				}
			});
			break;

		case 1:
			dhNet.doPostInDialog("正在加载...", new NetTask(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					TakeCashRecords takeCashRecords = response
							.model(TakeCashRecords.class);
					if(takeCashRecords!=null){
						if (takeCashRecords.result.equals("success")
								&& takeCashRecords.count > 0
								&& !takeCashRecords.record.isEmpty()) {
							if(xListView.getVisibility()== View.GONE){
								xListView.setVisibility(View.VISIBLE);
							}
							// Appends to the same list the current adapter holds, so
							// notifyDataSetChanged is enough to show the new rows.
							takeCashRecordList.addAll(takeCashRecords.record);
							adapter.notifyDataSetChanged();
							// Size here is the cumulative total, so once 10 or more records are
							// loaded load-more stays enabled until a page comes back empty.
							if(takeCashRecordList.size()<10){
								xListView.setPullLoadEnable(false);
							}else{
								xListView.setPullLoadEnable(true);
							}
						}else{
							noData = true;
							xListView.setPullLoadEnable(false);
						}

					}
					// Runs even when the response cannot be parsed, so the footer animation stops
					// in that case too.
					stopList();
				}

				@Override
				public void onError(Response response) {
					super.onError(response);
					page--;	// 这一页没有加载到，下次仍加载这一页
					stopList();
					T.showToast(TakeCashRecordActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
				}
			});

			break;

		}
	}

	@Override
	public void onRefresh() {
		L.d(TAG, "下拉刷新数据");
		page = 1;
		noData = false;
		requestTabList(0, page, takeCashRecordTime);
	}

	@Override
	public void onLoadMore() {
		L.d(TAG, "上拉加载数据");
		L.d(TAG, "加载更多");
		if(!noData){
			page++;
			requestTabList(1, page, takeCashRecordTime);
		}else{
			T.showToast(this, "没有更多数据了！", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Ends both pull animations; called after each response or error because either kind of load
	 * may be the one in progress.
	 */
	private void stopList() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * 按星期、月、全部查询记录
	 */
	class DateCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 切换时间范围后从第一页重新加载
			page = 1;
			noData = false;
			if (rb_week.getId() == checkedId) {
				takeCashRecordTime = "2";
				requestTabList(0, page, takeCashRecordTime);
			} else if(rb_month.getId() == checkedId){
				takeCashRecordTime = "1";
				requestTabList(0, page, takeCashRecordTime);
			}else if(rb_all.getId() == checkedId){
				takeCashRecordTime = "0";
				requestTabList(0, page, takeCashRecordTime);
			}
		}

	}

}
