/*
 * Change-login-password screen. setContentView loads the preferences and the layout, and initView
 * wires the back row, the title and the confirm button to this class's onClick. On confirm, verify
 * checks the three fields in a fixed order and posts only when all of them pass. On success it
 * clears the saved login fields, finishes every activity tracked by AppManager and opens the login
 * screen with type "exit". A rejected request shows the server's message, and a network error
 * shows a fixed toast.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.AppManager;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class UpdateLoginPwdActivity extends BaseFragmentActivity implements View.OnClickListener {


    private TextView tv_head_title, tv_head_left;
    /**
     * Source of the token sent in updateLoginPwd, and the store whose login fields are cleared
     * after a successful change.
     */
    private SharedPreferences spf;

    private ClearEditText etOldPwd, etNewPwd, etConfirmPwd;
    /**
     * Filled by verify and read by updateLoginPwd, so verify must run before any request is sent.
     */
    private String newPwd;
    private String oldPwd;
    private String confirmPwd;

    @Override
    public void setContentView() {
        // Preferences are loaded here so that spf is ready before any click can reach
        // updateLoginPwd.
        spf= getSharedPreferences("referee", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_pwd_update);

    }

    @Override
    public void initView() {
        // The back row and the confirm button both route to this class's onClick, which tells them
        // apart by view id.
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_left = (TextView) findViewById(R.id.tv_head_left);
        Drawable left = getResources()
                .getDrawable(R.drawable.ic_back);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        tv_head_left.setCompoundDrawables(left, null, null, null);
        tv_head_left.setText("");
        tv_head_title.setText("修改登录密码");
        etOldPwd = (ClearEditText) findViewById(R.id.et_oldpwd);
        etNewPwd = (ClearEditText) findViewById(R.id.et_newpwd);
        etConfirmPwd = (ClearEditText) findViewById(R.id.et_confirpwd);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bt_sure:
                verify();
                break;
            case R.id.ll_head_left:
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * Checks stop at the first failure and show a single toast; for example an old password of
     * "abc" fails the length check and sends nothing. Values are trimmed first, so " 123456 "
     * counts as 6 characters.
     */
    private void verify() {
        oldPwd = etOldPwd.getText().toString().trim();
        newPwd = etNewPwd.getText().toString().trim();
        confirmPwd = etConfirmPwd.getText().toString().trim();
        if ("".equals(oldPwd)) {
            T.showToast(UpdateLoginPwdActivity.this, "旧密码不能为空", Toast.LENGTH_SHORT);
        } else if (oldPwd.length() < 6) {
            T.showToast(UpdateLoginPwdActivity.this, "旧密码格式为6—16位字符", Toast.LENGTH_SHORT);
        } else if ("".equals(newPwd)) {
            T.showToast(UpdateLoginPwdActivity.this, "新密码不能为空", Toast.LENGTH_SHORT);
        } else if (newPwd.length() < 6) {
            T.showToast(UpdateLoginPwdActivity.this, "新密码格式为6—16位字符", Toast.LENGTH_SHORT);
        } else if ("".equals(confirmPwd)) {
            T.showToast(UpdateLoginPwdActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT);
        } else if (!newPwd.equals(confirmPwd)) {
            T.showToast(UpdateLoginPwdActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT);
        } else {
            updateLoginPwd();
        }
    }

    private void updateLoginPwd() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("token", spf.getString("token", ""));
        param.put("oldPwd", oldPwd);
        // confirmPwd is sent as the new password; verify has already made sure it equals newPwd.
        param.put("pwd", confirmPwd);
        DhNet net = new DhNet("https://service.example/SalesServers1_0/referee/updateUserPwd.do?key=YOUR_API_KEY", param);
        NetTask task = new NetTask(UpdateLoginPwdActivity.this) {
            @Override
            public void doInUI(final Response response, Integer transfer) {
                if (response.success) {
                    T.showToast(UpdateLoginPwdActivity.this, "密码修改成功!", Toast.LENGTH_LONG);
                    // 清除登录信息并返回登录页
                    SharedPreferences.Editor editor = spf.edit();
                    // The remember flag is turned off and the stored username, user_id and
                    // password are blanked; the token key is left unchanged here.
                    editor.putBoolean("is_remember", false);
                    editor.putString("username", "");
                    editor.putString("user_id", "");
                    editor.putString("password", "");
                    editor.commit();
                    // Every activity tracked by AppManager is finished before the login screen is
                    // started.
                    AppManager.getAppManager().finishAllActivity();
                    Intent intent = new Intent(UpdateLoginPwdActivity.this,
                            LoginActivity.class);
                    // The "exit" type tells the login screen how it was opened.
                    intent.putExtra("type", "exit");
                    startActivity(intent);
                } else {
                    T.showToast(UpdateLoginPwdActivity.this, response.msg, Toast.LENGTH_LONG);
                }

            }

            @Override
            public void onError(final Response response) {
                super.onError(response);
                // The context comes from mContext, a field of the base class.
                T.showToast(UpdateLoginPwdActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
            }
        };
        net.doPostInDialog(task);
    }




}
