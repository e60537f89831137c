/*
 * First step of both registration and password recovery: collects a phone number and requests an
 * SMS code for it. The type extra picks the mode, and initView sets the title and the terms
 * checkbox from it. verify checks the number and calls getCode or getForgetPwdCode to match the
 * mode. On success, enterNext hands the phone, the code returned by the server and the mode to
 * RegisterSecondActivity and closes this screen.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 注册第一步,输入电话号码
 * 提供服务条款
 */
public class RegisterFirstActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "RegisterFirstActivity";

    private ClearEditText etPhone;//手机号
    private Button btCode;//获取验证码
    private String phone;

    /**
     * Starts as "register", but getIntentData overwrites it with the extra. A missing extra leaves
     * null, so no title is set and verify sends nothing.
     */
    private String type = "register";//默认是注册,也可以忘记密码

    /**
     * Terms checkbox. It is looked up only in register mode, so it stays null in forget mode and
     * is read only inside register branches.
     */
    private CheckBox cb;//选框

    private LinearLayout llReadLayout;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register_first);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // initView branches on this value, so this method has to run before initView.
        type = getIntent().getStringExtra("type");
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);

        TextView tvLeft=findViewById(R.id.tv_head_left);
        TextView tvTitle=findViewById(R.id.tv_head_title);
        findViewById(R.id.tv_server).setOnClickListener(this);

        Drawable drawable= getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable,null,null,null);
        tvLeft.setText("");
        llReadLayout = (LinearLayout) findViewById(R.id.ll_read);
        if ("register".equals(type)) {
            tvTitle.setText("注册(1/3)");
            cb = (CheckBox) findViewById(R.id.cb);
            // The box is checked before the listener is attached, so the listener does not fire
            // here while btCode is still unassigned further down.
            cb.setChecked(true);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unticking the box disables the get-code button, so a code can only be
                    // requested while the terms are accepted.
                    if (isChecked) {
                        btCode.setEnabled(true);
                    } else {
                        btCode.setEnabled(false);
                    }
                }
            });

        } else if ("forget".equals(type)) {
            tvTitle.setText("忘记密码(1/3)");
            // Password recovery needs no terms agreement, so the whole agreement row is hidden.
            llReadLayout.setVisibility(View.GONE);

        }
        btCode = (Button) findViewById(R.id.btn_get_code);
        btCode.setOnClickListener(this);

        etPhone = (ClearEditText) findViewById(R.id.et_phone);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                verify();
                break;
            case R.id.ll_head_left:
                finish();
                break;
            case R.id.tv_server:
                // Opens the terms page at HttpUrl.serverUrl in WebViewActivity, flagged as the
                // server-page type.
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra(WebViewActivity.LEFT, "注册");
                intent.putExtra(WebViewActivity.LOADURL, HttpUrl.serverUrl);
                intent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
                intent.putExtra(WebViewActivity.WEBTYPE, WebViewActivity.WEBTYPE_SERVER);
                startActivity(intent);
                break;
        }
    }

    /**
     * 点击按钮进行效验
     */
    private void verify() {
        phone = etPhone.getText().toString().trim();
        // Same eleven-digit pattern as the other registration screens: a 1, one of 3, 4, 5, 7 or
        // 8, then nine digits.
        if (!phone.matches("^1[34578](\\d{9})$")) {
            T.showToast(this, "手机号码不匹配!", Toast.LENGTH_SHORT);
            return;
        }
        if ("register".equals(type)) {
            // The box is re-checked here even though unticking it already disables the button. The
            // button is disabled before the request so that a second tap cannot send another
            // request while the first is running.
            if (cb.isChecked()) {
                btCode.setEnabled(false);
                getCode();
            }
        } else if ("forget".equals(type)) {
            getForgetPwdCode();
        }

    }

    /**
     * 忘记密码获取验证码
     */
    private void getForgetPwdCode() {
        // userName and phone both carry the number. identity "0" and type 2 are sent as fixed
        // values.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName",phone);
        params.put("phone",phone);
        params.put("identity", "0");
        params.put("type", 2); // 2 忘记
        DhNet dhNet=new DhNet(HttpUrl.getCodeForgetCashPwdUrl,params);
        dhNet.doPostInDialog(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // response.data is passed on as the expected code, and the next screen
                    // compares the user's entry against it locally.
                    enterNext(response.data, "forget");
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
                    enterNext(response.data, "register");
                } else {
                    T.showToast(mContext, response.msg, Toast.LENGTH_SHORT);
                    // A server-reported failure closes this step entirely. The recovery path
                    // instead leaves the screen open for another try.
                    finish();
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
     * 收到短信并成功跳转
     */
    private void enterNext(String code, String type) {
        Intent intent = new Intent(this, RegisterSecondActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        startActivity(intent);
        // Finishing here means that going back from the next step skips this screen.
        finish();

    }
}
