/*
 * Entry screen for withdrawal-password settings, with one row opening the set or
 * forgotten-password flow and another opening the change-password screen. Which rows show is
 * decided from a stored flag each time the screen resumes.
 */
package com.obvivan.salehelper.referee.ui.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;

/**
 * 提现密码管理
 */
public class WalletSafeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView tv_head_left, tv_head_title;
	private SharedPreferences spf;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_set_takecarsh_pwd:
				//设置提现密码
				startActivity(new Intent(this, ForgetTakecarshPwdFirstActivity.class));
				break;
			case R.id.rl_update_takecarsh_pwd:
				//修改提现密码
				startActivity(new Intent(this,UpTakeCashPwdActivity.class));
				break;
			case R.id.ll_head_left:
				finish();
				break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pwd_manage);
		spf = getSharedPreferences("referee", MODE_PRIVATE);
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
		tv_head_title.setText("提现密码");

		// Both rows are routed through onClick, which dispatches on the view id.
		findViewById(R.id.rl_set_takecarsh_pwd).setOnClickListener(this);
		findViewById(R.id.rl_update_takecarsh_pwd).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//spf里是否有设置了提现密码的标志
		boolean isSet=spf.getBoolean("is_set_withdraw",false);
		if (isSet){
			((TextView)findViewById(R.id.tv_set_withdraw)).setText("忘记提现密码");
			findViewById(R.id.rl_update_takecarsh_pwd).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.rl_update_takecarsh_pwd).setVisibility(View.GONE);
		}
	}
}
