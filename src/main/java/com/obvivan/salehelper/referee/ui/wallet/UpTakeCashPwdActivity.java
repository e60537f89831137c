/*
 * Lets the user change the withdrawal password: vertify checks the three inputs locally and only
 * when they pass calls updateLoginPwd, which posts the token, old password and new password and
 * closes the screen when the server reports success. The trimmed inputs are kept in fields so the
 * request sends exactly the values that were checked.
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

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 修改提现密码
 */
public class UpTakeCashPwdActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView tv_head_left,tv_head_title;
    private SharedPreferences spf;
    private ClearEditText etOldPwd,etNewPwd,etConfirmPwd;
    private String oldPwd,newPwd,confirmPwd;


    @Override
    public void setContentView() {
        spf = getSharedPreferences("referee", MODE_PRIVATE);
        setContentView(R.layout.activity_pwd_update);
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_left = (TextView) findViewById(R.id.tv_head_left);
        Drawable drawble = getResources().getDrawable(R.drawable.ic_back);
        drawble.setBounds(0, 0, drawble.getMinimumWidth(),
                drawble.getMinimumHeight());
        tv_head_left.setCompoundDrawables(drawble, null, null, null);
        tv_head_title.setText("修改提现密码");
        etOldPwd = (ClearEditText) findViewById(R.id.et_oldpwd);
        etNewPwd = (ClearEditText) findViewById(R.id.et_newpwd);
        etConfirmPwd = (ClearEditText) findViewById(R.id.et_confirpwd);
        findViewById(R.id.bt_sure).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                vertify();
                break;
            case R.id.ll_head_left:
                finish();
                break;
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast: each field must be non-empty
     * and at least 6 characters after trimming, then the new and confirm values must match. For
     * example, old "123456", new "abc12", confirm "abc12" stops at the new-password length check.
     */
    private void vertify() {
        oldPwd = etOldPwd.getText().toString().trim();
        newPwd = etNewPwd.getText().toString().trim();
        confirmPwd = etConfirmPwd.getText().toString().trim();

        if ("".equals(oldPwd)) {
            T.showToast(this,"旧密码不能为空!",Toast.LENGTH_SHORT);
        } else if(oldPwd.length()<6){
            T.showToast(this, "密码长度小于6位!", Toast.LENGTH_SHORT);
        }else if ("".equals(newPwd)) {
            T.showToast(this,"新密码不能为空!",Toast.LENGTH_SHORT);
        } else if(newPwd.length()<6){
            T.showToast(this, "密码长度小于6位!", Toast.LENGTH_SHORT);
        }else if ("".equals(confirmPwd)) {
            T.showToast(this,"确认密码不能为空!",Toast.LENGTH_SHORT);
        } else if(confirmPwd.length()<6){
            T.showToast(this, "确认密码长度小于6位!", Toast.LENGTH_SHORT);
        } else if(!newPwd.equals(confirmPwd)){
            T.showToast(this,"原密码与确认密码不一样!",Toast.LENGTH_SHORT);
        }
        else {
            updateLoginPwd();
        }

    }

    private void updateLoginPwd() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", spf.getString("token", ""));
        map.put("oldPwd",oldPwd);
        // confirmPwd equals newPwd at this point, since vertify only calls this method when the
        // two match.
        map.put("pwd",confirmPwd);
        DhNet dhNet = new DhNet("https://app.example/SalesServers1_0/referee/updateWithdrawals.do?key=YOUR_API_KEY",map);
        dhNet.doPostInDialog(new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                // On a failed result the server's own message is shown and the screen stays open
                // so the user can try again.
                if (response.success) {
                    T.showToast(UpTakeCashPwdActivity.this, "密码修改成功!", Toast.LENGTH_LONG);
                    UpTakeCashPwdActivity.this.finish();
                } else {
                    T.showToast(UpTakeCashPwdActivity.this, response.msg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // Network failures keep the screen open with the entered values intact.
                T.showToast(UpTakeCashPwdActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
            }
        });
    }




}
