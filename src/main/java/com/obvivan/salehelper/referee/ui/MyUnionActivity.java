/*
 * Shows the user's team members in a paged XListView. Pull-to-refresh reloads page 1 and replaces
 * the rows, while load-more works out the next page number from how many rows are already loaded.
 * A no-data layout is added as a list header at startup and removed once any rows arrive. Tapping
 * a member opens UnionDetailActivity with that member's phone number.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.UnionAdapter;
import com.obvivan.salehelper.referee.entity.UnionEntity;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class MyUnionActivity extends Activity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView mListView;
    private UnionAdapter mAdapter;
    private List<UnionEntity> mList;
    private RelativeLayout noDataLayout;
    private SharedPreferences spf;
    /**
     * The same size is used for the request, for working out the next page number and for deciding
     * whether load-more stays enabled.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_union);
        spf=getSharedPreferences("referee", MODE_PRIVATE);
        initTitle();
        initView();
    }

    private void initTitle() {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_head_left);
        TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        TextView tv_head_left = (TextView) findViewById(R.id.tv_head_left);

        Drawable drawableLeft = getResources().getDrawable(
                R.drawable.ic_back);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        tv_head_left.setCompoundDrawables(drawableLeft, null, null, null);// 左侧加图片
        tv_head_left.setText("");
        tv_head_title.setText("我的团队");

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mList = new ArrayList<>();
        mListView = (XListView) findViewById(R.id.listView);
        mListView.setXListViewListener(this);
        mAdapter = new UnionAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // The placeholder is added as a header that fills the list, so it shows while mList is
        // empty. fillData removes it as soon as the list has rows.
        noDataLayout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.in_no_data, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        noDataLayout.setLayoutParams(params);
        mListView.addHeaderView(noDataLayout);
        mListView.setOnItemClickListener(this);
        // The first load requests page 1, which then takes the replace path in fillData.
        binding(1);
    }

    private void fillData(List<UnionEntity> list, boolean refresh) {
        // A refresh replaces the old rows; a load-more page is appended after them.
        if (refresh) {
            mList.clear();
        }
        mList.addAll(list);

        if (mList.size() > 0) {
            mListView.removeHeaderView(noDataLayout);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        binding(1);
    }

    @Override
    public void onLoadMore() {
        // For example, 20 loaded rows give 20 / 10 + 1 = page 3. This only lines up with the
        // server's pages while every earlier page was full.
        int page = (mList.size() / PAGE_SIZE) + 1;
        binding(page);
    }

    private void binding(final int page) {
        String url = "http://api.example/SalesServers1_0/referee/teamList.do?key=YOUR_API_KEY";
        Map<String, Object> params = new HashMap<>();
        params.put("token", spf.getString("token", ""));
        params.put("page", page);
        params.put("size", PAGE_SIZE);
        final DhNet net = new DhNet(url, params);
        net.doPostInDialog(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // Both indicators are stopped whichever gesture started the request, since this
                // callback doesn't know which one did.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.success) {
                    List<UnionEntity> list = response
                            .listData(UnionEntity.class);
                    // Page 1 (or lower) means the rows are replaced; any later page is appended.
                    fillData(list, page <= 1);
                    // A short page (fewer than 10 rows) is taken as the last one and turns
                    // load-more off; a full page keeps it on.
                    mListView.setPullLoadEnable(list.size() < PAGE_SIZE ? false
                            : true);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Errors only stop the indicators and show a message; the rows already loaded are
                // kept.
                T.showToast(MyUnionActivity.this, "网络异常", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position counts header rows too, so indexing mList with it would be shifted. Asking
        // the list view for the item goes through its own adapter instead.
        UnionEntity e = (UnionEntity) mListView.getItemAtPosition(position);
        // header and footer rows carry no entity
        if (e == null) {
            return;
        }
        Intent i = new Intent(this, UnionDetailActivity.class);
        // Only the phone number is passed to the detail screen.
        i.putExtra("phone", e.phone);
        startActivity(i);
    }
}
