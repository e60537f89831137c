/*
 * Hosts the app's main screen. A bottom RadioGroup drives changeFragment, which creates one of
 * four fragments on first use, adds it to the fl_content container and to lsFragment, then hides
 * every other listed fragment so only the chosen one shows. Tabs 2 and 4 need the is_remember
 * preference. Without it, the previous tab is re-checked and LoginActivity opens instead. At start
 * the screen asks the server for wallet accounts and, while the isswpwd flag is unset, offers a
 * dialog leading to AddBankCardActivity. A second back press within INTERVAL ms stops
 * NetStateService and exits the app.
 */
package com.obvivan.salehelper.referee.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obvivan.salehelper.referee.AppManager;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResMyAccount;
import com.obvivan.salehelper.referee.entity.ResReward;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.service.NetStateService;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.JDialog;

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
 * App主页
 */
public class MainFragmentActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private static final String TAG = "HomeFragmentActivity";
    // ============组件============
    private RadioGroup tabGroup;
    /**
     * fm is assigned in setContentView. ft is replaced by each changeFragment call and committed
     * at its end, so it is only meaningful within one call.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Holds the radio button id, not a fragment index, of the tab last shown. It is used to
     * re-check that tab when a login-gated tab is refused.
     */
    private int currentFragment;
    // 首页
    private HomeFragment homeFragment;
    // 说客
    private CallKeyFragment callKeyFragment;
    // 战果
    private RecordFragment recordFragment;
    // 发现
    private FindFragment findFragment;
    // 我的
    private UserFragment userFragment;
    // 上次按返回键的时间
    private long mExitTime;

    // 定义一个tab间隔时间来判断用户是否按了两次返回
    private static final int INTERVAL = 2000;
    /**
     * Every fragment ever added to fl_content, in creation order. show() walks this list to hide
     * all but one fragment, so each fragment must be appended here when it is added.
     */
    private List<Fragment> lsFragment = new ArrayList<Fragment>();
    private MyApplication app;
    /**
     * Static, so the last reward stored by requestAward is shared across instances of this
     * activity. It starts as "0".
     */
    private static String money = "0";
    private SharedPreferences spf;
    /**
     * Set to the latest instance in setContentView and returned by getObj. The network error
     * callbacks use it as the toast context.
     */
    public static MainFragmentActivity mContext;
    public static boolean isUpAvatarSuccess = false;
    private boolean isShowSetWPwd = false;
    String userId;

    public static MainFragmentActivity getObj() {// 获取静态对象
        return mContext;
    }

    /**
     * Reads user_id (empty string when absent) and reports it to MobclickAgent as the signed-in
     * profile. onDestroy signs that profile off, so the two calls pair per activity instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spf = getSharedPreferences("referee", MODE_PRIVATE);
        userId = spf.getString("user_id", "");
        MobclickAgent.onProfileSignIn(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onProfileSignOff();
    }

    /**
     * initView, showSetWPwd and changeFragment all read spf, and changeFragment reads fm, so both
     * must be set here before those methods run.
     */
    @Override
    public void setContentView() {
        app = (MyApplication) getApplicationContext();
        spf = getSharedPreferences("referee", MODE_PRIVATE);
        mContext = this;
        setContentView(R.layout.activity_fragment_main_home);
        fm = getSupportFragmentManager();
    }

    @Override
    public void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(new TabCheckChangeListerner());
        currentFragment = R.id.rb_home;
        // isswpwd becomes true only after the user answers the wallet dialog. Until then every
        // initView call repeats the wallet check.
        isShowSetWPwd = spf.getBoolean("isswpwd", false);
        // With tab extra 2, checking rb_customer fires the listener and calls changeFragment(2).
        // If the user is not logged in, that call re-checks currentFragment, which was set to
        // rb_home just above, so home is shown instead. Any other or missing extra shows home
        // directly.
        if (getIntent() != null && getIntent().getIntExtra("tab", 0) == 2) {
            tabGroup.check(R.id.rb_customer);
        } else {
            changeFragment(1);
        }
        if (!isShowSetWPwd) {
            showSetWPwd();
        }
    }

    // 检查是否设置了钱包账户
    private void showSetWPwd() {
        // Posts the token with type "1". An empty list in the reply means no wallet account
        // exists, and only then is the dialog shown. A non-empty list leaves isswpwd unset.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", spf.getString("token", ""));
        params.put("type", "1");
        DhNet dhNet = new DhNet(HttpUrl.getWithDUrl, params);
        dhNet.doPost(new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                ResMyAccount mycount = response.model(ResMyAccount.class);
                if (mycount.list.isEmpty()) {// 为空时提示是否现在去设置
                    MainFragmentActivity.this.showDialog();
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(MainFragmentActivity.mContext, "网络异常", Toast.LENGTH_LONG);
            }

        });
    }

    // 显示设置钱包账户对话框
    private void showDialog() {
        // Both buttons record isswpwd=true through setTrue, so later launches skip the wallet
        // check. Confirming also opens AddBankCardActivity.
        JDialog.showAlertView(true, this, 0, "提示", "设置您的钱包账户方便以后随时提现,是否现在去设置？",
                "跳过", new String[] { "去设置" },
                new JDialog.OnAlertViewClickListener() {

                    @Override
                    public void confirm(String result) {
                        // 表示已显示过设置对话框
                        setTrue();
                        startActivity(new Intent(MainFragmentActivity.this,
                                AddBankCardActivity.class));
                    }

                    @Override
                    public void cancel() {
                        JDialog.dismiss();
                        // 表示已显示过设置对话框
                        setTrue();
                    }

                    // commit() writes the flag synchronously before returning.
                    private void setTrue() {
                        SharedPreferences.Editor ed = spf.edit();
                        ed.putBoolean("isswpwd", true);
                        ed.commit();
                    }
                });
    }

    // 菜单栏点击事件
    @Override
    public void onClick(View v) {
        // Maps each menu row id to the activity it opens through enterNext. Ids not listed are
        // ignored.
        switch (v.getId()) {
        // 设置个人资料
            case R.id.ll_menu_person:
                enterNext(PersonInfoActivity.class);
                break;
            // 设置服务区域
            case R.id.ll_menu_location:
                enterNext(ChooseProvinceActivity.class);
                break;
            // 我的钱包
            case R.id.ll_menu_wallet:
                enterNext(MyWalletActivity.class);
                break;
            // 邀请赚钱
            case R.id.ll_menu_invite:
                enterNext(InviteMakeMoneyActivity.class);
                break;
            // 分享赚钱
            case R.id.ll_menu_share:
                enterNext(ShareMakeMoneyActivity.class);
                break;
            // 申诉
            case R.id.ll_menu_apply:
                enterNext(AppealActivity.class);
                break;
            // 设置
            case R.id.ll_setting:
                enterNext(PersonSettingActivity.class);
                break;
            // 最新公告
            case R.id.ll_notice:
                enterNext(LastNoticeActivity.class);
                break;
            default:
                break;
        }
    }

    // 页面跳转
    public void enterNext(Class clazz) {
        // Starts the given activity with a plain explicit intent that carries no extras.
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @SuppressWarnings("static-access")
    private void requestAward() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", spf.getString("token", ""));
        DhNet dhNet = new DhNet("http://sales-api.example/SalesServers1_0/GetRewardByR.do?key=YOUR_API_KEY", params);
        // With POLICY_ON_NET_ERROR, a cached reply is used when the network request fails.
        dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
        dhNet.doPost(new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                ResReward reward = response.model(ResReward.class);
                // The first entry's reward is copied into the static money only when the list is
                // non-empty and result is "success". Otherwise the server's errorRemark is logged.
                if (!reward.list.isEmpty()
                        && reward.result.equals("success")) {
                    money = reward.list.get(0).reward;
                } else {
                    L.e(TAG, reward.errorRemark);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(MainFragmentActivity.mContext, "网络异常", Toast.LENGTH_LONG);
            }

        });
    }

    /**
     * 切换界面的方法
     */
    public void changeFragment(int which) {
        // Begins a fresh transaction. Every path except the login redirect commits it at the end.
        ft = fm.beginTransaction();
        // 是否已经登陆过
        boolean isRemember = spf.getBoolean("is_remember", false);
        switch (which) {
        // 首页
            case 1:
                // Each fragment is created and added at most once, on its first visit. Later
                // visits only toggle visibility, so a fragment's state survives tab switches.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.fl_content, homeFragment);
                    lsFragment.add(homeFragment);
                }
                currentFragment = R.id.rb_home;
                show(ft, homeFragment);
                break;
            // 战果
            case 2:
                if (isRemember) {
                    if (recordFragment == null) {
                        recordFragment = new RecordFragment();
                        ft.add(R.id.fl_content, recordFragment);
                        lsFragment.add(recordFragment);
                    }
                    currentFragment = R.id.rb_customer;
                    show(ft, recordFragment);
                } else {
                    // Re-checking currentFragment moves the RadioGroup selection back, which
                    // re-enters changeFragment through the listener for the previous tab and
                    // commits that call's own transaction. This call then returns without
                    // committing. Example: from home, tapping rb_customer re-checks rb_home, home
                    // stays shown, and LoginActivity opens with a fade.
                    tabGroup.check(currentFragment);
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    return;
                }
                break;

            // 发现
            case 3:
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    ft.add(R.id.fl_content, findFragment);
                    lsFragment.add(findFragment);
                }
                // The listener maps rb_record to case 3 and FindFragment, and rb_customer to case
                // 2 and RecordFragment.
                currentFragment = R.id.rb_record;
                show(ft, findFragment);
                break;
            // 我的
            case 4:
                if (isRemember) {
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                        ft.add(R.id.fl_content, userFragment);
                        lsFragment.add(userFragment);
                    }
                    currentFragment = R.id.rb_me;
                    show(ft, userFragment);
                } else {
                    // Same login redirect as case 2: the previous tab is restored before
                    // LoginActivity opens.
                    tabGroup.check(currentFragment);
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    return;
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Queues hide for every listed fragment except the target, which is queued to show. The target
     * must already be in lsFragment or it is never shown. Nothing takes effect until the caller
     * commits ft.
     */
    public void show(FragmentTransaction ft, Fragment fragment) {
        for (Fragment _fragment : lsFragment) {
            if (_fragment != fragment) {
                ft.hide(_fragment);
            } else {
                ft.show(fragment);
            }
        }
    }

    // 底部导航栏点击事件的监听
    class TabCheckChangeListerner implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Translates radio button ids into changeFragment indexes 1 to 4. Unknown ids do
            // nothing.
            switch (checkedId) {
                case R.id.rb_home:
                    changeFragment(1);
                    break;

                case R.id.rb_customer:
                    changeFragment(2);
                    break;

                case R.id.rb_record:
                    changeFragment(3);
                    break;

                case R.id.rb_me:

                    changeFragment(4);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.e(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e(TAG, "onResume");
    }

    public void setCityName(String city) {
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key, routing it to exit(). Every other key returns false without
        // calling the superclass handler.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                handled = true;
                break;
        }
        return handled;
    }

    private void exit() {
        // mExitTime starts at 0, so the first back press always toasts. Example: a press at time t
        // stores t. A second press at t+1500 ms is within INTERVAL (2000) and exits. A press at
        // t+2500 ms only toasts again and restarts the window.
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            T.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);

            mExitTime = System.currentTimeMillis();
        } else {
            // NetStateService is stopped before AppManager closes the app.
            Intent intent = new Intent(this, NetStateService.class);
            stopService(intent);
            L.e(TAG, "关闭服务");
            AppManager.getAppManager().exitApp(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent status bit, leaving other window flags untouched,
        // then reapplies the attributes.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
