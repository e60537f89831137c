/*
 * Lets the user pick a bank from a list fetched from the server and returns the choice to the
 * caller as an activity result. setContentView starts a POST for the bank list. On success it
 * stores the list on the application object and rebinds the list view with a BankNameAdapter, and
 * initView binds an empty adapter until then. setSelect copies the chosen bank's name, id and icon
 * into fields, and back() returns them with the position and finishes.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.BankNameAdapter;
import com.obvivan.salehelper.referee.entity.House;
import com.obvivan.salehelper.referee.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

/**
 * Description: 选择银行卡
 */
public class ChooseBCardActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ChooseBCardActivity.class.getSimpleName();
    /**
     * Row index of the chosen bank; -1 means none, which is also the default when the caller
     * passes no "position" extra.
     */
    private int selectPosition = -1; // 选中的序列
    private String bankName;
    private String bankId; // 银行ID
    private ListView lv;
    private MyApplication application;
    private List<House> bankLs;
    private String bank_icon;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_choose_card);
        application = (MyApplication) getApplicationContext();

        selectPosition = getIntent().getIntExtra("position", -1);
        Map<String, Object> map = new HashMap<>();
        // Requests the first page with a page size of 40 in a single call.
        map.put("page", 1);
        map.put("size", 40);

        DhNet dhNet = new DhNet("http://sales.example/SalesServers1_0/withdrawToken/queryBanks.do", map);
        // Asks DhNet to fall back to its cached response only when the network request fails.
        dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
        dhNet.doPostInDialog("正在加载...", new NetTask(ChooseBCardActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // Replaces the list that setSelect indexes into, and relies on initView having
                    // already assigned lv before the response arrives.
                    bankLs = response.listData(House.class);
                    application.setBankLs(bankLs);
                    lv.setAdapter(new BankNameAdapter(ChooseBCardActivity.this, bankLs, selectPosition));
                } else {
                    T.showToast(mContext, response.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
            }
        });

    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.ll_head_right).setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_bank);

        TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
        TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable, null, null, null);
        tvLeft.setText("");
        tvTitle.setText("选择银行卡");
        // An empty adapter lets the list render before the network callback in setContentView
        // replaces it with the loaded banks.
        BankNameAdapter bAdapter = new BankNameAdapter(ChooseBCardActivity.this, new ArrayList<House>(), selectPosition);
        lv.setAdapter(bAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    /**
     * Returns RESULT_OK with the extras bankname, bankid, position and bankurl, all read from the
     * fields that setSelect fills just before calling this.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("bankname", bankName);
        intent.putExtra("bankid", bankId);
        intent.putExtra("position", selectPosition);
        intent.putExtra("bankurl", bank_icon);
        setResult(RESULT_OK, intent);
        finish();
    }

    //设置选择
    public void setSelect(int position) {
        // Requires bankLs to be loaded and position to lie within it: until the response arrives
        // bankLs is null, and an index past its end throws IndexOutOfBoundsException.
        selectPosition = position;
        bankName = bankLs.get(position).name;
        bankId = bankLs.get(position).id;
        bank_icon = bankLs.get(position).icon;
        back();
    }

}
