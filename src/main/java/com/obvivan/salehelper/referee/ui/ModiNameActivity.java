/*
 * Lets the user edit their name and posts it to ModiPersonalUrl together with the face and sex
 * received in the launch intent. setContentView reads the name, face and sex extras, and initView
 * shows the name in the field. Pressing the right header button validates the trimmed input before
 * submitData sends it. On success the activity returns result code 222 and finishes. On a server
 * failure it stays open and shows the server message.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResBase;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class ModiNameActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private TextView tv_head_left, tv_head_title, tv_head_right;
    private ClearEditText et_name;
    private SharedPreferences spf;
    private String name;
    /**
     * face falls back to "" when the intent lacks it, and sex defaults to 0.
     */
    private String face;
    private int sex;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left:
                finish();
                break;
            case R.id.ll_head_right:
                name = et_name.getText().toString().trim();
                if (!name.matches("^[\u4e00-\u9fa5]+$")) {
                    T.showToast(this, "输入字符必须为中文！", Toast.LENGTH_SHORT);
                    return;
                }
                submitData();
                break;
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_person_modiname);
        spf = getSharedPreferences("referee", MODE_PRIVATE);
        name = getIntent().getStringExtra("name");
        face = getIntent().getStringExtra("face");
        sex = getIntent().getIntExtra("sex", 0);
        // A null face is replaced with "" so the request always carries a face value.
        if (face == null) {
            face = "";
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.ll_head_right).setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_left = (TextView) findViewById(R.id.tv_head_left);
        tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_head_left.setCompoundDrawables(drawable, null, null, null);
        tv_head_left.setText("");
        tv_head_title.setText("设置姓名");
        tv_head_right.setText("完成");
        et_name = (ClearEditText) findViewById(R.id.et_name);
        et_name.setText(name);

    }

    // 提交更改后的个人信息
    private void submitData() {

        // Sends the edited name along with the unchanged sex and face from the intent, with the
        // token taken from the referee preferences.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", spf.getString("token", ""));
        params.put("name", name);
        params.put("sex", sex);
        params.put("face", face);
        DhNet dhNet = new DhNet(HttpUrl.ModiPersonalUrl);
        dhNet.setParams(params);
        dhNet.doPostInDialog(new NetTask(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                // On success the caller receives result code 222 with an empty intent and this
                // screen closes. Otherwise the server's msg is toasted and the user can edit and
                // retry.
                if (response.success) {
                    ResBase base = response.model(ResBase.class);
                    T.showToast(ModiNameActivity.this.mContext, "修改成功！", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    setResult(222, intent);
                    finish();
                } else {
                    T.showToast(ModiNameActivity.this.mContext, response.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                T.showToast(ModiNameActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
            }

        });
    }

}
