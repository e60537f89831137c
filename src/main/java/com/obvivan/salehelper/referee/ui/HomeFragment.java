/*
 * Runs the home tab: a list of property listings with a header that holds an auto-scrolling ad
 * banner, a rotating notice line and five property-type shortcuts. On start it reads the chosen
 * city from preferences, then onRefresh requests the property types, the notices, the ads and the
 * first page of listings. Each network callback stores its result in a field (mTypeList, mNotices,
 * mAdList, mList), and click handlers read those fields later. Picking a new city in
 * ChooseProvinceActivity comes back through onActivityResult, which clears the listings and
 * reloads them and the ads for that city. Later pages are added through the load-more container
 * that initPtr wires up, or through XListView's onLoadMore.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.HouseInfoAdapter;
import com.obvivan.salehelper.referee.entity.AdInfo;
import com.obvivan.salehelper.referee.entity.HomeType;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.Notices;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.loadmore.LoadMoreContainer;
import com.obvivan.salehelper.referee.loadmore.LoadMoreHandler;
import com.obvivan.salehelper.referee.loadmore.LoadMoreListViewContainer;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.ShowImageUtils;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.AutoScrollViewPager;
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
import net.duohuo.dhroid.util.L;

/**
 * Acts as its own click listener for the title bar, the type shortcuts and the notice line, and as
 * the listener for pull-to-refresh, load-more and list item clicks.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String TAG = "HomeFragment";

    private View mRootView;

    /**
     * Sent as "districtPId" for listings and as "cityId" for ads; this default is replaced by the
     * stored "cityId" preference or by the id returned from the city picker.
     */
    private String cityId = "1171";
    private TextView titleNameView;
    private AutoScrollViewPager viewPageBanner;
    private RadioGroup adGroupView;
    /**
     * Header view inflated in onCreateView and added to the list, so the banner, notices and type
     * shortcuts scroll together with the listings.
     */
    private LinearLayout mBodyView;
    private ViewPageAdapter viewPageAdapter;
    private List<HomeType> mTypeList;
    /**
     * The same list object is handed to HouseInfoAdapter, so clearing or appending here changes
     * what the adapter shows; callers then notify or update the adapter.
     */
    private List<HouseInfo> mList;
    private List<AdInfo> mAdList;
    private List<Notices> mNotices;
    private HouseInfoAdapter listAdapter;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private XListView listView;
    private static final int PAGE_SIZE = 10;
    private TextSwitcher noticeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view holds the title bar, the XListView and the load-more container, which
        // initPtr looks up later.
        mRootView = inflater.inflate(R.layout.fragment_home, null);
        listView = (XListView) mRootView.findViewById(R.id.home_list);
        mBodyView = (LinearLayout) inflater.inflate(R.layout.home_head_layout, null);
        listView.addHeaderView(mBodyView);

        return mRootView;
    }


    /**
     * Looks up a view only inside the list header; the unchecked cast takes its type from the
     * variable it is assigned to, so a wrong target type fails only at runtime.
     */
    private <E extends View> E findBodyView(int id) {
        return (E) mBodyView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The "ChooseCity" preferences keep the last chosen city name and id; when none is stored,
        // the title shows the default city and cityId keeps its default.
        SharedPreferences sharedata = getActivity().getSharedPreferences(
                "ChooseCity", Context.MODE_PRIVATE);
        String city = sharedata.getString("city", null);
        if (sharedata.getString("cityId", null) != null) {
            cityId = sharedata.getString("cityId", null);
        }
        titleNameView = (TextView) mRootView.findViewById(R.id.home_title);
        if (city != null) {
            titleNameView.setText(city);
        } else {
            titleNameView.setText("合肥");
        }

        mRootView.findViewById(R.id.home_title_share).setOnClickListener(this);
        mRootView.findViewById(R.id.home_title_search).setOnClickListener(this);
        findBodyView(R.id.home_type_layout_1).setOnClickListener(this);
        findBodyView(R.id.home_type_layout_2).setOnClickListener(this);
        findBodyView(R.id.home_type_layout_3).setOnClickListener(this);
        findBodyView(R.id.home_type_layout_4).setOnClickListener(this);
        findBodyView(R.id.home_type_layout_5).setOnClickListener(this);
        titleNameView.setOnClickListener(this);
        noticeView = findBodyView(R.id.home_notice);
        noticeView.setOnClickListener(this);
        // The TextSwitcher needs a factory before any setText call, because it builds its two
        // child views from it; each switch then runs the show and hide animations set below.
        noticeView.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                View view = View.inflate(getActivity(), R.layout.notice_text_layout, null);
                return view;
            }
        });
        noticeView.setInAnimation(getActivity(), R.anim.show_text);
        noticeView.setOutAnimation(getActivity(), R.anim.hide_text);
        mList = new ArrayList<HouseInfo>();
        listAdapter = new HouseInfoAdapter(getActivity(), mList);
        listView.setAdapter(listAdapter);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // 先让listview不上拉加载更，根据具体情况改变改状态
        listView.setPullLoadEnable(false);

        // 广告页无数据填充

        List<AdInfo> list = new ArrayList<AdInfo>();
        // Two empty ads fill the banner until getAdData returns, so the pager and its indicator
        // have pages from the start.
        list.add(new AdInfo());
        list.add(new AdInfo());
        viewPageAdapter = new ViewPageAdapter(getActivity(), list);
        adGroupView = findBodyView(R.id.home_focus_group);
        adGroupView.removeAllViews();
        // 自动轮播的广告
        viewPageBanner = findBodyView(R.id.home_ad_view_pager);
        viewPageBanner.setCycleScroll(true);
        viewPageBanner.setAdapter(viewPageAdapter);
        viewPageBanner.setScrollDuration(800);
        // A short period here is replaced by 2000 ms once setBannerAdapter's posted runnable
        // starts scrolling.
        viewPageBanner.setScrollPeriod(100L);

        // 设置viewpagere
        setBannerAdapter(list);

        // 设置viewpager页面滑动监听事件
        viewPageBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Banner positions can exceed the number of ads because getCount may double it, so
                // the position is reduced modulo the real count; indicator ids match their
                // indexes, so e.g. 2 ads give 4 pages and page 3 checks button 1.
                adGroupView.check(position
                        % viewPageAdapter.getRealCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The list callbacks inside onRefresh use loadMoreListViewContainer, which initPtr
        // assigns, so initPtr must have run before any list response is handled.
        onRefresh();
        initPtr();
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 通过网络获取地产类型id
     */
    private void getTypeId() {
        // Fetches the property-type list whose names the shortcut clicks in onClick match; with
        // POLICY_ON_NET_ERROR a cached response is used when the request fails.
        DhNet dhNet = new DhNet("http://sales.example/SalesServers1_0/property/getEstateStates.do?key=YOUR_API_KEY");
        dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
        dhNet.doPost(new NetTask(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    mTypeList = response.listData(HomeType.class);
                } else {
                    T.showToast(getActivity(), response.msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Most branches open the search screen with this intent; the title click starts the city
        // picker and returns early, and the share and notice branches replace the intent.
        Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
        switch (v.getId()) {
            case R.id.home_title:
                Intent ChooseProvinceIntent = new Intent(
                        getActivity(),
                        ChooseProvinceActivity.class);
                // Request code 0 is the one onActivityResult checks for when the picker returns.
                startActivityForResult(ChooseProvinceIntent, 0);
                return;
            case R.id.home_title_share:
                // 跳转到分享佣金即引荐有礼

                intent = new Intent(getActivity(), IntroCustomerActivity.class);
                break;
            case R.id.home_type_layout_1:// 住宅
                // Finds the type whose name matches this shortcut and passes its id and name as
                // extras; if the types aren't loaded yet, a new fetch starts and the search screen
                // still opens, just without type extras.
                if (mTypeList != null && mTypeList.size() > 0) {
                    for (int i = 0; i < mTypeList.size(); i++) {
                        if (mTypeList.get(i).name.equals("住宅")) {// 住宅
                            intent.putExtra("typeId", mTypeList.get(i).id);
                            intent.putExtra("typeName", mTypeList.get(i).name);
                        }
                    }
                } else {
                    // 重新重网络获取一遍地产类型id
                    getTypeId();
                }
                break;
            case R.id.home_type_layout_2:// 商铺
                // The size checks rise by one per shortcut (more than 0, 1, 2, 3, 4 entries), so a
                // short type list also triggers a refetch instead of the search.
                if (mTypeList != null && mTypeList.size() > 1) {
                    for (int i = 0; i < mTypeList.size(); i++) {
                        if (mTypeList.get(i).name.equals("商铺")) {// 商铺
                            intent.putExtra("typeId", mTypeList.get(i).id);
                            intent.putExtra("typeName", mTypeList.get(i).name);
                        }
                    }
                } else {
                    // 重新重网络获取一遍地产类型id
                    getTypeId();
                }
                break;
            case R.id.home_type_layout_3:// 写字楼
                if (mTypeList != null && mTypeList.size() > 2) {
                    for (int i = 0; i < mTypeList.size(); i++) {
                        if (mTypeList.get(i).name.equals("写字楼")) {// 写字楼
                            intent.putExtra("typeId", mTypeList.get(i).id);
                            intent.putExtra("typeName", mTypeList.get(i).name);
                        }
                    }
                } else {
                    // 重新重网络获取一遍地产类型id
                    getTypeId();
                }
                break;
            case R.id.home_type_layout_4:// 公寓
                if (mTypeList != null && mTypeList.size() > 3) {
                    for (int i = 0; i < mTypeList.size(); i++) {
                        if (mTypeList.get(i).name.equals("公寓")) {// 公寓
                            intent.putExtra("typeId", mTypeList.get(i).id);
                            intent.putExtra("typeName", mTypeList.get(i).name);
                        }
                    }
                } else {
                    // 重新重网络获取一遍地产类型id
                    getTypeId();
                }
                break;
            case R.id.home_type_layout_5:// 别墅
                if (mTypeList != null && mTypeList.size() > 4) {
                    for (int i = 0; i < mTypeList.size(); i++) {
                        if (mTypeList.get(i).name.equals("别墅")) {// 别墅
                            intent.putExtra("typeId", mTypeList.get(i).id);
                            intent.putExtra("typeName", mTypeList.get(i).name);
                        }
                    }
                } else {
                    // 重新重网络获取一遍地产类型id
                    getTypeId();
                }
                break;
            case R.id.home_notice:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
                // noticesPosition is the index of the notice currently on screen, so the tap opens
                // that notice's URL; with no notices loaded nothing opens.
                if (mNotices != null && noticesPosition < mNotices.size()) {
                    intent.putExtra(WebViewActivity.LOADURL, mNotices.get(noticesPosition).log_announceurl);
                } else {
                    return;
                }
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the city picker's request (code 0) with result code 0 and returned data is handled;
        // any other result leaves the current city and list alone.
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                String resultCity = data.getStringExtra("city");
                cityId = data.getStringExtra("cityId");
                // The list is emptied before onRefresh so that it shows the loading dialog (used
                // only when mList is empty) and old-city rows disappear at once.
                mList.clear();
                listAdapter.notifyDataSetChanged();
                onRefresh();
                // Called explicitly because onRefresh fetches ads only while mAdList is empty, and
                // a city change needs that city's ads.
                getAdData();
                if (titleNameView != null) {
                    titleNameView.setText(resultCity);
                }
            }
        }
    }

    /**
     * 获取站内通知
     */
    private void getLastNoticeList() {
        SharedPreferences spf = getActivity().getSharedPreferences(
                "referee", Context.MODE_PRIVATE);
        // 参数
        Map<String, Object> params = new HashMap<String, Object>();
        // The token comes from the "referee" preferences; when none is stored an empty string is
        // sent.
        params.put("token", spf.getString("token", ""));
        params.put("page", 1);
        params.put("size", PAGE_SIZE);

        DhNet dhNet = new DhNet(HttpUrl.lastNoticeUrl, params);
        dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
        dhNet.doPost(new NetTask(getActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // Replaces the whole notice list and restarts the rotation from the current
                    // noticesPosition, which updateNotices wraps to 0 if the new list is shorter.
                    mNotices = response
                            .listData(Notices.class);
                    // 赋值
                    updateNotices();
                    if (mNotices != null && mNotices.size() > 0) {
                        noticeView.setText(" " + mNotices.get(0).log_title);
                    }
                } else {
                    T.showToast(getActivity(), response.msg, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Index into mNotices of the notice shown; advanced every 10 seconds by updateNotices and read
     * by the notice click.
     */
    private int noticesPosition = 0;
    /**
     * Created when the fragment is constructed, so its runnables run on that thread's looper;
     * onDestroy clears them.
     */
    private Handler noticesHandler = new Handler();

    /**
     * 公告循环展示
     */
    private void updateNotices() {
        // Wraps the index back to 0 once it runs past the end; e.g. with 3 notices the order is 0,
        // 1, 2, 0, and so on.
        if (mNotices != null && mNotices.size() > 0 && noticeView != null) {
            if (noticesPosition >= mNotices.size()) {
                noticesPosition = 0;
            }
            if (noticesPosition < mNotices.size()) {
                noticeView.setText(" " + mNotices.get(noticesPosition).log_title);
            }
        }
        // 只留一条轮播：公告再次加载时先取消上一条
        noticesHandler.removeCallbacksAndMessages(null);
        // Reschedules itself: each run moves to the next notice and calls updateNotices again,
        // which posts the next run 10 seconds later.
        noticesHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                noticesPosition++;
                updateNotices();
            }
        }, 10000);// 10秒刷新一次
    }

    // 设置广告banner

    public static class ViewPageAdapter extends PagerAdapter implements
            View.OnClickListener {

        /**
         * Ads shown by the banner; getCount and every modulo index are based on its size.
         */
        private List<AdInfo> mList;

        /**
         * One ImageView per page; the list only grows, so views from an earlier, longer ad list
         * stay here and are re-tagged.
         */
        private List<ImageView> mImageViews;

        /**
         * Marks the pages whose image load has already been started by instantiateItem; updateList
         * resets it to all false with a length of getCount.
         */
        private boolean[] show;

        private Context mContext;
        private DisplayImageOptions options;

        public ViewPageAdapter(Context context, List<AdInfo> list) {
            mContext = context;
            mImageViews = new ArrayList<ImageView>();
            updateList(list);
            // Failed or pending images show the default drawable, and loaded images are cached on
            // disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(
                            R.drawable.default_img)
                    .showImageOnFail(
                            R.drawable.default_img)
                    .cacheOnDisk(true).build();
        }

        /**
         * Makes sure there are getCount image views, detaches each from any old parent so the
         * pager can add it again, tags it with its ad and starts loading its image when the URL
         * isn't empty.
         */
        public void updateList(List<AdInfo> list) {
            mList = list;
            show = new boolean[getCount()];
            while (mImageViews.size() < getCount()) {
                ImageView img = new ImageView(mContext);
                img.setImageResource(R.drawable.default_img);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageViews.add(img);
            }
            for (int i = 0; i < mImageViews.size(); i++) {
                ImageView view = mImageViews.get(i);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The tag is the ad that onClick reads; i modulo the ad count maps doubled pages
                // back to ads, e.g. with 2 ads pages 2 and 3 get ads 0 and 1.
                view.setTag(mList.get(i % mList.size()));
                view.setOnClickListener(this);
                if (!TextUtils.isEmpty(mList.get(i % getRealCount()).url)) {
                    ShowImageUtils.show(
                            mList.get(i % getRealCount()).url,
                            view, options);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // The ad's type picks the target: types 1 and 3 load contents as a URL in the web
            // view, type 2 treats contents as a house id for the details screen, and type 0 opens
            // nothing.
            AdInfo info = (AdInfo) v.getTag();
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(WebViewActivity.WEBTYPE,
                    "advertising");
            intent.putExtra(
                    WebViewActivity.IS_NEED_FINISH, true);
            if (info.type == 1) {// 打开外链
                intent.putExtra(WebViewActivity.LOADURL, info.contents);
            } else if (info.type == 2) {// 通过地产id打开地产详情页
                // This replaces the web-view intent, so the web-view extras set above don't go to
                // the details screen.
                intent = new Intent(mContext, HouseDetailsActivity.class);
                intent.putExtra("HouseId",
                        info.contents);
            } else if (info.type == 3) {
                intent.putExtra(WebViewActivity.LOADURL, info.contents);
            }
            if (info.type != 0) {
                mContext.startActivity(intent);
            }
        }

        public int getRealCount() {
            return mList.size();
        }

        @Override
        public int getCount() {
            // Fewer than 4 ads are shown twice over: 1 ad gives 2 pages, 3 ads give 6, while 4 or
            // more give one page each.
            return mList.size() < 4 ? mList.size() * 2 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Starts an image load only on the first instantiation of a position; later calls
            // return the same view without loading again.
            if (!show[position]) {
                show[position] = true;
                ShowImageUtils.show(
                        mList.get(position % getRealCount()).url,
                        mImageViews.get(position), options);
            }
            return mImageViews.get(position);

        }

    }

    /**
     * 广告banner
     */
    private void setBannerAdapter(List<AdInfo> list) {
        L.e(TAG, "设置banner");
        // A new adapter replaces the old one each time, so the pager, image views and load flags
        // all start fresh for the new ad list.
        viewPageAdapter = new ViewPageAdapter(getActivity(), list);
        viewPageBanner.setAdapter(viewPageAdapter);
        updateRadioButton(list.size());
        adGroupView.setVisibility(View.VISIBLE);
        // Indicator buttons get ids equal to their index in updateRadioButton, so checking id 0
        // selects the first dot.
        adGroupView.check(0);

        // Scrolling starts in a posted runnable, after the current message finishes and the new
        // adapter is set, and then runs every 2000 ms.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewPageBanner.startScroll();
                viewPageBanner.setScrollPeriod(2000L);
            }
        });
    }

    private void updateRadioButton(int count) {
        // Adds dots until there are count children, each with id equal to its index so
        // onPageSelected can check a dot by ad index; dots aren't clickable, so they only show the
        // position.
        while (adGroupView.getChildCount() < count) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(adGroupView.getChildCount());
            button.setButtonDrawable(R.drawable.rd_home_banner_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Environments.dip2px(
                    getActivity(), 12.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(params);
            button.setFocusable(false);
            button.setFocusableInTouchMode(false);
            button.setClickable(false);
            adGroupView.addView(button);
        }
        // Extra dots from an earlier, longer ad list are hidden rather than removed; e.g. going
        // from 3 ads to 2 hides the third dot.
        for (int i = 0; i < adGroupView.getChildCount(); i++) {
            View view = adGroupView.getChildAt(i);
            view.setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 广告
     */
    private void getAdData() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cityId", cityId);
        // Ads depend on cityId, so this is re-run after a city change; on success the banner is
        // rebuilt from the returned list.
        DhNet dhNet = new DhNet("http://sales.example/SalesServers1_0/info/queryHeads.do?key=YOUR_API_KEY", map);

        dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
        dhNet.doPost(new NetTask(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    mAdList = response.listData(AdInfo.class);
                    setBannerAdapter(mAdList);
                } else {
                    T.showToast(getActivity(), response.msg, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Types, notices and ads are fetched only while missing or empty; the listings below are
        // fetched again on every refresh.
        if (mTypeList == null || mTypeList.size() == 0) {
            getTypeId();
        }
        if (mNotices == null || mNotices.size() == 0) {
            getLastNoticeList();
        }
        if (mAdList == null || mAdList.size() == 0) {
            getAdData();
        }

        // 获取地产列表

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("districtPId", cityId);
        // A refresh always asks for page 1, and its result replaces the whole list.
        map.put("page", 1);
        map.put("size", PAGE_SIZE);
        DhNet dhNet = new DhNet("http://sales.example/SalesServers1_0/property/GetPropertyInfos.do?key=YOUR_API_KEY", map);
        NetTask task = new NetTask(getActivity()) {

            @Override
            public void doInBackground(Response response) {

                if (response.success) {
                    // Runs before doInUI and only logs the raw JSON of a successful response.
                    Log.d("JG", response.jSON().toString());
                }
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                // The pull-to-refresh header is stopped in every outcome: success, failure reply
                // and network error.
                listView.stopRefresh();
                if (response.success) {
                    // 列表在主线程里换：适配器用的就是 mList，在工作线程里改会让 ListView 出错
                    List<HouseInfo> list = response
                            .listData(HouseInfo.class);
                    mList.clear();
                    mList.addAll(list);
                    listAdapter.updateList(mList);
                    // 是否有更多数据
                    boolean havaMore = mList.size() >= PAGE_SIZE ? true : false;
                    if (havaMore) {
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    } else {
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                } else {
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                    T.showToast(getActivity(), response.msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onError(Response response) {
                listView.stopRefresh();
                T.showToast(getActivity(),
                        "刷新失败", Toast.LENGTH_SHORT);
            }
        };
        // The blocking "loading" dialog is used only when the list is empty; a pull-to-refresh
        // over existing rows posts quietly.
        if (mList.size() > 0) {
            dhNet.doPost(task);
        } else {
            dhNet.doPostInDialog("正在加载...", task);
        }
    }

    @Override
    public void onLoadMore() {
        L.d(TAG, "加载更多");
        // 获取地产列表

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("districtPId", cityId);
        // The next page is derived from the rows already held: e.g. 20 rows with pages of 10
        // requests page 3.
        map.put("page", mList.size() / PAGE_SIZE + 1);
        map.put("size", PAGE_SIZE);
        DhNet dhNet = new DhNet("http://sales.example/SalesServers1_0/property/GetPropertyInfos.do?key=YOUR_API_KEY", map);
        dhNet.doPostInDialog(new NetTask(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                listView.stopRefresh();

                if (response.success) {
                    List<HouseInfo> list = response
                            .listData(HouseInfo.class);
                    mList.addAll(list);
                    listAdapter.updateList(mList);
                    // 是否有更多数据
                    boolean havaMore = list.size() >= PAGE_SIZE ? true : false;
                    listView.setPullLoadEnable(havaMore);
                } else {
                    T.showToast(getActivity(), response.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Response response) {
                listView.stopRefresh();
                T.showToast(getActivity(),
                        "刷新失败", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only after onActivityCreated, so resume before that is skipped;
        // scrolling stops again in onPause.
        if (viewPageBanner != null) {
            viewPageBanner.startScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewPageBanner != null) {
            viewPageBanner.stopScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁后停掉公告轮播
        noticesHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two list positions aren't listing rows, one of them being the header added in
        // onCreateView, so position p maps to mList index p - 2; e.g. position 2 opens
        // mList.get(0).
        if (position >= 2) {
            // 跳转到地产详情
            Intent intent = new Intent(getActivity(), HouseDetailsActivity.class);
            intent.putExtra("HouseId",
                    mList.get(position - 2).id);
            startActivity(intent);
        }

    }




    /**
     * Sets up the footer-based load-more used by the listings; it must run before the first list
     * response arrives, since those callbacks call loadMoreFinish on this container.
     */
    private void initPtr() {
        loadMoreListViewContainer = (LoadMoreListViewContainer) mRootView.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // 获取地产列表

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("districtPId", cityId);
                // Same page arithmetic as onLoadMore: rows held divided by the page size, plus
                // one.
                map.put("page", mList.size() / PAGE_SIZE + 1);
                map.put("size", PAGE_SIZE);
                DhNet dhNet = new DhNet("http://sales.example/SalesServers1_0/property/GetPropertyInfos.do?key=YOUR_API_KEY", map);
                dhNet.doPost(new NetTask(getActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        listView.stopRefresh();

                        if (response.success) {
                            List<HouseInfo> list = response
                                    .listData(HouseInfo.class);
                            // Appends to the shared list instead of replacing it, so earlier pages
                            // stay above the new rows.
                            mList.addAll(list);
                            listAdapter.updateList(mList);
                            // 是否有更多数据
                            boolean havaMore = list.size() >= PAGE_SIZE ? true : false;
                            if (havaMore) {
                                loadMoreListViewContainer.loadMoreFinish(false, true);
                            } else {
                                loadMoreListViewContainer.loadMoreFinish(false, false);
                            }
                        } else {
                            // On a failure reply the container is told to mark an error and that
                            // no more data is expected, while a refresh failure passes true for
                            // more data.
                            loadMoreListViewContainer.loadMoreFinish(true, false);
                            T.showToast(getActivity(), response.msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Response response) {
                        listView.stopRefresh();
                        T.showToast(getActivity(),
                                "刷新失败", Toast.LENGTH_SHORT);
                    }
                });

            }
        });


    }


}
