/*
 * Second step of registration and password recovery: checks the SMS code the user types. The
 * expected code arrives as an intent extra from the first step. getCode or getForgetPwdCode
 * replace it when the user asks for a resend through the countdown button. verify compares the
 * typed code with it locally, and on a match enterNext passes the phone, the typed code and the
 * mode on to RegisterThreeActivity.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.CountDownButton;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 收到短信界面
 * 验证验证码是否正确
 *
 */
public class RegisterSecondActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "RegisterFirstActivity";

    private String phone = "";
    /**
     * Expected code. It starts as the extra from the previous step and is replaced by
     * response.data after each successful resend. If the extra is absent it is null and no entry
     * can match.
     */
    private String code = "";
    /**
     * Last code the user typed; set by verify and forwarded by enterNext.
     */
    private String fillCode = "";

    private ClearEditText etCode;

    private CountDownButton countDownButton;

    /**
     * Overwritten by getIntentData. It selects the title, the resend endpoint and the mode
     * forwarded to the next step.
     */
    private String type = "register";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register_second);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.ll_head_right).setOnClickListener(this);
        TextView tvLeft=findViewById(R.id.tv_head_left);
        TextView tvTitle=findViewById(R.id.tv_head_title);

        Drawable drawable= getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable,null,null,null);
        tvLeft.setText("");

        TextView tvMsg = (TextView) findViewById(R.id.tv_phone_msg);
        etCode = (ClearEditText) findViewById(R.id.et_code);
        String phoneMsg = getResources().getString(R.string.registermsg2);
        // The string resource is used as a format with a single argument: the number prefixed with
        // +86.
        String phoneMMsg = String.format(phoneMsg, "+86" + phone);
        tvMsg.setText(phoneMMsg);

        if ("register".equals(type)) {
            tvTitle.setText("注册(2/3)");
        } else if ("forget".equals(type)) {
            tvTitle.setText("忘记密码(2/3)");
        }
        findViewById(R.id.btn_send_code).setOnClickListener(this);
        countDownButton = (CountDownButton) findViewById(R.id.bt_getcode);
        // Counts down at once because the first step has just sent a code. The listener below
        // requests another code.
        countDownButton.startCountDown();
        countDownButton.setCoundDownOnClickListener(new CountDownButton.CountDownOnClickListener() {
            @Override
            public void onClickListener() {
                // Resend uses the endpoint that matches the mode; a null or any other type sends
                // nothing.
                if ("register".equals(type)) {
                    getCode();
                } else if ("forget".equals(type)) {
                    getForgetPwdCode();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                verify();
                break;
            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    /**
     * 注册获取验证码
     */
    private void getCode() {
        DhNet dhNet =new DhNet();
        dhNet.setUrl(HttpUrl.getRegisterPwdUrl);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        // 0 注册
        params.put("type", 0);
        dhNet.setParams(params);
        dhNet.doPostInDialog(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // The new code replaces the old one, so only the most recently sent code is
                    // accepted, and the countdown restarts.
                    code = response.data;
                    countDownButton.startCountDown();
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

    /**
     * 忘记密码获取验证码
     */
    private void getForgetPwdCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike the first step, only phone and type 2 are sent, and they go to a fixed address.
        params.put("phone", phone);
        params.put("type", 2); // 2 忘记
        DhNet dhNet =new DhNet("http://sales.example/SalesServers1_0/forgetpwd.do?key=YOUR_API_KEY",
                params);
        dhNet.doPostInDialog(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    code = response.data;
                    countDownButton.startCountDown();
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

    /**
     * 点击按钮进行效验
     */
    private void verify() {
        fillCode = etCode.getText().toString().trim();
        if ("".equals(fillCode)) {
            T.showToast(this, "验证码不能为空!", Toast.LENGTH_SHORT);
            return;
        }

        // Exact string match after trimming. With code "4821", an entry of " 4821 " passes and
        // "482" fails.
        if (!fillCode.equals(code)) {
            T.showToast(this, "验证码错误!", Toast.LENGTH_SHORT);
            return;
        }

        // Each branch forwards the matching literal as the mode. Any other type stops here without
        // moving on.
        if ("register".equals(type)) {
            enterNext("register");
        } else if ("forget".equals(type)) {
            enterNext("forget");
        }

    }

    /**
     * 验证码正确,成功跳转到下一个界面
     */
    private void enterNext(String type) {
        Intent intent = new Intent(this, RegisterThreeActivity.class);
        intent.putExtra("phone", phone);
        // Forwards the code the user typed, which by this point equals the expected code.
        intent.putExtra("code", fillCode);
        intent.putExtra("type", type);
        countDownButton.stopCountDown();
        startActivity(intent);
        finish();
    }


}
