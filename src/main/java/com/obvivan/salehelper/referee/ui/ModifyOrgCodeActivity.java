/*
 * Collects an organization code and posts it with the stored token to the binding endpoint. The
 * right header button passes the trimmed field to binding(), which refuses an empty code with a
 * toast. For any request sent, the reply's msg is toasted. On success, org type 2, the code and
 * the returned orgName are written to the referee preferences, and the activity finishes with
 * RESULT_OK.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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

public class ModifyOrgCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ClearEditText etOrgCode;
	private SharedPreferences spf;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_modify_org_code);
		spf = getSharedPreferences("referee", MODE_PRIVATE);
	}

	@Override
	public void initView() {
		initTitle();
	}

	/**
	 * Sets the header texts and back icon. The back row finishes the activity directly, while the
	 * right row goes through onClick.
	 */
	private void initTitle() {
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_head_left);
		TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		TextView tv_head_left = (TextView) findViewById(R.id.tv_head_left);
		TextView tvDone = (TextView) findViewById(R.id.tv_head_right);
		tvDone.setText("完成");
		// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
		// its minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawable, null, null, null);
		tv_head_left.setText("");
		tv_head_title.setText("填写机构码");
		llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ModifyOrgCodeActivity.this.finish();
            }
        });
		findViewById(R.id.ll_head_right).setOnClickListener(this);
		etOrgCode = (ClearEditText) findViewById(R.id.et_orgcode);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_head_right:
			binding(etOrgCode.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	private void binding(final String code) {
		// An empty or whitespace-only code is stopped here with a toast and never reaches the
		// server.
		if (TextUtils.isEmpty(code)) {
			T.showToast(this, "请输入机构码", Toast.LENGTH_LONG);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", spf.getString("token", ""));
			params.put("orgCode", code);
			DhNet dhNet = new DhNet("http://sales-api.example/SalesServers1_0/referee/bindingOrRelieve.do?key=YOUR_API_KEY", params);
			dhNet.doPostInDialog(new NetTask(this) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					// The server msg is toasted for both success and failure. Only success changes
					// preferences and closes the screen.
					T.showToast(ModifyOrgCodeActivity.this, response.msg, Toast.LENGTH_SHORT);
					if (response.success) {
						if (TextUtils.isEmpty(code)) {
                            SharedPreferences.Editor editor = spf.edit();
                            editor.putInt("ORG_TYPE", 1);
							editor.remove("orgname");
							editor.commit();
						} else {
                            // Stores ORG_TYPE 2 and the code that was sent. orgname is overwritten
                            // only when the reply carries a non-empty orgName; otherwise any
                            // earlier stored name stays.
                            SharedPreferences.Editor editor = spf.edit();
							editor.putInt("ORG_TYPE", 2);
							String name = response.jSON().optString("orgName");
							editor.putString("orgcode", code);
							if (!TextUtils.isEmpty(name)) {
								editor.putString("orgname", name);
							}
							editor.commit();
						}
						// RESULT_OK tells the caller the binding changed. On failure the screen
						// stays open so the code can be corrected.
						setResult(RESULT_OK);
						finish();
					}
				}

				@Override
				public void onError(Response response) {
					super.onError(response);
					T.showToast(ModifyOrgCodeActivity.this, "网络异常", Toast.LENGTH_LONG);
				}

			});
		}
	}

}
