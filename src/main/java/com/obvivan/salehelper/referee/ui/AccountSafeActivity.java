/*
 * Menu screen for account security. The header back button finishes it, one row opens the
 * change-password screen, and another opens the registration flow's first screen with the extra
 * "type" set to "forget" for password recovery.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;

/**
 * @Title:AccountSafeActivity.java
 * @Description:账号与安全
 */
public class AccountSafeActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView tv_head_left;
	private TextView tv_head_title;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_person_accountsafe);
	}
	
	@Override
	public void initView() {
		this.findViewById(R.id.ll_head_left).setOnClickListener(this);//逻辑处理
             
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_left=(TextView) findViewById(R.id.tv_head_left);
		//返回按钮
		Drawable drawable= getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawable, null, null, null);
		tv_head_title.setText("账户与安全");
		
		this.findViewById(R.id.rl_update_login_pwd).setOnClickListener(this);
		this.findViewById(R.id.rl_forget_login_pwd).setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_update_login_pwd://修改登录密码
			startActivity(new Intent(mContext,UpdateLoginPwdActivity.class));
			break;
		case R.id.rl_forget_login_pwd://忘记登录密码
			Intent intent = new Intent(mContext, RegisterFirstActivity.class);
			// The "type" extra is a plain string key that the target screen reads, so the literal
			// "forget" must match on both sides.
			intent.putExtra("type", "forget");
			startActivity(intent);
			break;
		//返回
		case R.id.ll_head_left :
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	
}
