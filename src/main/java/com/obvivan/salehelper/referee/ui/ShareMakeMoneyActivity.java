/*
 * Lists shareable articles fetched from the server with the saved token and opens the tapped one
 * in ShareMakeMoneyInfo. The fetch starts in setContentView and runs again on each
 * pull-to-refresh. The list carries a non-selectable no-data header: it is removed when articles
 * arrive and added again when a refresh returns none.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.ShareMakeMoneyAdapter;
import com.obvivan.salehelper.referee.entity.ShareListInfo;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.XListView;
import com.obvivan.salehelper.referee.widget.XListView.IXListViewListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

public class ShareMakeMoneyActivity extends BaseFragmentActivity implements
		OnClickListener,IXListViewListener,OnItemClickListener{
	private static final String TAG = "ShareMakeMoneyActivity";
	private TextView tv_head_title;
	private TextView tv_head_left;
	private XListView listView;
	private ShareMakeMoneyAdapter adapter;
	private SharedPreferences spf;
	private List<ShareListInfo> sharelist;
	View viewNoData;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_sharemakemoney);
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		// The request starts here, before initView. Its callback uses listView and viewNoData,
		// which initView assigns.
		getShareData();
	}

	@Override
	public void initView() {
		// This init is paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_left = (TextView) findViewById(R.id.tv_head_left);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawable, null, null, null);
		tv_head_left.setText("");
		tv_head_title.setText("分享赚钱");
		listView=(XListView)findViewById(R.id.lv_sharemakemoney);
		listView.setXListViewListener(this);//设置激发器
		listView.setPullRefreshEnable(true);//设置是否可以使用下拉刷新
		// Load-more is off and onLoadMore is empty, because one request returns the whole list.
		listView.setPullLoadEnable(false);
		viewNoData=View.inflate(mContext, R.layout.in_no_data,null);
		// 无数据的提示不是一行文章：点它不打开什么（false：不可点选）
		listView.addHeaderView(viewNoData, null, false);
		listView.setOnItemClickListener(this);
		// No adapter is set until data arrives, so at first only the no-data header is shown.
		listView.setAdapter(null);
	}

	private void getShareData() {
		Map<String, Object> params=new HashMap<String, Object>();
		// Sends the token saved at login, or an empty string if none is stored.
		params.put("token", spf.getString("token", ""));
		DhNet dhNet =new DhNet(HttpUrl.ShareMakeMoneyUrl,params);
		dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		dhNet.doPostInDialog("正在加载...",new NetTask(this){
			@Override
			public void doInUI(Response response,Integer transfer) {
				// The refresh indicator is stopped after both success and a server failure, and
				// also in onError.
				if (response.success) {
					// sharelist is replaced on every successful response, including an empty one,
					// so enterNext reads the list from the latest response.
					sharelist = response.listData(ShareListInfo.class);
					if(sharelist!=null&&sharelist.size()>0){
						adapter = new ShareMakeMoneyAdapter(ShareMakeMoneyActivity.this,sharelist);
						listView.setAdapter(adapter);
						// Once rows exist the header is removed, so the no-data view does not sit
						// above the articles.
						listView.removeHeaderView(viewNoData);
						viewNoData.setVisibility(View.GONE);
					}else{
						// 刷新后没有文章了：去掉旧的行（sharelist 已是新的空列表），无数据的提示重新加上（先移除，免得加两次）
						listView.setAdapter(null);
						listView.removeHeaderView(viewNoData);
						listView.addHeaderView(viewNoData, null, false);
						viewNoData.setVisibility(View.VISIBLE);
					}

				} else {
					T.showToast(ShareMakeMoneyActivity.this, response.msg, Toast.LENGTH_SHORT);
					
				}stopList();
			}
			@Override
			public void onError(Response response) {
				super.onError(response);
				stopList();
				T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});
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
	/**
	 * Passes five fields of the chosen article as extras, under the keys that
	 * ShareMakeMoneyInfo.getIntentData reads.
	 */
	public void enterNext(int position){
		Intent intent=new Intent(this,ShareMakeMoneyInfo.class);
		ShareListInfo si = sharelist.get(position);
		intent.putExtra("shareurl", si.log_shareurl);
		intent.putExtra("sharetitle", si.log_title);
		intent.putExtra("sharetime", si.log_posttime);
		intent.putExtra("shareid", si.log_id);
		intent.putExtra("imgurl", si.log_introimg);
		startActivity(intent);
	}
	private void stopList() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		getShareData();
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap at position 0 is ignored; any other position is shifted down by one before
		// indexing sharelist. For example, position 3 opens sharelist.get(2).
		if (position!=0) {
			enterNext(position-1);
		} 
	
	}
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ShareSDK that initView started.
		ShareSDK.stopSDK();
	};
}
