/*
 * Lets the user choose a person or organization identity with a radio group. In normal mode it
 * passes that choice on to RegisterActivity2. When started with the boolean extra "type" set to
 * true, it instead confirms the identity with the server. The type field is 0 until a radio button
 * is checked, 1 for person and 2 for organization, and both toNext and confirmIdentity show a
 * toast and do nothing while it is 0. In confirm mode the back arrow is hidden and the back key is
 * consumed. A successful binding call stores ORG_TYPE, plus the store code and name for
 * organizations, in the "referee" preferences and finishes the activity.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.PromptDialog;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class RegisterActivity1 extends Activity implements View.OnClickListener {

    private Button btnNext;
    private RadioGroup mRadioGroup;
    private ImageView ivBack;
    /**
     * 0 while nothing is checked, 1 for person, 2 for organization; the radio group listener and a
     * successful binding set it.
     */
    private int type;
    /**
     * Same key that onCreate reads with the literal "type" to get the confirm-mode flag.
     */
    public static final String TYPE = "type";

    // 为true时只确认身份，隐藏返回按钮并屏蔽返回键
    private boolean isChoose;

    private SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        spf = this.getSharedPreferences("referee", MODE_PRIVATE);

        // Without the extra, the default is false, which gives the normal registration flow.
        isChoose = getIntent().getBooleanExtra("type", false);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.login_back);
        ivBack.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_register);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkBtnId) {

                // Other ids leave type unchanged, so the earlier choice or 0 stays.
                switch (checkBtnId) {
                    case R.id.rb_register_person:
                        type = 1;
                        break;
                    case R.id.rb_register_organization:
                        type = 2;
                        break;
                    default:
                        break;
                }
            }
        });

        if (isChoose) {
            ivBack.setVisibility(View.GONE);
            btnNext.setText("确认身份");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, but only in confirm mode; otherwise back works as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && isChoose) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (isChoose) {
                    confirmIdentity(); // 确认身份
                } else {
                    toNext();
                }
                break;
            case R.id.login_back:
                finish();
                break;
        }
    }

    private void toNext() {
        Intent intent;
        // Cases 1 and 2 do the same thing: the chosen type goes to RegisterActivity2 as an extra,
        // and finish takes this screen off the back stack.
        switch (type) {
            case 0:
                T.showToast(getApplicationContext(), "请选择您的身份", Toast.LENGTH_LONG);
                break;
            case 1:
                intent = new Intent(this, RegisterActivity2.class);
                intent.putExtra(RegisterActivity2.TYPE, type);
                startActivity(intent);
                finish();
                break;
            case 2:
                intent = new Intent(this, RegisterActivity2.class);
                intent.putExtra(RegisterActivity2.TYPE, type);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 个人身份，直接确认，机构身份，弹出门店号
     */
    private void confirmIdentity() {
        switch (type) {
            case 0:
                T.showToast(getApplicationContext(), "请选择您的身份", Toast.LENGTH_LONG);
                break;
            case 1:
                // An empty store code marks a personal binding.
                binding("");
                break;
            case 2:
                // The organization path waits for the code typed into PromptDialog and binds with
                // it.
                PromptDialog.show(this, "请输入门店号", new PromptDialog.ClickListener() {
                    @Override
                    public void select(String orgCode) {
                        binding(orgCode);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 门店号和个人都调用此方法
     * @param code 门店号，默认为空
     */
    private void binding(final String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", spf.getString("token",""));
        // Empty for a personal binding, otherwise the store code entered in the dialog.
        params.put("orgCode", code);   // 门店号

        DhNet dhNet = new DhNet("http://server.example/SalesServers1_0/referee/bindingOrRelieve.do?key=YOUR_API_KEY", params);
        dhNet.doPostInDialog(new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {

                // The server message is shown whether or not the binding succeeded.
                T.showToast(RegisterActivity1.this, response.msg, Toast.LENGTH_SHORT);

                if (response.success){
                    // An empty code means a person binding, so only ORG_TYPE 1 is saved; an
                    // organization saves ORG_TYPE 2 and its code.
                    if (TextUtils.isEmpty(code)){
                        SharedPreferences.Editor editor = spf.edit();
                        editor.putInt("ORG_TYPE",1);
                        // commit writes synchronously, so the value is stored before finish runs.
                        editor.commit();
                        type = 1;
                    } else {
                        type = 2;
                        SharedPreferences.Editor editor = spf.edit();
                        editor.putInt("ORG_TYPE",2);
                        editor.putString("orgcode",code);
                        // orgName comes from the response JSON; if it is empty, any previously
                        // saved org name is kept.
                        String name = response.jSON().optString("orgName");
                        if (!TextUtils.isEmpty(name)){
                            editor.putString("orgname",name);
                        }
                        editor.commit();
                    }
                    // Finishes only on success; on failure the screen stays open so the user can
                    // choose again.
                    finish();
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // A network failure leaves the activity open so the user can retry.
                T.showToast(RegisterActivity1.this,"网络异常",Toast.LENGTH_LONG);
            }
        });
    }
}
