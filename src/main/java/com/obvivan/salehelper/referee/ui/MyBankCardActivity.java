/*
 * Loads the signed-in user's bank accounts from the server and shows them in a list, with an
 * empty-state layout when there are none. The token for the request comes from the "referee"
 * SharedPreferences, read in setContentView, so that must run before requestData. The add button
 * and the right header action open AddBankCardActivity, and tapping a row opens BankCardDetails.
 * Each of these child screens is started for a result, and an OK result triggers requestData
 * again, which rebuilds the list from scratch.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.AddBankAdapter;
import com.obvivan.salehelper.referee.entity.MyAccount;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.L;

public class MyBankCardActivity extends BaseFragmentActivity implements View.OnClickListener{
    private static final String TAG = "MyBankCardActivity";
    ListView lv;
    AddBankAdapter adapter;
    SharedPreferences spf;
    String user_id;
    List<MyAccount> listAccount;
    LinearLayout llRight;
    TextView tvRight;
    private RelativeLayout rlNull;
    MyApplication application;
    @Override
    public void refershNetData() {
        super.refershNetData();
        requestData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_bankcard);
        // requestData reads the token from spf, so spf has to be assigned here before any load is
        // triggered.
        spf = getSharedPreferences("referee", MODE_PRIVATE);//保存基本数据
        user_id = spf.getString("user_id", "");
        application = (MyApplication) getApplicationContext();
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(MyBankCardActivity.this);//返回
        llRight = (LinearLayout) findViewById(R.id.ll_head_right);
        rlNull = (RelativeLayout) findViewById(R.id.rlnull);
        TextView tv_head_left = (TextView) findViewById(R.id.tv_head_left);
        TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tvRight = (TextView) findViewById(R.id.tv_head_right);
        //动态设置返回按钮属性
        //往左边的返回键添加一张图片

        Drawable drawableLeft = getResources().getDrawable(
                R.drawable.ic_back);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its intrinsic minimum size first.
        drawableLeft.setBounds(0, 0,
                drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        tv_head_left.setCompoundDrawables(drawableLeft, null, null, null);//左侧加图片
        // 设置返回参数
        tv_head_left.setText("");
        // 设置标题
        tv_head_title.setText("我的银行卡");
        findViewById(R.id.btn_add_card).setOnClickListener(MyBankCardActivity.this);
        lv = (ListView) findViewById(R.id.lv_bank);
    }

    @Override
    protected void initData() {
        super.initData();
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left://返回
                finish();
                break;
            case R.id.btn_add_card:
            case R.id.ll_head_right:
                // Request code 100 is matched in onActivityResult so that a successful add reloads
                // the list.
                startActivityForResult(new Intent(this,AddBankCardActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the add screen and 200 from the details screen. Any other code, and
        // any result other than RESULT_OK, leaves the current list untouched.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    L.e(TAG, "刷新添加数据");
                    requestData();
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    L.e(TAG, "刷新删除数据");
                    requestData();
                }
                break;
        }


    }
    /**
     * Only the first page of 20 accounts is requested; there is no paging, so every reload
     * replaces the whole list.
     */
    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", spf.getString("token", ""));
        params.put("page", 1);
        params.put("size", 20);
        final DhNet dhNet = new DhNet(HttpUrl.getWithDUrl, params);
        dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
        dhNet.doPostInDialog("正在加载...", new NetTask(this){

            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // A null list is swapped for an empty one so that the size check and the
                    // adapter below always get a list.
                    listAccount = response.listData(MyAccount.class);
                    if (listAccount == null) {
                        listAccount = new ArrayList<>();
                    }
                    // For example, 0 accounts shows the empty layout and 3 accounts hides it.
                    rlNull.setVisibility(listAccount.size() > 0 ? View.GONE : View.VISIBLE);
                    // A new adapter is built on every successful load instead of updating the old
                    // one, so the item listener below sees the current listAccount.
                    adapter = new AddBankAdapter(MyBankCardActivity.this, listAccount);
                    tvRight.setText("添加");
                    // The right header action only gets its "添加" text and click handler after a
                    // successful load; the failure branch removes both again.
                    llRight.setOnClickListener(MyBankCardActivity.this);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The chosen account is passed to BankCardDetails through the
                            // application object rather than intent extras. Request code 200 lets
                            // a result from that screen trigger a reload.
                            application.setAccount(listAccount.get(position));
                            startActivityForResult(new Intent(MyBankCardActivity.this, BankCardDetails.class), 200);
                        }
                    });
                } else {
                    // Clearing listAccount in place also empties the adapter, which holds the same
                    // list, so stale rows disappear on notify.
                    if (listAccount != null)listAccount.clear();
                    if (adapter != null)adapter.notifyDataSetChanged();// 列表随之清空
                    tvRight.setText("");
                    llRight.setOnClickListener(null);
                rlNull.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // A network error only shows a message; the list, the header action and the empty
                // layout stay as they were.
                T.showToast(mContext,"网络异常",Toast.LENGTH_LONG);
            }
        });
    }
}
