/*
 * Last screen of the withdrawal-password flow. It reads the phone and the verified code from the
 * intent and checks the two password fields. It then posts the phone, the code, the stored token
 * and the password to the server. On success it records in the preferences that a withdrawal
 * password is set and shows a dialog, and either dialog button closes both the dialog and the
 * screen. On failure the server message is shown and the user can try again.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.JDialog;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class ForgetTakecarshPwdThreeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tvHeadTitle, tvHeadLeft;
    ClearEditText etPwd;
    ClearEditText etPwedConfirm;

    private String phone,name;
    private String code;
    private String recode,pwd,pwdConfirm;
    private SharedPreferences spf;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                vertify();
                break;
            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_find_pwd);
        spf = getSharedPreferences("referee", MODE_PRIVATE);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        phone = getIntent().getStringExtra("phone");
        // This is the code the user typed on the second screen.
        code = getIntent().getStringExtra("code");
    }
    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        tvHeadLeft = (TextView)findViewById(R.id.tv_head_left);
        tvHeadTitle = (TextView)findViewById(R.id.tv_head_title);
        Drawable navigationLeft = getResources().getDrawable(R.drawable.ic_back);
        navigationLeft.setBounds(0, 0, navigationLeft.getMinimumWidth(), navigationLeft.getMinimumHeight());
        tvHeadLeft.setCompoundDrawables(navigationLeft, null, null, null);
        tvHeadTitle.setText("设置提现密码(3/3)");
        tvHeadLeft.setText("");
        etPwd = (ClearEditText) findViewById(R.id.et_newpwd);
        etPwedConfirm = (ClearEditText) findViewById(R.id.et_confirmpwd);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }
    /**
     * 输入验证
     */
    private void vertify() {
        // Both fields are trimmed, so leading and trailing spaces do not count toward the length.
        pwd = etPwd.getText().toString().trim();
        pwdConfirm = etPwedConfirm.getText().toString().trim();
        // Checks run in order and stop at the first failure: new password empty, shorter than 6,
        // confirmation empty, confirmation shorter than 6, then mismatch. E.g. "12345" fails on
        // length, and "123456" with "123457" fails on the mismatch.
        if ("".equals(pwd)) {
            T.showToast(ForgetTakecarshPwdThreeActivity.this, "密码不能为空!", Toast.LENGTH_SHORT);
        } else if (pwd.length() < 6) {
            T.showToast(ForgetTakecarshPwdThreeActivity.this, "密码长度不能小于6位!", Toast.LENGTH_SHORT);
        } else if ("".equals(pwdConfirm)) {
            T.showToast(ForgetTakecarshPwdThreeActivity.this, "确认密码不能为空!", Toast.LENGTH_SHORT);
        } else if (pwdConfirm.length() < 6) {
            T.showToast(ForgetTakecarshPwdThreeActivity.this, "确认密码不能为空!", Toast.LENGTH_SHORT);
        } else if (!pwd.equals(pwdConfirm)) {
            T.showToast(ForgetTakecarshPwdThreeActivity.this, "确认密码与输入密码不同!", Toast.LENGTH_SHORT);
        } else {
            // Reached only when both fields hold the same string of at least 6 characters.
            goForgetPwd();
        }
    }


    private void goForgetPwd() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("token",spf.getString("token","") );
        // The confirmation field is sent; the checks above make it equal to the new password.
        params.put("pwd", pwdConfirm);

        DhNet dh = new DhNet("https://app.salesserver.example/SalesServers1_0/referee/saveWithdrawals.do?key=YOUR_API_KEY", params);
        dh.doPostInDialog(new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.success) {
                    // apply writes the flag asynchronously into the "referee" preferences file
                    // that the other wallet screens also open.
                    spf.edit().putBoolean("is_set_withdraw",true).apply();
                    JDialog.showAlertView(true,ForgetTakecarshPwdThreeActivity.this,0,null, "设置密码成功！",
                            "确定", null, new JDialog.OnAlertViewClickListener() {

                                @Override
                                public void confirm(String result) {
                                    // Both buttons dismiss and finish, so the flow ends however
                                    // the dialog is closed.
                                    JDialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void cancel() {
                                    JDialog.dismiss();
                                    finish();
                                }
                            });

                } else {
                    // The inputs stay in place after a server failure so the user can submit
                    // again.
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
}
