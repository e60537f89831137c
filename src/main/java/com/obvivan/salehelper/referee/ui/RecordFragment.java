/*
 * Shows the customer records as a pull-to-refresh, load-more list, with a name search box and a
 * header button that opens IntroCustomerActivity. onCreateView inflates the layout and a separate
 * no-data view, loads the "referee" preferences that supply the token, and prepares the two
 * drawables later handed to the adapter. onResume calls onRefresh, which clears the search and
 * calls requestTabList in mode 0 for page 1. Mode 0 builds a new RecordAdapter over the shared
 * list field, and mode 1, from onLoadMore, appends to that same list, so a successful mode 0 load
 * must come first. Every response and error ends in stopList, so the list's refresh and load
 * indicators stop whichever gesture started the request.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.RecordAdapter;
import com.obvivan.salehelper.referee.entity.ReRecordInfos;
import com.obvivan.salehelper.referee.entity.ResArrayRecordnews;
import com.obvivan.salehelper.referee.entity.ResRecords;
import com.obvivan.salehelper.referee.entity.ResTabStatusDetails;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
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

public class RecordFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
    private TextView tvTitle;
    private LinearLayout topLayout;
    private TextView tvRight;

    private XListView xListView;
    private RelativeLayout noDataLayout;
    private ClearEditText etSearch;

    ResTabStatusDetails details;
    List<ResRecords> tabSdeLs;
    List<ReRecordInfos> infosMatch;
    List<ResRecords> tabSdeLsMatch;
    /**
     * One-based page number sent to the server; onLoadMore increments it, and a refresh, a search
     * or refershAllRecord resets it to 1.
     */
    private int page = 1;
    /**
     * When true, onLoadMore requests nothing, turns off pull-up loading and shows a toast; each
     * refresh or search resets it to false.
     */
    private boolean noData = false;
    /**
     * Status value passed to requestTabList; refershAllRecord sets it back to "10".
     */
    private String currentStatus = "10";
    private static final String TAG = "RecordFragment";
    /**
     * Search keyword sent as the "name" parameter; the search action sets it, and onRefresh and
     * refershAllRecord reset it to empty.
     */
    private String name = "";
    String message = "";

    /**
     * Both drawables get their bounds in onCreateView and are passed to every new RecordAdapter.
     */
    Drawable drawable;
    Drawable drawablePast;

    private RecordAdapter adapter;
    SharedPreferences spf;
    private PopupWindow pop;

    private TextView text1;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-data view is inflated on its own rather than found in the layout, because it is
        // added to the list as a header view.
        View view = inflater.inflate(R.layout.fragment_record, null);
        noDataLayout = (RelativeLayout) inflater.inflate(R.layout.in_no_data, null);
        // List header views take AbsListView.LayoutParams; MATCH_PARENT on both axes lets the
        // empty-state view fill the list area.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        noDataLayout.setLayoutParams(params);
        context = getActivity();
        spf = getActivity().getSharedPreferences("referee", Context.MODE_PRIVATE);

        initView(view);
        // A Drawable starts with zero-size bounds, so each one is sized to its minimum width and
        // height before the adapter receives it.
        drawablePast = getResources().getDrawable(R.drawable.ic_past_progress);
        drawablePast.setBounds(0, 0, drawablePast.getMinimumWidth(), drawablePast.getMinimumHeight());
        drawable = getResources().getDrawable(R.drawable.ic_unfinished_progress);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.ll_head_right).setOnClickListener(this);
        topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        xListView = (XListView) view.findViewById(R.id.jilu_detail_list);
        xListView.setXListViewListener(this);
        // Pull-up loading stays off until the first successful mode 0 load turns it on, so there
        // is no load-more before a first page exists.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        // The no-data header shows while no adapter is set; the first successful fresh load
        // removes it.
        xListView.addHeaderView(noDataLayout);
        xListView.setAdapter(null);

        tvTitle = (TextView) view.findViewById(R.id.tv_head_title);
        tvRight = (TextView) view.findViewById(R.id.tv_head_right);
        view.findViewById(R.id.ll_head_right).setOnClickListener(this);
        tvRight.setText("新增客户");
        tvTitle.setText("客户");

        etSearch = (ClearEditText) view.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and a blank keyword is
                // ignored so the current results stay. Returning false leaves the editor's default
                // action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    name = etSearch.getText().toString().trim();
                    if (!"".equals(name)) {
                        page = 1;
                        noData = false;
                        // A search restarts from page 1 in mode 0, so the results replace the list
                        // rather than being appended to it.
                        requestTabList(0, 1, currentStatus);
                    }
                }
                return false;
            }
        });
        tabSdeLsMatch = new ArrayList<ResRecords>();
        infosMatch = new ArrayList<ReRecordInfos>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_right:
                Intent mIntent = new Intent(getActivity(), IntroCustomerActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Shared between both request modes: mode 0 replaces it with a fresh page and mode 1 appends
     * later pages to it.
     */
    List<ResArrayRecordnews> list;

    /**
     * Posts a page request; mode 0 replaces the list and adapter, mode 1 appends to the existing
     * list, and any other mode sends nothing.
     */
    public void requestTabList(int mode, int page, String status) {
        DhNet dhNet = new DhNet();
        dhNet.setUrl("http://server.example/SalesServers1_0/properToken/queryRecStages.do?key=YOUR_API_KEY");
        Map<String, Object> map = new HashMap<String, Object>();
        // The session token saved in the "referee" preferences; an empty string is sent if none is
        // stored.
        map.put("token", spf.getString("token", ""));
        map.put("page", page);
        if (!"name".equals("")) {
            map.put("name", name);
        }
        // Page size of 10, sent as a string.
        map.put("size", "10");
        dhNet.setParams(map);
        // Caching is off, so each refresh or page request goes to the server.
        dhNet.useCache(CachePolicy.POLICY_NOCACHE);
        switch (mode) {
            case 0:
                // doPostInDialog shows a progress dialog with this text while the post runs;
                // doInUI then handles the response.
                dhNet.doPostInDialog("正在加载...", new NetTask(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        if (response.success) {
                            list = response.listData(ResArrayRecordnews.class);
                            xListView.removeHeaderView(noDataLayout);
                            xListView.setPullLoadEnable(true);
                            // A new adapter is built on each fresh load from the new list, both
                            // drawables and the two progress colours read from resources.
                            adapter = new RecordAdapter(context, list, drawablePast, drawable, getResources().getColor(R.color.progress_bar), getResources().getColor(R.color.progress_bar_gray));
                            xListView.setAdapter(adapter);
                            adapter.refershAdapter(list);
                            L.d(TAG, "tabSdeLs is not null!");

                        } else {
                            T.showToast(context, response.msg, Toast.LENGTH_SHORT);
                        }
                        // Runs on success and on failure, so the pull-to-refresh indicator never
                        // stays spinning.
                        stopList();
                    }

                    @Override
                    public void onError(Response response) {
                        // On a network failure, the indicators are stopped first and then a toast
                        // is shown.
                        super.onError(response);
                        stopList();
                        T.showToast(getActivity(), "网络异常", Toast.LENGTH_LONG);
                    }
                });
                break;
            case 1:
                dhNet.doPostInDialog("正在加载...", new NetTask(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        if (response.success) {
                            List<ResArrayRecordnews> xlist = response.listData(ResArrayRecordnews.class);
                            // Appends to the list from the last fresh load. For example, after a
                            // refresh (page 1) and two pull-ups, page is 3 and the list holds
                            // pages 1 to 3.
                            list.addAll(xlist);
                            adapter.updateList(list);
                            xListView.setPullLoadEnable(true);
                            L.d(TAG, "tabSdeLs is not null!");

                        } else {
                            T.showToast(context, response.msg, Toast.LENGTH_SHORT);
                        }
                        stopList();
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        stopList();
                        T.showToast(getActivity(), "网络异常", Toast.LENGTH_LONG);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        L.d(TAG, "下拉刷新数据");
        page = 1;
        // Clearing name and the search box makes a pull-down refresh show the unfiltered list
        // again.
        name = "";
        noData = false;
        if (etSearch != null) {
            etSearch.setText("");
        }
        requestTabList(0, 1, currentStatus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including on return from IntroCustomerActivity,
        // so a newly added customer appears.
        onRefresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12345 with RESULT_OK triggers a reload; any other result is ignored.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }


    @Override
    public void onLoadMore() {
        L.d(TAG, "上拉加载数据");
        L.d(TAG, "加载更多");
        // Each pull-up while noData is false requests the next page in mode 1. For example, page 1
        // becomes 2 and requestTabList(1, 2, ...) is called.
        if (!noData) {
            page++;
            requestTabList(1, page, currentStatus);
        } else {
            xListView.setPullLoadEnable(false);
            T.showToast(context, "没有更多数据了！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stops both indicators, since the response callbacks don't know whether a pull-down or a
     * pull-up started the request.
     */
    private void stopList() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }


    /**
     * Public reset that clears the search and status, sets the title to message, and reloads page
     * 1 in mode 0. tvTitle must already be set, so this works only after onCreateView.
     */
    public void refershAllRecord() {
        L.i(TAG, "推送刷新");
        page = 1;
        name = "";
        noData = false;
        if (etSearch != null) {
            etSearch.setText("");
        }
        currentStatus = "10";
        if (text1 != null) { // 没有状态筛选栏时 text1 为空
            text1.setBackgroundResource(R.drawable.icon_condition_selected);
        }
        message = "全部";
        tvTitle.setText(message);
        requestTabList(0, 1, currentStatus);
    }

}
