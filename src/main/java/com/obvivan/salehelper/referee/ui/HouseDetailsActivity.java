/*
 * Shows the details of one property fetched from the server, and lets the user refer a customer or
 * share the listing. setContentView reads the "HouseId" extra, builds the image options, then
 * posts the request. On success the response is stored in list, and 200 ms later its fields fill
 * the views set up in initView, and the two image pagers get their adapters. Tapping a page in
 * either pager opens the full image list in CheckImageActivity. A touch listener on the scroll
 * view shows or hides the ll_touch_ll bar when the scroll position crosses a threshold that
 * onWindowFocusChanged computes. Share results return through a Handler that shows toasts.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.Constants;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.ResHousedet;
import com.obvivan.salehelper.referee.entity.ReslabelLines;
import com.obvivan.salehelper.referee.entity.Share;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.DateUtils;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.MyScrollView;
import com.obvivan.salehelper.referee.widget.ShareDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.L;

public class HouseDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String IS_DEL_HOUSE = "is_del_house";
    private static final String TAG = "HouseDetailsActivity";
    /**
     * Holds only the HouseInfo passed in the "housedetails" extra, so it has exactly one element,
     * and that element may be null if the extra is missing.
     */
    private List<HouseInfo> houseInfoLs;
    private MyApplication application;
    Constants constants;
    private ViewPager viewPager, viewPager2;

    /**
     * Display options for the first pager, which shows property images. The second pager uses
     * options instead.
     */
    DisplayImageOptions bannerOptions;
    @Override
    public void setContentView() {
    	// Created before the request is posted, so the response callback always has an object to
    	// write the id and name into.
    	loadedHouse = new HouseInfo();
    	constants=Constants.getInstance();
        setContentView(R.layout.activity_house_details);
        application = (MyApplication) getApplicationContext();
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        // The launching intent must carry extras with "HouseId". If the intent has no extras
        // bundle, getExtras() returns null and this line throws.
        String HouseId =intent.getExtras().getString("HouseId");
        // Both option sets are built before the request so they are ready when the delayed
        // callback creates the adapters that use them.
        setOptions();
        setBannerOptions();
        getHouseDetails(HouseId);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        houseInfoLs = new ArrayList<HouseInfo>();
        houseInfo = (HouseInfo) getIntent().getExtras().getSerializable("housedetails");
        houseInfoLs.add(houseInfo);
        // getStringExtra returns null when "areaid" is absent, so the "0" default survives only if
        // this method is never called.
        district_id = getIntent().getStringExtra("areaid");
    }

    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Stays null until a request succeeds. onClick relies on this to block the referral and share
     * actions while the data is missing.
     */
    ResHousedet list;

    public void getHouseDetails(String HouseId) {


        Map<String,Object> params = new HashMap<String,Object>();
        // The request body carries only the property id, under the key "id".
        params.put("id", HouseId);
        DhNet dhNet = new DhNet("http://app.salesapp.example/SalesServers1_0/property/getGetPropertyInfo.do?key=YOUR_API_KEY",params);
        // Caching is disabled, so each opening of the screen fetches fresh details.
        dhNet.useCache(CachePolicy.POLICY_NOCACHE);
        // The request runs behind a loading dialog. doInUI gets the outcome, and onError handles
        // failures at the network level.
        dhNet.doPostInDialog("正在加载...",new NetTask(HouseDetailsActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success){

                    // Stores the parsed model in the field, so onClick and shareMsg can read it
                    // later.
                    list = response.modelData(ResHousedet.class);
                    // Filling the views is delayed 200 ms on a Handler tied to the current thread.
                    // The view fields set in initView must be assigned by the time this runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadedHouse.id =list.id;
                            loadedHouse.property_name=list.name;
                            tvTitle.setText(list.name);
                            // Both award labels show the same priceRemark. Appending "" turns a
                            // null value into the text "null" instead of passing null.
                            tv_award.setText(list.priceRemark + "");
                            tv_award_two.setText(list.priceRemark + "");
                            tvAlreRefer.setText(list.refereeSum);
                            tvAlreRefer2.setText(list.remainMoney);

                            // The HTML fields are rendered with Html.fromHtml only when they are
                            // non-null, because fromHtml needs a string. When a field is null, the
                            // view keeps its layout text.
                            if (list.sellingPoint!=null) {
                                tvxiangmumaidian.setText(Html.fromHtml(list.sellingPoint));
                            }
                            if (list.tkArtifice!=null) {
                                tvtuijianjiqiao.setText(Html.fromHtml(list.tkArtifice));
                            }
                            // Builds two lines joined by CRLF: the reward for a successful
                            // referral, then the discount amount followed by the currency unit.
                            youhuizengce.setText("成功推荐客户赚:"+list.priceRemark +"\r\n"+"乐房另补贴客户购房基金"+list.discountPrice+"元");
                            tv_price.setText(list.price);
                            // openTime is parsed as a long and formatted by DateUtils. A value
                            // that is not empty but not numeric throws NumberFormatException here.
                            if (!TextUtils.isEmpty(list.openTime)) {
                                open_time.setText("开盘时间：" + DateUtils.getCurrYearMonthDay(Long.parseLong(list.openTime)));
                            }
                            estate_state.setText("物业状态：" + list.estateNames);
                            adress_tv.setText("楼盘地址：" + list.address);
                            if (list.rewardPolicy!=null) {
                                tvyongjinzhengce.setText(Html.fromHtml(list.rewardPolicy));
                            }
                            house_resources.setText("在售房源：" + list.houseResources);
                            // Shows up to four labels in order. With three labels, batton1 to
                            // batton3 become visible and batton4 keeps its layout visibility.
                            // Labels beyond the fourth are ignored, and batton5 is never filled.
                            // labelLines must not be null.
                            if (list.labelLines.size()>0){
                                batton1.setText(list.labelLines.get(0).name);
                                batton1.setVisibility(View.VISIBLE);
                                if (list.labelLines.size()>1){
                                    batton2.setText(list.labelLines.get(1).name);
                                    batton2.setVisibility(View.VISIBLE);
                                    if (list.labelLines.size()>2){
                                        batton3.setText(list.labelLines.get(2).name);
                                        batton3.setVisibility(View.VISIBLE);
                                        if (list.labelLines.size()>3){
                                            batton4.setText(list.labelLines.get(3).name);
                                            batton4.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            // isDeposit must not be null. The value "1" puts drawable1 on top of
                            // the button, and any other value leaves the button unchanged.
                            if (list.isDeposit.equals("1")) {
                                btsfdsftg.setCompoundDrawables(null, drawable1, null, null);
                            }

                            // Both lists are the response model's own lists, so adding a
                            // placeholder below changes the model itself.
                            lsImg2=list.houseimageLines;
                            lsImg = list.propertyImageLines;
                            // The count is taken before any placeholder is added, so an empty list
                            // shows 0 and not 1.
                            referee_sum_tv.setText("" + lsImg.size());
                            // An empty list gets one entry with an empty url, so the pager still
                            // has one page. The empty url also makes that page's click handler do
                            // nothing.
                            if (lsImg.size() == 0) {
                                ReslabelLines img = new ReslabelLines();
                                img.url = "";
                                lsImg.add(img);
                            }
                            if (lsImg2.size()==0){
                                ReslabelLines img = new ReslabelLines();
                                img.url = "";
                                lsImg2.add(img);
                            }

                            // New adapters are built only here, after the data and placeholders
                            // are in place. Until then the pagers have no adapter.
                            IntroductionAdapter adapter = new IntroductionAdapter(HouseDetailsActivity.this, lsImg);
                            viewPager.setAdapter(adapter);

                            IntroductionAdapter2 adapter2= new IntroductionAdapter2(HouseDetailsActivity.this, lsImg2);
                            viewPager2.setAdapter(adapter2);

                        }
                    }, 200);


                }else {
                    // On a reply that is not a success, the server's message is shown and list
                    // stays as it was (null on the first load).
                    T.showToast(HouseDetailsActivity.this,response.msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Response response) {
                // The parent's handling runs first, then a long toast reports a network error.
                super.onError(response);
                T.showToast(HouseDetailsActivity.this, "网络异常", Toast.LENGTH_LONG);
            }
        });


    }

    private HouseInfo houseInfo,loadedHouse;
    TextView tvTitle;
    private TextView tv_price, tv_award, tv_award_two, tvAlreRefer,tvAlreRefer2, referee_sum_tv;
    private TextView adress_tv, estate_state, open_time, house_resources, tvyongjinzhengce;
    private Button batton1, batton2, batton3, batton4, batton5, btintro2,btsfdsftg;
    private LinearLayout llTouch;

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.ll_head_right).setOnClickListener(this);
        TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
        tvxiangmumaidian=(TextView)findViewById(R.id.tv_xiangmumaidian);
        tvtuijianjiqiao=(TextView)findViewById(R.id.tv_tuijianjiqiao);
        youhuizengce=(TextView)findViewById(R.id.youhuizengce);
        tvTitle = (TextView) findViewById(R.id.tv_head_title);
        batton1 = (Button) findViewById(R.id.bt_house_details1);
        batton2 = (Button) findViewById(R.id.bt_house_details2);
        batton3 = (Button) findViewById(R.id.bt_house_details3);
        batton4 = (Button) findViewById(R.id.bt_house_details4);
        batton5 = (Button) findViewById(R.id.bt_house_details5);
        btsfdsftg = (Button) findViewById(R.id.bt_sfdsftg);
        TextView tvRight = (TextView) findViewById(R.id.tv_head_right);
        // setCompoundDrawables draws nothing unless bounds are set, so each drawable gets its
        // bounds first.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable1 = getResources().getDrawable(R.drawable.ic_dsfzjtg);
        // drawable1 is sized to the back icon's minimum width and height, not its own, so both
        // icons appear at the same size.
        drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable, null, null, null);
        tvRight.setBackgroundResource(R.drawable.icon_share);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rg = (RadioGroup) findViewById(R.id.home_focus_group);
        //滑动详情界面
        viewPager2 = (ViewPager) findViewById(R.id.viewpager2);
        rg2 = (RadioGroup) findViewById(R.id.introduct_rg2);
        pullToZoomScrollView = (MyScrollView) findViewById(R.id.ptzs);
        // Shows ll_touch_ll once the scroll position passes myViewTop and hides it again above
        // that line. isGond records whether it is hidden, so visibility changes only when the line
        // is crossed.
        pullToZoomScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_MOVE) {

                    // Example: if llTouch top is 800, myViewTop is 850. A scrollY of 900 while
                    // isGond is true shows the bar and sets isGond to false. Exactly 850 matches
                    // neither test, so nothing changes.
                    if (isGond&&pullToZoomScrollView.getScrollY()>myViewTop){
                        findViewById(R.id.ll_touch_ll).setVisibility(View.VISIBLE);
                        isGond=false;
                    }
                    if (!isGond&&pullToZoomScrollView.getScrollY()<myViewTop){
                        isGond=true;
                        L.e(TAG, "" + findViewById(R.id.ll_touch_ll).getVisibility() + "");
                        findViewById(R.id.ll_touch_ll).setVisibility(View.GONE);
                    }
                }

                if (event.getAction()==MotionEvent.ACTION_UP){
                    currentScroll=pullToZoomScrollView.getScrollY();
                    // The view can keep scrolling after the finger lifts, so the same check runs
                    // again 500 ms later against the position the scroll settled at.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isGond&&pullToZoomScrollView.getScrollY()>myViewTop){
                                findViewById(R.id.ll_touch_ll).setVisibility(View.VISIBLE);
                                isGond=false;
                            }
                            if (!isGond && pullToZoomScrollView.getScrollY() < myViewTop) {
                                isGond = true;
                                L.e(TAG, "" + findViewById(R.id.ll_touch_ll).getVisibility() + "");
                                findViewById(R.id.ll_touch_ll).setVisibility(View.GONE);
                            }
                        }

                    }, 500);
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
        referee_sum_tv = (TextView) findViewById(R.id.referee_sum_tv);
        tv_price = (TextView) findViewById(R.id.tv_price_new);
        tv_award = (TextView) findViewById(R.id.tv_award_new);
        adress_tv = (TextView) findViewById(R.id.adress_tv);
        estate_state = (TextView) findViewById(R.id.estate_management);
        tv_award_two = (TextView) findViewById(R.id.tv_award_two);
        open_time = (TextView) findViewById(R.id.open_time);
        house_resources = (TextView) findViewById(R.id.house_resources);
        tvyongjinzhengce = (TextView) findViewById(R.id.tv_yongjinzhengce);
        //已经推荐多少次
        tvAlreRefer = (TextView) findViewById(R.id.tv_alread_refree_new);
        tvAlreRefer2 = (TextView) findViewById(R.id.tv_alread_refree_new2);
        findViewById(R.id.bt_intro).setOnClickListener(this);
        findViewById(R.id.bt_intro2).setOnClickListener(this);
        // bt_intro2 is also kept in a field, and its listener is set again to the same activity.
        btintro2 = (Button) findViewById(R.id.bt_intro2);
        btintro2.setOnClickListener(this);
        llTouch= (LinearLayout) findViewById(R.id.touch_on);
    }

    private String typeIsDelHouse;
    //区域ID
    private String district_id = "0";
    private List<ReslabelLines> lsImg = new ArrayList<ReslabelLines>();
    private List<ReslabelLines> lsImg2 = new ArrayList<ReslabelLines>();
    /**
     * Indicator buttons for the first pager, one per image, in the same order as lsImg.
     */
    private List<RadioButton> lsRbt = new ArrayList<RadioButton>();
    private List<RadioButton> lsRbt2 = new ArrayList<RadioButton>();
    private RadioGroup rg;
    private RadioGroup rg2;
    private MyScrollView pullToZoomScrollView;
    TextView tvxiangmumaidian,tvtuijianjiqiao,youhuizengce;
    /**
     * true while ll_touch_ll is treated as hidden. It starts true, matching the check that shows
     * the bar on the first crossing.
     */
    private boolean isGond = true;
    /**
     * myViewTop stays 0 until the window first gains focus, so before that any positive scroll
     * counts as past the threshold.
     */
    private int currentScroll,myViewTop;
    Drawable drawable1;
    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Adds one 12 dp indicator per image to rg and checks the first. The indicators are not
     * clickable or focusable, so the user cannot select them.
     */
    private void initRadiobutton() {
        //幻灯点
        if (!lsImg.isEmpty() && lsImg != null) {
            for (int i = 0; i < lsImg.size(); i++) {
                RadioButton rbt = new RadioButton(this);
                rbt.setButtonDrawable(R.drawable.rd_hd_banner_bg);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Environments.dip2px(this, 12), LinearLayout.LayoutParams.WRAP_CONTENT);
                rbt.setLayoutParams(params);
                rbt.setFocusable(false);
                rbt.setFocusableInTouchMode(false);
                rbt.setClickable(false);
                rg.addView(rbt);
                lsRbt.add(rbt);
            }
            // Index 0 exists here because the loop above ran at least once for a non-empty list.
            lsRbt.get(0).setChecked(true);
        }
    }

    /**
     * Same as initRadiobutton but for the second pager, using rg2, lsRbt2 and the house indicator
     * drawable.
     */
    private void initRadiobutton2() {
        //幻灯点
        if (!lsImg2.isEmpty() && lsImg2 != null) {
            for (int i = 0; i < lsImg2.size(); i++) {
                RadioButton rbt = new RadioButton(this);
                rbt.setButtonDrawable(R.drawable.rd_hd_house_bg);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Environments.dip2px(this, 12), LinearLayout.LayoutParams.WRAP_CONTENT);
                rbt.setLayoutParams(params);
                rbt.setFocusable(false);
                rbt.setFocusableInTouchMode(false);
                rbt.setClickable(false);
                rg2.addView(rbt);
                lsRbt2.add(rbt);
            }
            lsRbt2.get(0).setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // 楼盘详情没加载到（失败或还在加载）时，推荐和分享都没有楼盘可用，只能返回
        if (list == null && v.getId() != R.id.ll_head_left) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_intro:
                //提交客户信息
                Intent intent = new Intent(this, IntroCustomerActivity.class);
                // Both referral buttons start IntroCustomerActivity with the same extras, the
                // loaded property's name and id.
                intent.putExtra("name", list.name);
                intent.putExtra("id", list.id);
                startActivity(intent);
                break;
            case R.id.bt_intro2:
                //提交客户信息
                Intent intent2 = new Intent(this, IntroCustomerActivity.class);
                intent2.putExtra("name", list.name);
                intent2.putExtra("id", list.id);
                startActivity(intent2);
                break;
            case R.id.ll_head_left:
                // Clears the application's introduced flag before closing this screen.
                application.setIntroduced(false);
                finish();
                break;
            case R.id.ll_head_right:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        final ShareDialog dialog = new ShareDialog(this, R.style.myDialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog spans the full screen width, is 400 dp tall, sits at the bottom and uses the
        // dialog slide animation.
        params.width = Environments.getScreenWidth(this);
        params.height = Environments.dip2px(this, 400);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();
        dialog.setOnItemClickListener(new ShareDialog.OnShareItemClickListener() {

            @Override
            public void onShareItemClickListener(Share item) {

                dialog.dismiss();
                // The dialog closes before the choice is handled. Ids 1 to 4 map to SMS and three
                // share platforms, and any other id does nothing.
                switch (item.getId()) {
                    case 1:
                        // 短信
                        Uri smsToUri = Uri
                                .parse("smsto:");
                        Intent intentSMS = new Intent(Intent.ACTION_VIEW,
                                smsToUri);
                        // The SMS body is the same text shareMsg builds for the other share
                        // targets.
                        intentSMS.putExtra("sms_body", shareMsg());
                        intentSMS.setType("vnd.android-dir/mms-sms");
                        startActivityForResult(intentSMS, 1002);
                        break;
                    case 2:
                        // 新浪微博
                        showShare(false, "SinaWeibo");
                        break;
                    case 3:
                        // 微信
                        if (!Environments.isInstallApp(HouseDetailsActivity.this, "com.tencent.mm")) {
                            T.showToast(HouseDetailsActivity.this, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
                            return;
                        }
                        showShare(false, "Wechat");
                        break;
                    case 4:
                        //qq空间
                        if (!Environments.isInstallApp(HouseDetailsActivity.this, "com.tencent.mobileqq")) {
                            T.showToast(HouseDetailsActivity.this, "没有安装QQ，请先安装QQ", Toast.LENGTH_SHORT);
                            return;
                        }
                        showShare(false, "QZone");
                        break;
                }
            }
        });
    }

    /**
     * 图片设置
     */
    private void setOptions() {
        // Stub, failure and empty-uri images are all default_img. RGB_565 uses 2 bytes per pixel
        // instead of the 4 of ARGB_8888, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the URIs already faded in are shared by every listener
         * instance and every instance of this activity.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI fades in only on its first successful load. Later loads of the same URI
                // appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 轮播图片设置
     */
    private void setBannerOptions() {

        // Same settings as setOptions. It is kept separate because the first pager uses
        // bannerOptions and the second uses options.
        bannerOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    //调用ShareSDK一键分享
    private void showShare(boolean silent, String platform) {
        // Builds one ShareSDK share with a fixed title, a fixed title link and the shareMsg text.
        OnekeyShare oks = new OnekeyShare();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("乐房分享");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.shareapp.example");
        String shareMsg = shareMsg();
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareMsg);
        // 是否直接分享（true则直接分享）
        oks.setSilent(silent);

        // A null platform leaves the choice of target to the ShareSDK interface.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 快捷分享的操作结果通过OneKeyShareCallback回调
         oks.setCallback(new OneKeyShareCallback());
        oks.show(this);

    }

    private String shareMsg() {
        // The server sends the literal pending-price text when there is no price. That text is
        // kept as is, and any other value gets the per-square-metre unit. Example: "12000" becomes
        // "12000" followed by the unit. list and list.price must be non-null.
        String housePrice = "待定";
        if (!list.price.equals(housePrice)) {
            housePrice = list.price + "元/平米";
        }
        // Fills the share_for_details format string with the name, the price text, the fixed value
        // "100" and the app download URL, in that order.
        String shareMsg = getResources().getString(R.string.share_for_details, list.name,
                housePrice, "100", HttpUrl.downUrl);
        return shareMsg;
    }

    /**
     * Created while the activity is constructed, so its messages are handled on that thread. This
     * lets callbacks from any thread show toasts safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message codes: 100 is cancel, 200 is success and 300 is failure. Cancel and
                // failure show a toast, and success is only logged.
                case 100:// 分享取消
                    T.showToast(mContext, "取消分享", 1000);
                    break;
                case 200:// 分享成功
                    L.i(TAG, "分享成功");
                    break;
                case 300:// 分享失败
                    T.showToast(mContext, "分享失败", 1000);
                    break;
            }
        }
    };

    /**
     * 分享回调
     */
    class OneKeyShareCallback implements PlatformActionListener {

        @Override
        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(100);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // A platform whose name equals "QQ" sends no success message. Every other platform
            // sends code 200.
            if (!platform.getName().equals("QQ")) {
                handler.sendEmptyMessage(200);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            handler.sendEmptyMessage(300);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            // The threshold is set 50 px below llTouch's top. It is recomputed each time the
            // window regains focus, when the layout is known.
            myViewTop=llTouch.getTop()+50;
        }
    }
    /**
     * One flag shared by both adapters. A tap on either pager blocks image opens from both for 800
     * ms, which stops a double tap from starting CheckImageActivity twice.
     */
    private boolean isShowDialog = false;

    class IntroductionAdapter extends PagerAdapter {
        private Context context;
        private List<ReslabelLines> ls;

        public IntroductionAdapter(Context context, List<ReslabelLines> ls) {
            this.context = context;
            this.ls = ls;
        }

        @Override
        public int getCount() {
            // The page count is the list size. The response callback adds a placeholder to an
            // empty list, so that list gives one page.
            return ls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing by identity is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates a new banner view and is added at index 0 of the container.
            View view = View.inflate(context, R.layout.item_viewpager_banner, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_banner);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored for the empty-url placeholder and during the 800 ms after
                    // a previous open.
                    if (!ls.get(position).url.equals("") && !isShowDialog) {
                        Intent intent = new Intent(context, CheckImageActivity.class);
                        // CheckImageActivity gets the whole list plus the tapped index. The cast
                        // requires the list instance to be Serializable, or it throws
                        // ClassCastException.
                        intent.putExtra("list", (Serializable) ls);
                        intent.putExtra("position", position);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        context.startActivity(intent);
                        isShowDialog = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isShowDialog = false;
                            }
                        }, 800);
                    }
                }
            });

            ReslabelLines pImg = ls.get(position);
            // The image URL is a fixed server prefix plus the entry's relative url. Loading goes
            // through bannerOptions, so a failed load shows default_img.
            imageLoader.displayImage("http://sys.shareapp.example/" + pImg.url, iv, bannerOptions);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
    class IntroductionAdapter2 extends PagerAdapter {
        private Context context;
        private List<ReslabelLines> ls;

        public IntroductionAdapter2(Context context, List<ReslabelLines> ls) {
            this.context = context;
            this.ls = ls;
        }

        @Override
        public int getCount() {
            return ls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Same paging as IntroductionAdapter, but each page also has a title text, and images
            // load with options.
            View view = View.inflate(context, R.layout.item_viewpager_introduction2, null);
            ImageView iv = (ImageView) view.findViewById(R.id.introduction_iv);
            TextView title=(TextView)view.findViewById(R.id.title);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same empty-url check and shared isShowDialog debounce as the first
                    // adapter, so taps on both pagers count toward one 800 ms window.
                    if (!ls.get(position).url.equals("") && !isShowDialog) {
                        Intent intent = new Intent(context, CheckImageActivity.class);
                        intent.putExtra("list", (Serializable) ls);
                        intent.putExtra("position", position);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        context.startActivity(intent);
                        isShowDialog = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isShowDialog = false;
                            }
                        }, 800);
                    }
                }
            });
            // The placeholder entry made for an empty list has no title set, so its page shows
            // whatever text null gives.
            title.setText(ls.get(position).title);
            // The same server prefix is joined with the relative url. Loads use options, which
            // match bannerOptions.
            imageLoader.displayImage("http://sys.shareapp.example/" + ls.get(position).url, iv, options);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
