/*
 * Third step of a sign-up or password-reset flow. The "type" extra picks the mode, and initView
 * reshapes one shared layout to match it. The submit button runs verify, which checks the two
 * password fields and then posts either the registration or the reset request, using the phone and
 * code carried over from earlier steps. After a successful registration the screen logs in on its
 * own: login waits for a JPush registration ID, then loginThis posts the credentials, saves the
 * returned profile and token in the "referee" SharedPreferences and opens the main screen.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResLogin;
import com.obvivan.salehelper.referee.utils.AppManager2;
import com.obvivan.salehelper.referee.utils.Sec;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.JDialog.OnAlertViewClickListener;
import com.obvivan.salehelper.referee.widget.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

public class RegisterThreeActivity extends BaseFragmentActivity implements OnClickListener {
	private static final String TAG = "RegisterFirstActivity";
	/**
	 * Starts as "register", but getIntentData overwrites it with the extra, so it becomes null
	 * when the caller sends no "type". In that case initView keeps the register layout without
	 * setting a title, and verify sends no request.
	 */
	private String type = "register";
	private String phone;
	private String code;
	private String recode;
	private String pwd;
	private String pwdConfirm;
	private String name;
	private ClearEditText etRecode;
	private ClearEditText etPwd;
	private ClearEditText etPwdConfirm;
	private SharedPreferences spf;
	@Override
	public void setContentView() {
			// The prefs are opened here, before any request can start, because the success
			// callbacks in goRegister and loginThis write to spf.
			spf=getSharedPreferences("referee", MODE_PRIVATE);
			setContentView(R.layout.activity_register_three);
		}
	@Override
	protected void getIntentData() {
		super.getIntentData();
		type = getIntent().getStringExtra("type");
		phone = getIntent().getStringExtra("phone");
		// phone and code come from the earlier steps and are reused unchanged by every request on
		// this screen.
		code = getIntent().getStringExtra("code");
	}
	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		TextView tvLeft=(TextView)findViewById(R.id.tv_head_left);
		TextView tvMsg = (TextView)findViewById(R.id.tv_phone_msg);
		Drawable  drawable= getResources().getDrawable(R.drawable.ic_back);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		tvLeft.setText("");
		TextView tvTitle=(TextView)findViewById(R.id.tv_head_title);
		TextView tvNewPwd = (TextView)findViewById(R.id.tv_newpwd);
		LinearLayout llRecodeLayout = (LinearLayout)findViewById(R.id.ll_recode);
		LinearLayout llNewPwd = (LinearLayout)findViewById(R.id.ll_newpwd);
		Button btnSubmit=(Button) findViewById(R.id.btn_register);
		// Only the exact strings "register" and "forget" change the layout. For "forget", the
		// referral-code row and the phone message are hidden. The new-password row then gets fresh
		// LinearLayout params with a 10px top margin, which replace its layout params from the
		// XML.
		if("register".equals(type)){
			tvTitle.setText("注册(3/3)");
		}else{
			if("forget".equals(type)){
				tvTitle.setText("忘记密码(3/3)");
				tvMsg.setVisibility(View.GONE);
				tvNewPwd.setText("新密码");
				llRecodeLayout.setVisibility(View.GONE);
				LayoutParams params= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = 10;
				llNewPwd.setLayoutParams(params);
				btnSubmit.setText("重置密码");
			}
		}
		btnSubmit.setOnClickListener(this);
		etRecode=(ClearEditText)findViewById(R.id.et_recode);
		etPwd=(ClearEditText)findViewById(R.id.et_pwd);
		etPwdConfirm=(ClearEditText)findViewById(R.id.et_pwd_confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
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
	 * The checks run in order and stop at the first failure, each showing one toast: empty
	 * password, password under 6 characters, empty confirmation, confirmation under 6 characters,
	 * mismatch. Values are trimmed first, so " abc12 " has 5 characters and fails the length check
	 * before the confirmation is read.
	 */
	private void verify() {
		pwd = etPwd.getText().toString().trim();
		pwdConfirm = etPwdConfirm.getText().toString().trim();
		recode = etRecode.getText().toString().trim();
		if ("".equals(pwd)) {
			T.showToast(this, "密码不能为空!", Toast.LENGTH_SHORT);
		} else if(pwd.length()<6){
			T.showToast(this, "密码长度不能小于6位!", Toast.LENGTH_SHORT);
		} else if ("".equals(pwdConfirm)) {
			T.showToast(this, "确认密码不能为空!", Toast.LENGTH_SHORT);
		} else if ( pwdConfirm.length() < 6) {
			T.showToast(this, "确认密码长度不能小于6位!", Toast.LENGTH_SHORT);
		} else if (!pwd.equals(pwdConfirm)) {
			T.showToast(this, "确认密码与输入密码不同!", Toast.LENGTH_SHORT);
		} else{
			if("register".equals(type)){
				goRegister();
			}else{
				if("forget".equals(type)){
					goForgetPwd();
				}
			}
		}
	}

	private void goForgetPwd() {
		// Posts the phone, the SMS code and the new password to the reset endpoint while a
		// progress dialog is shown.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", phone);
		params.put("code", code);
		params.put("pwd", pwdConfirm);
		DhNet dhNet = new DhNet("https://api.sales.example/SalesServers1_0/referee/saveUserPwd.do?key=YOUR_API_KEY",params);
		dhNet.doPostInDialog(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if(response.success){
					// On success an alert is shown. Only its cancel callback finishes the
					// activity; confirm just closes the dialog and keeps this screen open.
					JDialog.showAlertView(true,
							RegisterThreeActivity.this, 0, null, "重置密码成功！", "确定", null,
							new OnAlertViewClickListener() {
								@Override
								public void confirm(String result) {
									JDialog.dismiss();
								}

								@Override
								public void cancel() {
									JDialog.dismiss();
									finish();
								}

							});
				}else{
					// On a server failure the server's message is shown and the user stays here to
					// try again.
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

	private void goRegister() {
		// Registration sends the SMS code as "smsCode" and the referral code typed into etRecode
		// as "code". In the reset request, "code" carries the SMS code instead.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", phone);
		params.put("smsCode", code);
		params.put("pwd", pwdConfirm);
		params.put("code", etRecode.getText().toString().trim());
		DhNet dhNet = new DhNet("https://api.sales.example/SalesServers1_0/referee/registered.do?key=YOUR_API_KEY",params);
		dhNet.doPostInDialog(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if(response.success){
					// isswpwd is saved as false before the automatic login, which uses the same
					// phone and password.
					Editor editor = spf.edit();
					editor.putBoolean("isswpwd", false);
					editor.commit();
					//注册成功之后进行登陆
					login();
				}else{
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


	private void login() {
		// Login needs a JPush registration ID. If the ID is empty, push is stopped, resumed and
		// initialised again, and a cancelable dialog waits 5000 ms before checking once more. If
		// the ID is still empty then, login is called again and the cycle repeats until an ID
		// appears, the dialog is cancelled or the screen is finishing.
		String registrationID = JPushInterface.getRegistrationID(this);
		if(!"".equals(registrationID)){
			loginThis(registrationID);
		}else{
			final LoadDialog dialog = new LoadDialog(this,R.style.myDialog,"正在登录");
			dialog.setCancelable(true);
			dialog.show();
			JPushInterface.stopPush(this);
			JPushInterface.resumePush(this);
			JPushInterface.init(this);
			// The Handler is created on the main thread here, so run executes there and can
			// dismiss the dialog and start the request.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 对话框已取消或页面已关闭时不再重试
					if(!dialog.isShowing()||isFinishing()){
						return;
					}
					dialog.dismiss();
					String registrationID = JPushInterface.getRegistrationID(RegisterThreeActivity.this);
					if(!"".equals(registrationID)){
						
						loginThis(registrationID);
					}else{
						
						login();
					}
				}
			}, 5000);
		}
	}
	private void loginThis(String registrationID) {
		// Logs in with the plain pwd and the push registration ID; versionCode is fixed at 1 and
		// loginOrigin at "0".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", phone);
		params.put("versionCode", 1);
		params.put("userPwd", pwd);
		params.put("registrationID", registrationID);// 极光ID
		params.put("loginOrigin", "0");
		DhNet dhNet = new DhNet("https://api.sales.example/SalesServers1_0/referee/loginReferee.do?key=YOUR_API_KEY", params);
		dhNet.doPostInDialog("登陆中...", new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				L.e(TAG, "transfer="+transfer);
				if (response.success) {
					// The ResLogin fields and the "token" from the raw JSON are saved together in
					// one commit. The stored password is the MD5 of pwd from Sec.MD5Encrypt.
					// is_set_withdraw is true only when withdrawPwd is non-empty.
					ResLogin res = response.modelData(ResLogin.class);
					Editor editor = spf.edit();
					editor.putString("faceurl", res.face);
					editor.putString("username", phone);
					editor.putString("orgname", res.orgName);
					editor.putString("orgcode", res.orgCode);
					editor.putString("name", res.name);
					editor.putInt("sex", res.sex);
					editor.putBoolean("is_set_withdraw", TextUtils.isEmpty(res.withdrawPwd)?false:true);
					editor.putInt("ORG_TYPE", res.orgType);
					editor.putString("password", Sec.MD5Encrypt(pwd));
					editor.putString("user_id", res.id + "");
					editor.putString("recomd_code", res.recomdCode);
					editor.putString("token", response.jSON().optString("token"));
					editor.putBoolean("is_remember", true);
					editor.commit();
					// Starts the main screen, finishes this one and asks AppManager2 to finish
					// LoginActivity, so the back button does not lead into the login flow again.
					startActivity(new Intent(RegisterThreeActivity.this, MainFragmentActivity.class));
					finish();
					AppManager2.getAppManager().finishActivity(LoginActivity.class);
				} else {
					// If the login fails after a successful registration, this screen closes after
					// showing the server's message.
					T.showToast(RegisterThreeActivity.this, response.msg, Toast.LENGTH_SHORT);
					finish();
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				// A network error during login also closes this screen.
				T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
				finish();
			}
		});
	}
}
