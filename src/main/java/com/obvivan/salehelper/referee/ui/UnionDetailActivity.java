/*
 * Paged list of records fetched for the phone number passed in the intent. onCreate loads
 * preferences and the phone, and initTitle requests page 1. initView then builds the list, its
 * adapter over mList, and a "no data" header. Pull-to-refresh asks again for page 1. Load-more
 * works out the next page number from how many items mList holds. Each response passes through
 * fillData, which merges it into mList and tells the adapter.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.UnionDetailAdapter;
import com.obvivan.salehelper.referee.entity.UnionDeatilEntity;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.XListView;
import com.obvivan.salehelper.referee.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class UnionDetailActivity extends Activity implements IXListViewListener {
	   private XListView mListView;
	   private List<UnionDeatilEntity> mList;
	   private UnionDetailAdapter mAdapter;
	   private RelativeLayout noDataLayout;
	   private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spf=getSharedPreferences("referee", Context.MODE_PRIVATE);
		phone=getIntent().getStringExtra("phone");
		setContentView(R.layout.activity_union_detail);
		initTitle();
		initView();
	}
	private LinearLayout llBack;
	private TextView tv_head_title;
	private TextView tv_head_left;
	private SharedPreferences spf;
	private void initTitle(){
		llBack=(LinearLayout) findViewById(R.id.ll_head_left);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_left = (TextView) findViewById(R.id.tv_head_left);
		Drawable left = getResources()
				.getDrawable(R.drawable.ic_back);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        tv_head_left.setCompoundDrawables(left, null, null, null);
        tv_head_left.setText("");
        tv_head_title.setText("推荐记录");
	   	llBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	   	// The request starts before initView creates mList and mListView, and its handler uses
	   	// both, so it relies on the response arriving after onCreate has finished.
	   	binding(1);
	}
	/**
	 * Sent as the page size and used both to work out the next page number and to detect the last
	 * page.
	 */
	private static final int PAGE_SIZE = 10;
    private void initView() {
    	mList = new ArrayList<UnionDeatilEntity>();
        mListView = (XListView) findViewById(R.id.listView);
        mAdapter = new UnionDetailAdapter(this, mList); 
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        // Inflated without a parent, so the full-size layout params are set on it explicitly
        // before it is added as a header.
        noDataLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.in_no_data, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        noDataLayout.setLayoutParams(params);
        // The header fills the list and acts as the empty-state view until fillData removes it.
        mListView.addHeaderView(noDataLayout); 
    }
    
	@Override
	public void onRefresh() {
    	binding(1);
	}

	@Override
	public void onLoadMore() {
        // The page number comes from the item count; for example 20 items gives 20 / 10 + 1 = 3.
        // This works when every earlier page was full, and a short page turns load-more off.
        binding(mList.size() / PAGE_SIZE + 1); 
	}
	/**
	 * A refresh replaces the contents and other pages append. The empty-state header is removed
	 * once any item exists, and nothing here adds it back if a later refresh returns nothing.
	 */
	private void fillData(List<UnionDeatilEntity> list, boolean refresh) {
        if (refresh) {
            mList.clear();
        }
        mList.addAll(list);
        if (mList.size() > 0) {
            mListView.removeHeaderView(noDataLayout);
        }
        mAdapter.notifyDataSetChanged();
    }
	private void binding(final int page) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("user", phone);
        param.put("page", page);
        param.put("size", PAGE_SIZE);
        DhNet net = new DhNet("http://service.example/SalesServers1_0/referee/teamInfo.do?key=YOUR_API_KEY", param);
        
        NetTask task = new NetTask(UnionDetailActivity.this) {
            @Override
            public void doInUI(final Response response, Integer transfer) {
                // Stops the pull-to-refresh indicator whether or not the response succeeded;
                // onError does the same.
                mListView.stopRefresh();
                if (response.success) {
                	Log.d("JG", response.data);
                    List<UnionDeatilEntity> list = response.listData(UnionDeatilEntity.class);
                    // Page 1 counts as a refresh, so a reload replaces the list instead of
                    // appending duplicates.
                    fillData(list, page <= 1);
                    // A page shorter than PAGE_SIZE is taken as the last one; for example 7 rows
                    // turns load-more off and 10 rows leaves it on.
                    mListView.setPullLoadEnable(list.size() < PAGE_SIZE ? false : true);

                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                mListView.stopRefresh();
                T.showToast(UnionDetailActivity.this, "网络异常", Toast.LENGTH_LONG);
            }
        };
        net.doPostInDialog(task);
    }
    
}
