/*
 * Second screen of the withdrawal-password flow. getIntentData takes the phone and the
 * server-issued code from the first screen. initView starts the resend countdown at once, since a
 * code was just sent. Resending posts the same request as the first screen and, on success,
 * replaces the stored code and restarts the countdown. vertity compares the typed code with the
 * stored one on the device; when they match, it passes the phone and the typed code to the third
 * screen.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class ForgetTakecarshPwdSecondActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tvHeadTitle, tvHeadLeft;
    private ClearEditText etCode;
    private CountDownButton countDownButton;
    /**
     * Replaced by the intent extras in getIntentData; an absent extra gives null.
     */
    private String phone = "";
    private String code = "";
    /**
     * Code typed by the user; this, not the server value, is what the third screen receives.
     */
    private String fillCode = "";
    private SharedPreferences spf;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                vertity();
                break;
            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        // Preferences are opened before the layout so the token is ready for resend requests.
        spf = getSharedPreferences("referee", MODE_PRIVATE);
        setContentView(R.layout.activity_register_second);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.btn_send_code).setOnClickListener(this);
        tvHeadLeft = (TextView)findViewById(R.id.tv_head_left);
        tvHeadTitle = (TextView)findViewById(R.id.tv_head_title);
        Drawable navigationLeft = getResources().getDrawable(R.drawable.ic_back);
        navigationLeft.setBounds(0, 0, navigationLeft.getMinimumWidth(), navigationLeft.getMinimumHeight());
        tvHeadLeft.setCompoundDrawables(navigationLeft, null, null, null);
        tvHeadTitle.setText("设置提现密码(2/3)");
        tvHeadLeft.setText("");

        TextView phone_msg = (TextView) findViewById(R.id.tv_phone_msg);
        etCode = (ClearEditText) findViewById(R.id.et_code);
        String msg = getResources().getString(R.string.registermsg2);
        // The layout string is filled with the phone number prefixed by +86.
        msg = String.format(msg, "+86" + phone);
        phone_msg.setText(msg);	//**手机号
        countDownButton = (CountDownButton) findViewById(R.id.bt_getcode);
        // Started right away because the first screen has just requested a code.
        countDownButton.startCountDown();
        countDownButton.setCoundDownOnClickListener(new CountDownButton.CountDownOnClickListener() {
            @Override
            public void onClickListener() {
                // The countdown button calls this when it is tapped to resend.
                getForgetPwdCode();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getForgetPwdCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", phone);
        params.put("phone", phone);

        params.put("token",spf.getString("token","") );
        params.put("type", 4);

        DhNet dh = new DhNet(HttpUrl.getCodeForgetCashPwdUrl, params);
        dh.doPostInDialog(new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // The countdown and the stored code are renewed only on success; on failure
                    // the earlier code is still the one checked.
                    countDownButton.startCountDown();
                    code = response.data;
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
     * 验证.
     */
    private void vertity() {
        fillCode = etCode.getText().toString().trim();
        // Blank input is refused before any comparison. A mismatch with the latest code from the
        // server is refused as well, and if no code arrived, equals returns false for any input.
        if ("".equals(fillCode)) {
            T.showToast(ForgetTakecarshPwdSecondActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT);
        } else if (!fillCode.equals(code)) {
            T.showToast(ForgetTakecarshPwdSecondActivity.this, "验证码错误!", Toast.LENGTH_SHORT);
        } else {
            enterNext();
        }
    }

    private void enterNext() {
        Intent intent = new Intent(ForgetTakecarshPwdSecondActivity.this, ForgetTakecarshPwdThreeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", fillCode);
        // Stops the countdown before leaving, since this screen finishes right after.
        countDownButton.stopCountDown();
        startActivity(intent);
        finish();
    }
}
