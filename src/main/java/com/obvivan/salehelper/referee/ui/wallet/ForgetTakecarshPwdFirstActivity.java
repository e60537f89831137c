/*
 * First of three screens for setting the withdrawal password. It checks the phone number and asks
 * the server for a verification code. It then opens the second screen with the phone and the code
 * the server returned, and finishes itself. The phone field is prefilled from the "username"
 * preference, and the stored token is sent with the request.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class ForgetTakecarshPwdFirstActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tvHeadTitle,tvHeadLeft;
    private Button btCode;
    private EditText etPhone;
    private String phone;
    private SharedPreferences spf;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_forgetpwd_first);
        // The preferences are opened here because initView prefills the phone field from them.
        spf = getSharedPreferences("referee", MODE_PRIVATE);
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        tvHeadLeft = (TextView)findViewById(R.id.tv_head_left);
        tvHeadTitle = (TextView)findViewById(R.id.tv_head_title);
        Drawable navigationLeft = getResources().getDrawable(R.drawable.ic_back);
        navigationLeft.setBounds(0, 0, navigationLeft.getMinimumWidth(), navigationLeft.getMinimumHeight());
        tvHeadLeft.setCompoundDrawables(navigationLeft, null, null, null);
        tvHeadTitle.setText("设置提现密码(1/3)");
        tvHeadLeft.setText("");

        btCode = (Button) findViewById(R.id.btn_get_code);
        btCode.setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        // Empty when no username is stored, which then fails the number check.
        etPhone.setText(spf.getString("username", ""));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                vertity();
                break;
            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    /**
     * 验证手机号码，如果正确获取验证码
     */
    private void vertity() {
        phone = etPhone.getText().toString().trim();
        // Accepts exactly 11 digits starting with 1 and then 3, 4, 5, 7 or 8; e.g. 13912345678
        // passes, while 12912345678 and any 10-digit number fail. A failure shows the error on the
        // field and sends no request.
        if (!phone.matches("^1[34578](\\d{9})$")) {
            Spanned html = Html.fromHtml("<font color='red'>手机号码不匹配!</font>");
            etPhone.setError(html);
        } else {
            getForgetPwdCode();
        }
    }
    /**
     * 获取验证码
     */
    private void getForgetPwdCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The same number is sent as both userName and phone.
        params.put("userName", phone);
        params.put("phone", phone);
        params.put("token",spf.getString("token","") );
        params.put("type", 4);
        DhNet dh = new DhNet(HttpUrl.getCodeForgetCashPwdUrl, params);
        dh.doPostInDialog(new NetTask(ForgetTakecarshPwdFirstActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // On success the code in response.data is passed on, and the second screen
                    // compares the user's input against it.
                    enterNext(response.data);
                } else {
                    // The server's failure message is shown as is.
                    T.showToast(mContext, response.msg, Toast.LENGTH_SHORT);//错误信息
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
            }
        });
    }

    private void enterNext(String code) {
        Intent intent = new Intent(mContext, ForgetTakecarshPwdSecondActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        startActivity(intent);
        // Finishes so that going back from the second screen does not return to this step.
        finish();
    }
}
