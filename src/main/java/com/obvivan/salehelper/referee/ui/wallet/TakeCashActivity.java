/*
 * Withdrawal screen that shows the payout account and the withdrawable amount, lets the user
 * change the account, checks the entered amount and password, and posts the request. The account
 * starts from the Intent extra. Tapping the logo area queries type "1" accounts, stores them in
 * MyApplication and opens ChooseCashAccountActivity with its static index preset; onActivityResult
 * then maps the returned account string back to an entry of that stored list. Both requests send
 * the token from the "referee" preferences. MyWalletActivity.reward supplies both the displayed
 * limit and the cap on the amount.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.MyAccount;
import com.obvivan.salehelper.referee.entity.ResTakeCash;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.ui.ChooseCashAccountActivity;
import com.obvivan.salehelper.referee.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 提现：显示提现账户（点击可更换）和可提现金额，输入金额和提现密码后提交。
 * 由 MyWalletActivity 打开，extra "account" 为第一张绑定的银行卡。
 */
public class TakeCashActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code that links onActivityResult to the account chooser started by queryAccount.
     */
    private static final int REQUEST_ACCOUNT = 100;
    private SharedPreferences spf;
    private MyApplication application;
    private MyAccount account;
    private ImageView ivLogo;
    private TextView tvName, tvCard, tvNoCard;
    private EditText etCash, etPwd;
    private String cash, pwd;

    @Override
    public void setContentView() {
        // spf supplies the login token that both requests on this screen send.
        spf = getSharedPreferences("referee", MODE_PRIVATE);
        application = (MyApplication) getApplicationContext();
        setContentView(R.layout.activity_take_cash);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // May be null when no account was passed; showAccount and vertify both handle that case.
        account = (MyAccount) getIntent().getSerializableExtra("account");
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
        TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable, null, null, null);
        tvLeft.setText("");
        tvTitle.setText("提现");
        findViewById(R.id.iv_takeCash_logo_layout).setOnClickListener(this);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        ivLogo = (ImageView) findViewById(R.id.iv_takeCash_logo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCard = (TextView) findViewById(R.id.tv_card);
        tvNoCard = (TextView) findViewById(R.id.tv_nocard);
        etCash = (EditText) findViewById(R.id.et_take_cash);
        etPwd = (EditText) findViewById(R.id.et_take_pwd);
        // 可提现金额是钱包页刚查到的余额
        ((TextView) findViewById(R.id.tv_money)).setText("可提现金额：" + MyWalletActivity.reward + "元");
        showAccount();
    }

    /**
     * 显示当前提现账户：银行卡显示银行和尾号，支付宝显示姓名和账号
     */
    private void showAccount() {
        // With no account, both detail rows are hidden and only the no-card hint shows; vertify
        // then blocks submission.
        if (account == null) {
            tvNoCard.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            tvCard.setVisibility(View.GONE);
            return;
        }
        tvNoCard.setVisibility(View.GONE);
        tvName.setVisibility(View.VISIBLE);
        tvCard.setVisibility(View.VISIBLE);
        if ("0".equals(account.type)) {
            tvName.setText(account.name);
            tvCard.setText("支付宝账号:" + account.account);
            // Clears any bank icon left over from a bank card shown earlier.
            ivLogo.setImageDrawable(null);
        } else {
            tvName.setText(account.bank);
            // Keeps only the last four characters, e.g. "6222021234567890" becomes "尾号7890"; the
            // account string must hold at least four characters.
            tvCard.setText("尾号" + account.account.substring(account.account.length() - 4));
            ImageLoader.getInstance().displayImage(account.bank_icon, ivLogo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left:
                finish();
                break;
            case R.id.iv_takeCash_logo_layout:
                queryAccount();
                break;
            case R.id.btn_withdraw:
                vertify();
                break;
        }
    }

    /**
     * 查询已绑定的银行卡，放进 MyApplication 后打开选择页
     */
    private void queryAccount() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", spf.getString("token", ""));
        // Asks for type "1" accounts only, as the first page of at most 20 entries, so the chooser
        // can offer no others.
        map.put("type", "1");
        map.put("page", 1);
        map.put("size", 20);
        DhNet dhNet = new DhNet(HttpUrl.getWithDUrl, map);
        dhNet.doPostInDialog("正在查询账号", new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    List<MyAccount> list = response.listData(MyAccount.class);
                    if (null != list && list.size() > 0) {
                        application.setmAccount(list);
                        // 选择页的勾选跟随当前显示的账户
                        ChooseCashAccountActivity.index = 0;
                        // The account null check keeps the loop from running when nothing is
                        // selected yet, so index stays 0. If several entries share the account
                        // string, the last match wins.
                        for (int i = 0; account != null && i < list.size(); i++) {
                            if (list.get(i).account.equals(account.account)) {
                                ChooseCashAccountActivity.index = i;
                            }
                        }
                        // Started for a result so that the choice comes back through
                        // onActivityResult.
                        startActivityForResult(new Intent(TakeCashActivity.this, ChooseCashAccountActivity.class), REQUEST_ACCOUNT);
                    } else {
                        T.showToast(TakeCashActivity.this, "您还没有绑定银行卡", Toast.LENGTH_SHORT);
                    }
                } else {
                    T.showToast(TakeCashActivity.this, response.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(TakeCashActivity.this, "网络异常", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_OK && data != null) {
            // 选择页按账号返回，从同一个列表里找回选中的账户
            String selected = data.getStringExtra("account");
            for (MyAccount m : application.getmAccount()) {
                if (m.account.equals(selected)) {
                    account = m;
                    break;
                }
            }
            showAccount();
        }
    }

    private void vertify() {
        // Stored in fields so that takeCash sends exactly the trimmed text that passed the checks.
        cash = etCash.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        double money;
        try {
            money = Double.parseDouble(cash);
        } catch (NumberFormatException e) {
            // Text that does not parse becomes -1, so "abc" fails the "money <= 0" check with the
            // same message as "0" or "-5". Empty text gets its own message first, because that
            // check comes earlier.
            money = -1;
        }
        // The checks run in order and only the first failure is shown. Example: with reward 100,
        // "150" passes the format check but stops at the limit check, before the password is
        // looked at.
        if (account == null) {
            T.showToast(this, "请选择提现银行卡", Toast.LENGTH_SHORT);
        } else if ("".equals(cash)) {
            T.showToast(this, "提现金额不能为空!", Toast.LENGTH_SHORT);
        } else if (money <= 0) {
            T.showToast(this, "请输入正确的提现金额!", Toast.LENGTH_SHORT);
        } else if (money > MyWalletActivity.reward) {
            T.showToast(this, "提现金额不能大于可提现金额!", Toast.LENGTH_SHORT);
        } else if ("".equals(pwd)) {
            T.showToast(this, "提现密码不能为空!", Toast.LENGTH_SHORT);
        } else {
            takeCash();
        }
    }

    /**
     * 提交提现申请，回复为 ResTakeCash（result 为 "success" 时成功，否则提示 error_msg）
     */
    private void takeCash() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", spf.getString("token", ""));
        map.put("withdrawBankId", account.id);
        // The trimmed string is sent as typed, not the parsed double, so "100.50" stays "100.50".
        map.put("reward", cash);
        map.put("withdrawPwd", pwd);
        DhNet dhNet = new DhNet(HttpUrl.takeCashUrl, map);
        dhNet.doPostInDialog("正在提交，请稍后…", new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                // The reply is read as a ResTakeCash without checking response.success. Only its
                // result field decides success; otherwise errorMsgs is shown.
                ResTakeCash res = response.model(ResTakeCash.class);
                if ("success".equals(res.result)) {
                    T.showToast(TakeCashActivity.this, "提现申请已提交!", Toast.LENGTH_LONG);
                    TakeCashActivity.this.finish();
                } else {
                    T.showToast(TakeCashActivity.this, res.errorMsgs, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(TakeCashActivity.this, "网络异常", Toast.LENGTH_LONG);
            }
        });
    }
}
