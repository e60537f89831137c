/*
 * Shows a paged list of notices fetched with the saved token, with pull-to-refresh and load-more;
 * tapping a row opens that notice's URL in WebViewActivity. initView creates mList and at once
 * calls onRefresh, which asks for page 1. onLoadMore works out the next page number from how many
 * rows are already loaded. getLastNoticeList clears mList on a refresh, appends each successful
 * result and builds the adapter once over that same list. stopList ends the refresh and load
 * spinners after every response, whether it succeeded or failed.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.CommonAdapter;
import com.obvivan.salehelper.referee.adapter.ViewHolder;
import com.obvivan.salehelper.referee.entity.Notices;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.DateUtils;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.WebViewActivity;
import com.obvivan.salehelper.referee.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

/**
 * 
 * 最新公告
 * 
 */
public class LastNoticeActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private CommonAdapter<Notices> cAdapter;
	/**
	 * Rows asked for per request. A page that returns fewer rows than this turns load-more off.
	 */
	private static final int PAGE_SIZE = 10;
	private int page = 1;
	private boolean noData = false;
	private List<Notices> mList;
	private View viewNoData;
	private XListView xListView;
	private static final String TAG = "LastNoticeActivity";
	private SharedPreferences spf;

	@Override
	public void setContentView() {
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		setContentView(R.layout.activity_last_notice);

	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		mList = new ArrayList<Notices>();
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		tvTitle.setText("最新公告");
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		xListView = (XListView) findViewById(R.id.xlv_notice);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// Load-more stays off until a response comes back with a full page.
		xListView.setPullLoadEnable(false);
		viewNoData = View.inflate(LastNoticeActivity.this, R.layout.in_no_data,
				null);
		// The no-data view is a list header, so it shows until the first successful response
		// removes it.
		xListView.addHeaderView(viewNoData);
		xListView.setAdapter(null);
		onRefresh();
	}

	/**
	 * 获取公告列表数据
	 * 
	 * @param type
	 *            0 刷新 1 加载
	 */
	private void getLastNoticeList(final int type, int page) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", spf.getString("token", ""));
		params.put("page", page);
		params.put("size", PAGE_SIZE);

		DhNet dhNet = new DhNet(HttpUrl.lastNoticeUrl, params);
		dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		dhNet.doPostInDialog("正在加载...", new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					// A refresh drops the old rows before the new first page is added.
					if (type == 0) {
						mList.clear();
					}
					List<Notices> list = response.listData(Notices.class);
					mList.addAll(list);
					xListView.removeHeaderView(viewNoData);
					// For example, 10 rows returned turns load-more on, while 7 rows returned
					// means the last page was reached and it turns off.
					xListView.setPullLoadEnable(list.size() >= PAGE_SIZE ? true
							: false);
					// 适配器只建一次（它按引用用 mList）：再设新的会让列表跳回顶部
					if (cAdapter == null) {
						setAdapter(mList);
					}
				} else {
					T.showToast(LastNoticeActivity.this,
							response.msg, Toast.LENGTH_SHORT);
				}
				// Runs after both a successful and a failed server response, so the pull
				// indicators always stop.
				stopList();
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				stopList();
				T.showToast(LastNoticeActivity.this.mContext,
						"网络异常", Toast.LENGTH_LONG);
			}
		});
	}

	private void stopList() {
		// 首次加载失败时适配器尚未创建
		if (cAdapter != null) {
			cAdapter.notifyDataSetChanged();
		}
		xListView.stopRefresh();
		// Both stop calls are made whichever action started the request, since only one can be
		// active at a time.
		xListView.stopLoadMore();
	}

	private void setAdapter(List<Notices> list) {
		cAdapter = new CommonAdapter<Notices>(LastNoticeActivity.this, list,
				R.layout.item_last_notice) {
			@Override
			public void convert(ViewHolder holder, final Notices item,
					int position) {
				holder.setText(R.id.tv_notice_pubtime,
						"日期：" + DateUtils.getDate(item.log_posttime));
				holder.setText(R.id.tv_notice_title, item.log_title);
				holder.disPlayImg(R.id.iv_notice, item.log_introimg);
				holder.getView(R.id.ll_notice).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										LastNoticeActivity.this,
										WebViewActivity.class);
								intent.putExtra(WebViewActivity.IS_NEED_FINISH,
										true);
								intent.putExtra(WebViewActivity.LOADURL,
										item.log_announceurl);
								startActivity(intent);
							}
						});

			}
		};
		xListView.setAdapter(cAdapter);
		// The adapter holds mList itself, so later appends need only notifyDataSetChanged and no
		// new adapter.
		cAdapter.notifyDataSetChanged();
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
		getLastNoticeList(0, 1);
	}

	@Override
	public void onLoadMore() {
		// For example, 20 loaded rows gives 20 / 10 + 1 = page 3. Load-more is on only after full
		// pages, so the size is then a multiple of PAGE_SIZE.
		getLastNoticeList(1, mList.size() / PAGE_SIZE + 1);
	}

}
