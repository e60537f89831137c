/*
 * Shows the commission records and totals for one month at a time, starting with the current
 * month. initView reads the current month and year. The left and right arrows then move the shown
 * month and keep a signed offset from the current month in step with it. requestTabList sends only
 * that offset to the server. Each reply replaces the list, the earned amount and the deal count,
 * and initData copies the two totals into the header text views. Pull-to-refresh repeats the
 * request for the same offset.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.CommissionAdapter;
import com.obvivan.salehelper.referee.entity.CommissionInfo;
import com.obvivan.salehelper.referee.entity.ResCommissionInfo;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.L;

/**
 * 佣金明细
 */
public class CommissionActivity extends BaseFragmentActivity implements View.OnClickListener,
        XListView.IXListViewListener  {

    private TextView tv_head_title;
    private TextView tv_head_left;
    private TextView tv_wallet_month;
    private TextView tv_wallet_year;
    private TextView tv_wallet_money;
    private TextView tv_wallet_sign_sum;
    private ImageView iv_wallet_left;
    private ImageView iv_wallet_right;

    private XListView xListView;
    private RelativeLayout noDataLayout;
    private CommissionAdapter adapter;

    /**
     * Created in setContentView and used by initView to inflate the no-data layout, so
     * setContentView has to run first.
     */
    private LayoutInflater inflater;

    /**
     * Null until the first reply arrives, then replaced by a new list on each reply.
     */
    private List<CommissionInfo> commissionInfoList;
    /**
     * Amount and deal count shown by initData. Both are kept as text and reset to "0" when a month
     * has no records.
     */
    private String reward = "0";
    private String sign_sum = "0";

    /**
     * Month (1 to 12) and four-digit year at the moment initView ran; the right arrow never moves
     * past them.
     */
    private int nowMonth;
    private int nowYear;
    /**
     * Month and year currently shown.
     */
    private int month;
    private int year;
    /**
     * Offset of the shown month from nowMonth: 0 for the current month and negative for earlier
     * ones, e.g. -2 two months back.
     */
    private int apart;
    private static final String TAG = "CommissionActivity";
    SharedPreferences spf;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mywallet_commission);

        inflater = LayoutInflater.from(this);
    }

    @Override
    public void initView() {

        findViewById(R.id.ll_head_left).setOnClickListener(this);

        xListView = (XListView) findViewById(R.id.commission_record_list);
        xListView.setXListViewListener(this);

        //开启下拉刷新，关闭上拉加载
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);

        //记录为空时的布局
        noDataLayout = (RelativeLayout)inflater.inflate(R.layout.in_no_data, null);

        tv_head_title = (TextView)findViewById(R.id.tv_head_title);
        tv_head_left = (TextView)findViewById(R.id.tv_head_left);
        Drawable navigationLeft = getResources().getDrawable(R.drawable.ic_back);
        navigationLeft.setBounds(0, 0, navigationLeft.getMinimumWidth(), navigationLeft.getMinimumHeight());
        tv_head_left.setCompoundDrawables(navigationLeft, null,null,null);
        tv_head_title.setText("佣金明细");

        tv_wallet_month = (TextView)findViewById(R.id.tv_wallet_commission_month);
        tv_wallet_year = (TextView)findViewById(R.id.tv_wallet_commission_year);
        tv_wallet_money = (TextView)findViewById(R.id.tv_wallet_commission_money);
        tv_wallet_sign_sum = (TextView)findViewById(R.id.tv_wallet_commission_sign_sum);
        iv_wallet_left = (ImageView)findViewById(R.id.iv_wallet_commission_left);
        iv_wallet_right = (ImageView)findViewById(R.id.iv_wallet_commission_right);

        iv_wallet_left.setOnClickListener(this);
        iv_wallet_right.setOnClickListener(this);

        // Same "referee" preferences file the other wallet screens open; its "token" entry goes
        // with every request.
        spf =getSharedPreferences("referee",Context.MODE_PRIVATE);

        Date date = new Date();
        // Date.getMonth is zero-based and getYear counts from 1900, so both are shifted to a
        // calendar month and a full year.
        nowMonth = date.getMonth()+1;
        nowYear = date.getYear()+1900;

        // 默认显示当前月钱包收益
        month = nowMonth;
        year = nowYear;
        tv_wallet_month.setText(month + "");	//月份
        tv_wallet_year.setText("/"+year);	//年份

        apart = 0;
        requestTabList(apart+"");	//佣金
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left:	//返回退出
                finish();
                break;
            case R.id.iv_wallet_commission_left:	//上一月收益查看

                // Going back from January wraps to December of the previous year; e.g. month 1
                // becomes month 12, year minus one, and apart goes from 0 to -1.
                if (month == 1) {
                    month = 12;
                    year = year - 1;
                } else {
                    month = month - 1;
                }
                apart = apart-1;
                tv_wallet_month.setText(month + "");	//月份显示
                tv_wallet_year.setText("/" + year);		//年份显示

                requestTabList(apart+"");		//请求相应信息并显示列表
                break;
            case R.id.iv_wallet_commission_right:	//下一月收益查看

                // Stops at the month initView recorded, so apart never goes above 0.
                if (month == nowMonth && year == nowYear) {
                    //已是当前月份，不再往后
                } else {
                    // From month 12 the next month is 1 of the following year. apart moves by one
                    // each step in either direction.
                    if (month == 12) {
                        month = 1;
                        year = year + 1;
                    } else {
                        month = month + 1;
                    }

                    apart = apart + 1;
                    tv_wallet_month.setText(month + "");	//月份显示
                    tv_wallet_year.setText("/" + year);		//年份显示
                    requestTabList(apart + "");			//请求相应信息并显示列表
                }
                break;
        }
    }

    /***
     *
     * @param monthOffset 相对当前月份的偏移量，如 0、-1、-2
     */
    public void requestTabList(String monthOffset){
        // Posts the token, the month offset and a fixed type field. The reply is parsed into
        // ResCommissionInfo and rebuilds both the list and the totals.
        DhNet net = new DhNet();
        net.setUrl("https://app.salesserver.example/SalesServers1_0/GetRewardDByR.do?key=YOUR_API_KEY");
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("token", spf.getString("token", ""));
        params.put("month", monthOffset);

        params.put("type", "0");
        net.setParams(params);
        net.useCache(CachePolicy.POLICY_ON_NET_ERROR);
        net.doPostInDialog("正在加载...", new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                ResCommissionInfo info = response.model(ResCommissionInfo.class);
                if (info == null) {	// 返回体为空或无法解析，按网络异常处理
                    onError(response);
                    return;
                }
                // Clears the old list before the reference is replaced.
                if (commissionInfoList != null) {
                    commissionInfoList.clear();
                }
                // Records are shown only when the result is "success", the count is positive and
                // the record list is non-empty; anything else is treated as an empty month.
                if (info.result.equals("success") && info.count > 0 && !info.record.isEmpty()) {
                    // Removes the no-data header left over from an earlier empty month.
                    xListView.removeHeaderView(noDataLayout);
                    commissionInfoList = info.record;

                    // The amount comes from the reply's request field and the deal count from its
                    // count field.
                    reward = info.request;
                    sign_sum = info.count + "";
                    initData();

                }else {
                    commissionInfoList = new ArrayList<CommissionInfo>();
                    L.d(TAG, "xListView.getHeaderViewsCount()==" + xListView.getHeaderViewsCount());
                    // The no-data layout is added only while the list has exactly one header.
                    // After one empty month the count is two, so repeated empty replies do not add
                    // it again.
                    if(xListView.getHeaderViewsCount()==1){
                        xListView.addHeaderView(noDataLayout);
                    }

                    reward="0";
                    sign_sum="0";
                    initData();
                }

                // A new adapter is built for each reply instead of updating the old one.
                adapter = new CommissionAdapter(mContext, commissionInfoList);
                xListView.setAdapter(adapter);

                stopList();// 停止列表数据加载

            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // Ends the pull-to-refresh animation on failure too, so the list does not stay in
                // its refreshing state.
                stopList();
                T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
            }
        });
    }
    @Override
    protected void initData() {
        super.initData();
        // Shows the amount after a currency sign and the deal count inside a fixed phrase. Both
        // hold the values from the last reply, or "0".
        tv_wallet_money.setText("￥ "+reward);
        tv_wallet_sign_sum.setText("已成交" + sign_sum + "套");
    }

    @Override
    public void onRefresh() {
        L.d(TAG, "下拉刷新数据");
        // Reloads the month currently shown, not the current month.
        requestTabList(""+apart);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Called after each reply and on error. Load-more is disabled in initView but is stopped here
     * as well.
     */
    private void stopList(){
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }
}
