/*
 * Shows a pull-to-refresh list of properties fetched page by page from a server, lets the user
 * tick one to three of them, and posts each ticked property with the names and phones passed in
 * the launching Intent as one recommendation request. Three filter labels open a drop-down
 * PopupWindow. Its HouseAreaAdapter rows write the chosen id and position back into the activity
 * fields and query again in mode 2. requestHouseInfo is the single loading path: mode 0 replaces
 * the list, mode 1 appends, mode 2 replaces after a filter change, and every mode except 1 clears
 * the checked set. A successful recommendation stores the server's success and failure lists on
 * MyApplication, then opens RecommendInfoActivity.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.CommonAdapter;
import com.obvivan.salehelper.referee.entity.Areas;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.IntroduceReferee;
import com.obvivan.salehelper.referee.entity.ResHouseRecord;
import com.obvivan.salehelper.referee.entity.ResReferee;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.XListView;

import java.lang.reflect.Type;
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
 * Acts as its own click listener for the header and filter labels, and as the XListView pull
 * listener, so onRefresh and onLoadMore drive paging.
 */
public class ChooseHouseActivity extends BaseFragmentActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    private static String TAG = "ChoiceActivity";

    /**
     * Rebuilt by setAdapter on every full or filtered load; load-more only notifies it, so it must
     * already exist when mode 1 runs.
     */
    CommonAdapter<HouseInfo> cAdapter;
    MyApplication application;
    Gson gson;
    private SharedPreferences spf;
    private Context context;
    private XListView xListView;
    /**
     * Backing list for cAdapter. Full loads clear and refill it in place, while the empty-result
     * branch replaces it with a new list that the rebuilt adapter then wraps.
     */
    private List<HouseInfo> infoList;
    /**
     * Membership is tested with List.contains, so HouseInfo equality decides whether a reused row
     * shows as ticked.
     */
    private List<HouseInfo> checkInfoList;//被选中的Item

    /**
     * Set once a load-more page comes back empty; onLoadMore then only shows a toast until
     * onRefresh or a filter change resets it to false.
     */
    private boolean noData = false;

    /**
     * Starts from the stored 'district_id' preference, or empty when absent. It is replaced by the
     * id of the area picked in the popup and is sent with every list request.
     */
    private String district_id = "";
    /**
     * Page number starting at 1, sent to the server; reset to 1 by refresh and by every filter
     * change, and increased only by onLoadMore.
     */
    private int page = 1;

    /**
     * Kept in step with checkInfoList by the row click handler; the recommend button requires it
     * to be between 1 and 3.
     */
    private int checkNum = 0;//被选项的个数

    private RelativeLayout noDataLayout;

    private PopupWindow mPopupwinow;
    private View popView;

    private TextView tv_area;
    private TextView tv_pro;
    private TextView tv_price;

    private List<Areas> areaLs;
    private List<Areas> priceLs;
    private List<Areas> proLs;

    private ListView popGridView;
    /**
     * Index of the currently chosen option in each filter list, passed to HouseAreaAdapter so that
     * row is highlighted; all start at the first option.
     */
    private int areaPosition = 0;
    private int proportionPosition = 0;
    private int pricePosition = 0;

    /**
     * The value "0" is sent until a proportion or price option is picked.
     */
    private String proportion_id = "0";
    private String price_id = "0";

    private String default_district_id = "0";

    /**
     * Names and phones from the launching Intent; each list is joined with '|' into one string per
     * recommendation.
     */
    private ArrayList<String> checkNameList = null;
    private ArrayList<String> checkPhoneList = null;

    @Override
    public void setContentView() {
        // Reads the saved district, creates the filter and selection lists, and starts the first
        // full load of page 1 in mode 0.
        setContentView(R.layout.activity_choose_house);
        context = this;

        // The same 'referee' preferences also supply the token read in introduceAll.
        spf = getSharedPreferences("referee", Context.MODE_PRIVATE);
        district_id = spf.getString("district_id", "");
        default_district_id = district_id;

        areaLs = new ArrayList<Areas>();
        priceLs = new ArrayList<Areas>();
        proLs = new ArrayList<Areas>();

        checkInfoList = new ArrayList<HouseInfo>();
        gson = new Gson();

        // getProPri has an empty body, so proLs and priceLs remain the empty lists created above.
        getProPri();
        // 获取列表listview的数据信息
        requestHouseInfo(0, page);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The application object supplies the area filter options and later receives the
        // recommendation results.
        application = (MyApplication) getApplicationContext();
        areaLs = application.getAreaLs();

        // The launching Intent must carry extras with 'nameList' and 'phoneList'; both lists are
        // iterated when the recommendation is built.
        Bundle bundle = getIntent().getExtras();
        checkNameList = bundle.getStringArrayList("nameList");
        checkPhoneList = bundle.getStringArrayList("phoneList");
    }

    @Override
    public void initView() {

        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.ll_head_right).setOnClickListener(this);

        // The popup content is inflated once and reused; each popWindow call only swaps the
        // adapter on its list.
        popView = View.inflate(this, R.layout.popup_area_gridview, null);
        popGridView = (ListView) popView.findViewById(R.id.gv_area);
        // Shown as a list header only when a load returns nothing to display.
        noDataLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.in_no_data, null);
        tv_area = (TextView) findViewById(R.id.tv_house_area);
        tv_area.setOnClickListener(this);
        tv_pro = (TextView) findViewById(R.id.tv_house_proportion);
        tv_pro.setOnClickListener(this);

        tv_price = (TextView) findViewById(R.id.tv_house_price);
        tv_price.setOnClickListener(this);

        infoList = new ArrayList<HouseInfo>();
        checkInfoList = new ArrayList<HouseInfo>();

        TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
        TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
        TextView tvRight = (TextView) findViewById(R.id.tv_head_right);

        // setCompoundDrawables draws nothing without bounds, so the back icon is sized to its
        // minimum width and height first.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tvLeft.setCompoundDrawables(drawable, null, null, null);
        tvTitle.setText("选择");
        tvRight.setText("推荐");
        tvLeft.setText("");

        //初始化xlistview
        xListView = (XListView) findViewById(R.id.choice_list);
        //不允许加载更多
        xListView.setXListViewListener(this);
        // Load-more starts disabled and is switched on only after a full load returns more than
        // five items.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
    }

    @Override
    public void onClick(View v) {
        // Filter labels open the popup under the 'table' view with a type code (1 area, 2
        // proportion, 3 price) that HouseAreaAdapter uses to route the pick.
        switch (v.getId()) {
            case R.id.tv_house_area:
                if (areaLs != null) {
                    popWindow(findViewById(R.id.table), areaLs, 1, areaPosition);
                }
                break;
            case R.id.tv_house_proportion:
                if (proLs != null) {
                    popWindow(findViewById(R.id.table), proLs, 2, proportionPosition);
                }

                break;
            case R.id.tv_house_price:
                if (priceLs != null) {
                    popWindow(findViewById(R.id.table), priceLs, 3, pricePosition);
                }

                break;
            case R.id.ll_head_left:
                finish();
                break;
            case R.id.ll_head_right:
                // Row taps already cap selection at three, so the upper check is a second guard;
                // with nothing ticked, no request is sent.
                if (checkNum > 3) {
                    T.showToast(mContext, "一次最多只能选择3个楼盘!",Toast.LENGTH_LONG);
                    return;
                } else if (checkNum < 1) {
                    T.showToast(mContext, "至少选择1个楼盘!",Toast.LENGTH_LONG);
                    return;
                }
                introduceAll(checkNameList, checkPhoneList);
                break;
        }
    }

    /**
     * Ends both the refresh and load-more indicators; called at the end of each success and error
     * callback below.
     */
    private void stopList() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Builds a fresh CommonAdapter bound to the infoList field and attaches it to the XListView.
     */
    private void setAdapter(List<HouseInfo> lsList) {
        cAdapter = new CommonAdapter<HouseInfo>(mContext, infoList, R.layout.item_choice) {

            @Override
            public void convert(com.obvivan.salehelper.referee.adapter.ViewHolder holder, final HouseInfo item, int position) {
                //处理复选框
                final CheckBox box = (CheckBox) holder.getView(R.id.check_choice);
                box.setChecked(checkInfoList.contains(item));// 复用的行按所选楼盘显示勾选
                //处理图片
                holder.disPlayImg(R.id.iv_house, item.image_url);

                // brokerage_type "0" shows a fixed amount with the yuan unit, "1" shows the
                // percentage text as given.
                if ("0".equals(item.brokerage_type)) {
                    holder.setTextForHtml(R.id.tv_award, "red", "佣金 ", item.brokerage, "元");
                } else if ("1".equals(item.brokerage_type)) {
                    holder.setTextForHtml(R.id.tv_award, "red", "佣金 ", item.brokerage_percent, "");
                } else {
                    holder.setText(R.id.tv_award, "");// 其他类型不显示佣金，复用的行不留上一个楼盘的
                }
                // A price still to be fixed is shown without the per-square-metre unit.
                if (item.price.equals("待定")) {
                    holder.setTextForHtml(R.id.tv_price, "red", "均价 ", item.price, "");
                } else {
                    holder.setTextForHtml(R.id.tv_price, "red", "均价 ", item.price, "元/平米");
                }


                holder.setText(R.id.tv_houses, item.property_name);
                holder.setTextBefore(R.id.tv_house_source, true, "房源：", item.house_resources);
                holder.setTextMiddle(R.id.tv_siguped, "", "已报名 ", item.referee_sum, "人");

                // The whole row handles taps, not the checkbox. The listener is reattached on
                // every bind, so a reused row acts on the item it currently shows.
                holder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isChecked = box.isChecked();
                        // checkNum > 2 means three are already chosen, so only unticking is
                        // allowed. Example: with 3 ticked, tapping an unticked row shows the toast
                        // and changes nothing, while tapping a ticked row drops the count to 2.
                        if (checkNum > 2 && !isChecked) {
                            T.showToast(context, "一次最多只能选择3个楼盘!",Toast.LENGTH_LONG);
                        } else {
                            if (isChecked) {
                                checkNum--;
                                checkInfoList.remove(item);
                            } else {
                                checkNum++;
                                checkInfoList.add(item);
                            }
                            // The box is toggled after the list update, so isChecked above holds
                            // the state from before the tap.
                            box.toggle();
                        }
                    }
                });

            }
        };
        xListView.setAdapter(cAdapter);
    }

    @Override
    public void onRefresh() {
        // Resets paging and the end-of-data flag, then reloads page 1 in mode 0, which also clears
        // the current selection.
        page = 1;
        noData = false;
        requestHouseInfo(0, page);
    }

    @Override
    public void onLoadMore() {
        L.d(TAG, "加载更多");
        // Requests the next page in append mode; once noData is set, only the toast is shown and
        // page stays unchanged.
        if (!noData) {
            page++;
            requestHouseInfo(1, page);
        } else {
            T.showToast(mContext, "没有更多数据了！",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds one IntroduceReferee per checked property, each carrying the same joined names and
     * phones, and posts them as JSON together with the stored token.
     */
    private void introduceAll(List<String> nameList, List<String> phoneList) {

        String name = "";
        String phone = "";
        String nameC = "";
        String phoneC = "";
        Map<String, Object> map = new HashMap<String, Object>();
        List<IntroduceReferee> ls = new ArrayList<IntroduceReferee>();

        String token = spf.getString("token", "");

        // Each entry is followed by '|', and the trailing separator is cut off below. Example:
        // ["a","b"] gives "a|b|", then "a|b"; an empty list leaves nameC as "".
        for (String nameItem : nameList) {
            name += nameItem + "|";
        }
        for (String phoneItem : phoneList) {
            phone += phoneItem + "|";
        }

        if (name.endsWith("|")) {
            nameC = name.substring(0, name.lastIndexOf("|"));
        }
        if (phone.endsWith("|")) {
            phoneC = phone.substring(0, phone.lastIndexOf("|"));
        }

        for (int i = 0; i < checkInfoList.size(); i++) {
            IntroduceReferee referee = new IntroduceReferee();
            referee.name = nameC;
            referee.phone = phoneC;
            referee.developer_id = checkInfoList.get(i).developer_id;
            referee.property_id = checkInfoList.get(i).id;
            ls.add(referee);
        }
        // The referee list is sent as a single JSON string parameter rather than as separate form
        // fields.
        map.put("recommandInfo", gson.toJson(ls));
        map.put("token", token);

        L.i(TAG, "传递数据：" + gson.toJson(ls));
        DhNet dhNet = new DhNet("http://app.example/SalesServers1_0/properToken/addPropertyInfos.do?key=YOUR_API_KEY");
        dhNet.setParams(map);
        dhNet.doPostInDialog("推荐中..", new NetTask(mContext) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                L.d(TAG, response.plain());
                try {
                    String jsonData = response.plain();
                    // The reply is parsed as a list of two lists: index 0 is stored as the
                    // successes and index 1 as the failures. An empty list is stored in place of
                    // either one when it is null or empty.
                    Type type = new TypeToken<List<List<ResReferee>>>() {
                    }.getType();
                    List<List<ResReferee>> lsRefer = gson.fromJson(jsonData, type);
                    if (lsRefer != null && lsRefer.size() > 0) {
                        if (lsRefer.get(0) != null && lsRefer.get(0).size() > 0) {
                            application.setSuccessLs(lsRefer.get(0));
                        } else {
                            application.setSuccessLs(new ArrayList<ResReferee>());
                        }
                        if (lsRefer.get(1) != null && lsRefer.get(1).size() > 0) {
                            application.setFaildLs(lsRefer.get(1));
                        } else {
                            application.setFaildLs(new ArrayList<ResReferee>());
                        }

                        // Finishing after starting RecommendInfoActivity removes this screen from
                        // the back stack.
                        Intent intent = new Intent(mContext, RecommendInfoActivity.class);
                        intent.putExtra("backStr", "推荐");
                        startActivity(intent);
                        finish();
                    } else {
                        T.showToast(mContext, "推荐失败!",Toast.LENGTH_SHORT);
                    }


                } catch (Exception e) {
                    // Any parse or indexing failure is only logged, so the user sees no message
                    // and stays on this screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(mContext, "网络异常",Toast.LENGTH_LONG);
            }

        });
    }

    /**
     * 获取楼盘列表listview的数据信息
     */
    private void requestHouseInfo(final int mode, final int page) {
        if (mode != 1) {// 加载更多保留已选的楼盘
            checkInfoList.clear();
            checkNum = 0;
        }
        // Filters and page go as form parameters; size asks for 10 items per page.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("district_id", district_id);
        params.put("proportion_id", proportion_id);
        params.put("price_id", price_id);
        params.put("property", "");
        params.put("page", page);
        params.put("size", "10");

        DhNet dhNet = new DhNet("http://app.example/SalesServers1_0/GetPropertyInfos.do?key=YOUR_API_KEY&customization_token=0", params);
        // With this cache policy the callback can run once with a cached reply and again with the
        // network reply. Modes 0 and 2 rebuild the list each time, so the later call overwrites
        // the earlier one.
        dhNet.useCache(CachePolicy.POLICY_CACHE_AndRefresh);
        switch (mode) {
            case 0:
                /**
                 * 刷新
                 */
                dhNet.doPostInDialog("正在加载...", new NetTask(mContext) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        ResHouseRecord record = response.model(ResHouseRecord.class);
                        // The reply's list holds two groups, shown in order, index 0 then index 1.
                        // Data is shown when group 0 is non-empty, or when the result is "success"
                        // with count above 0 and group 1 non-empty.
                        if ((record.result.equals("success") && record.count > 0 && !record.list.get(1).isEmpty()) || !record.list.get(0).isEmpty()) {
                            xListView.removeHeaderView(noDataLayout);
                            infoList.clear();
                            infoList.addAll(record.list.get(0));
                            infoList.addAll(record.list.get(1));
                            // More than five items enables load-more. Example: 10 items turns it
                            // on, while 4 items turns it off and hides the footer.
                            if (infoList.size() > 5) {
                                xListView.setPullLoadEnable(true);
                            } else {
                                xListView.setPullLoadEnable(false);
                                xListView.showFooterView(false);
                            }
                        } else {
                            infoList = new ArrayList<HouseInfo>();
                            // The no-data header is added only while exactly one header is
                            // present, so repeated empty replies do not stack it.
                            if (xListView.getHeaderViewsCount() == 1) {
                                xListView.addHeaderView(noDataLayout);
                                xListView.showFooterView(false);
                                xListView.setPullLoadEnable(false);
                            }
                        }
                        setAdapter(infoList);
                        stopList();
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        stopList();
                        T.showToast(mContext, "网络异常",Toast.LENGTH_LONG);
                    }
                });
                break;
            case 1:
                /**
                 * 加载更多
                 */
                dhNet.doPostInDialog("正在加载...", new NetTask(mContext) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        if (transfer == 1) return;// 只追加网络结果：先到的缓存是同一页，再追加会重复
                        ResHouseRecord record = response.model(ResHouseRecord.class);
                        // Later pages append only group 1. An empty group or a non-success result
                        // marks the end of data and turns load-more off.
                        if (record.result.equals("success") && record.count > 0 && !record.list.get(1).isEmpty()) {
                            infoList.addAll(record.list.get(1));
                            cAdapter.notifyDataSetChanged();
                            if (infoList.size() > 5) {
                                xListView.setPullLoadEnable(true);
                            } else {
                                xListView.setPullLoadEnable(false);
                                xListView.showFooterView(false);
                            }
                        } else {
                            noData = true;
                            T.showToast(mContext, "没有更多数据了！",Toast.LENGTH_SHORT);
                            xListView.showFooterView(false);
                            xListView.setPullLoadEnable(false);//不需要再加载更多
                        }
                        stopList();
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        stopList();
                        T.showToast(mContext, "网络异常",Toast.LENGTH_LONG);
                    }
                });
                break;
            case 2:
                /**
                 * 根据条件查询
                 */
                dhNet.doPostInDialog("正在加载...", new NetTask(mContext) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {

                        ResHouseRecord record = response.model(ResHouseRecord.class);
                        // Same test as a refresh, except it checks that errorMsgs is null instead
                        // of count. On success it leaves load-more as the last refresh set it.
                        if ((record.result.equals("success") && record.errorMsgs == null && !record.list.get(1).isEmpty()) || !record.list.get(0).isEmpty()) {
                            xListView.removeHeaderView(noDataLayout);
                            infoList.clear();
                            infoList.addAll(record.list.get(0));
                            infoList.addAll(record.list.get(1));
                        } else {
                            infoList = new ArrayList<HouseInfo>();
                            L.w(TAG, "nodata");
                            if (xListView.getHeaderViewsCount() == 1) {
                                xListView.addHeaderView(noDataLayout);
                                xListView.showFooterView(false);
                                xListView.setPullLoadEnable(false);
                            }
                        }
                        setAdapter(infoList);
                        cAdapter.notifyDataSetChanged();
                        stopList();
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        stopList();
                        T.showToast(mContext, "网络异常",Toast.LENGTH_LONG);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void getProPri() {
    }

    //*****popupwindows设置*****
    protected void closePop() {
        L.d("ChooseHouseActivity", "关闭popupwindow");
        mPopupwinow.dismiss();
    }

    /**
     * A new PopupWindow is created on each open, as wide as the anchor and dropped below it. The
     * transparent background together with outside-touchable lets a tap outside close it.
     */
    private void popWindow(View anchor, List<Areas> data, int type, int position) {
        HouseAreaAdapter areaAdapter = new HouseAreaAdapter(data, type, position);//数据更新
        popGridView.setAdapter(areaAdapter);

        mPopupwinow = new PopupWindow(popView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupwinow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupwinow.setFocusable(true);
        mPopupwinow.setOutsideTouchable(true);
        mPopupwinow.setAnimationStyle(R.style.popupWindowAnim);
        mPopupwinow.showAsDropDown(anchor);
    }

    /**
     * Lists one filter's options and highlights the row at selectPosition; type 1, 2 or 3 selects
     * which filter a tap updates.
     */
    class HouseAreaAdapter extends BaseAdapter {

        private List<Areas> list;
        private int type;
        private int selectPosition;

        public HouseAreaAdapter(List<Areas> list, int type, int selectPosition) {
            super();
            this.list = list;
            this.type = type;
            this.selectPosition = selectPosition;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so the highlight
            // background is never carried over to another option.
            ViewHolder holder = new ViewHolder();
            View view = View.inflate(context, R.layout.item_popwindow_gridview, null);
            view.setTag(holder);

            Areas h = list.get(position);
            holder.tvname = (TextView) view.findViewById(R.id.tv_grid);
            holder.tvname.setText(h.name);
            // The position is stored as the tag so the click handler can find the tapped option.
            holder.tvname.setTag(position);

            switch (type) {
                case 1:
                    if (selectPosition == position) {
                        holder.tvname.setBackgroundResource(R.drawable.icon_condition_selected);
                    }
                    break;
                case 2:
                    if (selectPosition == position) {
                        holder.tvname.setBackgroundResource(R.drawable.icon_condition_selected);
                    }
                    break;
                case 3:
                    if (selectPosition == position) {
                        holder.tvname.setBackgroundResource(R.drawable.icon_condition_selected);
                    }
                    break;
            }
            holder.tvname.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the option index back from the tag and records it as that filter's
                    // selected position. It then applies the option's id and name.
                    int position = (Integer) v.getTag();
                    Areas h = list.get(position);
                    closePop();
                    switch (type) {
                        case 1:
                            areaPosition=position;//当前选择的位置
                            setByConditionArea(h.id, h.name);
                            break;
                        case 2:
                            proportionPosition=position;
                            setByConditionPro(h.id, h.name);
                            break;
                        case 3:
                            pricePosition=position;
                            setByConditionPri(h.id, h.name);
                            break;
                    }
                }
            });
            return view;
        }
    }

    static class ViewHolder {
        TextView tvname;
    }

    /**
     * Each condition setter stores the new filter id and shows its name on the label. It then
     * resets paging and the end flag and reloads page 1 in mode 2; the other filters keep their
     * ids, so the filters combine.
     */
    private void setByConditionArea(String area_id, String area_name) {//地区
        district_id = area_id;
        tv_area.setText(area_name);
        noData = false;
        page = 1;
        requestHouseInfo(2, page);
    }

    /**
     * Proportion filter, following the same steps as the area setter.
     */
    private void setByConditionPro(String pro_id, String pro_name) {//户型
        proportion_id = pro_id;
        tv_pro.setText(pro_name);
        noData = false;
        page = 1;
        requestHouseInfo(2, page);
    }

    /**
     * Price filter, following the same steps as the area setter.
     */
    private void setByConditionPri(String pri_id, String pri_name) {// 价格
        price_id = pri_id;
        tv_price.setText(pri_name);
        noData = false;
        page = 1;
        requestHouseInfo(2, page);
    }
}
