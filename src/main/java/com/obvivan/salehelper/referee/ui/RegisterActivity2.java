/*
 * Registers a referee or organization account and then signs the new account in. register
 * validates the phone, SMS code, password and invite or organization code in that order, then
 * posts them. On success, login waits for a JPush registration ID, and loginThis posts the
 * credentials and saves the returned profile to the "referee" preferences. The phone and pwd
 * fields carry the values from register into loginThis. A separate countdown button requests the
 * SMS code through getVerifyCode.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResLogin;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.AppManager2;
import com.obvivan.salehelper.referee.utils.Sec;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.CountDownButton;
import com.obvivan.salehelper.referee.widget.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 注册界面
 *
 */
public class RegisterActivity2 extends Activity implements OnClickListener {

	/**
	 * Intent extra key for the account kind. onCreate reads it into type, which is 0 when the
	 * extra is absent.
	 */
	public static String TYPE="type";

	private EditText etNum;

	private Button btnRegister;

	private CountDownButton countBtn;
	
	private EditText etVerifyCode;
	
	private EditText etPwd;
	
	private EditText etInviteCode;
	
	private SharedPreferences spf;
	
	/**
	 * Set by both register and getVerifyCode. loginThis sends whichever number was stored last.
	 */
	private String phone;

	/**
	 * Password kept from register so that loginThis can sign in with it after registration
	 * succeeds.
	 */
	private String pwd;
	
	/**
	 * Account kind: 1 is referee and 2 is organization, per the comment in register. Any other
	 * value, including the default 0, takes the orgCode branch when parameters are built, but
	 * skips the check that the code is non-empty.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		type=getIntent().getIntExtra(TYPE, 0);
		spf=getSharedPreferences("referee",Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);

		TextView tvLeft=findViewById(R.id.tv_head_left);
		TextView tvTitle=findViewById(R.id.tv_head_title);

		Drawable drawable= getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable,null,null,null);
		tvLeft.setText("");
		tvTitle.setText("注册");

		etNum=findViewById(R.id.et_register_num);
		etVerifyCode=findViewById(R.id.et_register_code);
		etPwd=findViewById(R.id.et_register_pwd);
		etInviteCode=findViewById(R.id.et_register_invite_code);
		// Only type 2 relabels the invite field, which matches register making the code mandatory
		// for that type.
		if(type==2){
			etInviteCode.setHint("机构码");
		}
		btnRegister=findViewById(R.id.btn_register);
		countBtn=findViewById(R.id.btn_register_getcode);
		countBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getVerifyCode();
			}
		});
		btnRegister.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		case R.id.btn_register:
			register();
			break;
		default:
			break;
		}

	}

	/**
	 * 注册
	 */
	private void register() {
		phone = etNum.getText().toString().trim();
		// Requires eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. For example,
		// 13812345678 passes, while 16012345678 and the ten-digit 1381234567 fail.
		if (phone == null || !phone.matches("^1[34578](\\d{9})$")) {
			T.showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			return;
		}
		String verifyCode=etVerifyCode.getText().toString().trim();
		// Trimmed before the length check, so surrounding spaces neither count toward the six
		// characters nor become part of the password that is sent and later stored.
		pwd=etPwd.getText().toString().trim();
		String inviteCode=etInviteCode.getText().toString().trim();
		if(TextUtils.isEmpty(verifyCode)){
			T.showToast(this, "请填写获取到的验证码", Toast.LENGTH_SHORT);
			return;
		}
		if (pwd.length()<6) {
			T.showToast(this, "密码长度不能小于6位!", Toast.LENGTH_SHORT);
			return;
		}
		// Only organizations must supply the code. Referees may leave it empty, and the empty
		// string is still sent.
		if(type==2&&TextUtils.isEmpty(inviteCode)){
			T.showToast(this, "请输入正确的机构码", Toast.LENGTH_SHORT);
			return;
		}
			Map<String, Object> params = new HashMap<String, Object>();
			//type 1 裁判员 2 机构
			params.put("userName", phone);
			params.put("smsCode",verifyCode);
			params.put("pwd",pwd);
			// Type 1 sends the text as code; every other type sends it as orgCode.
			if(type==1){
				params.put("code",inviteCode);
			}else{
				params.put("orgCode",inviteCode);
			}
			DhNet dhNet=new DhNet("https://sales.example/SalesServers1_0/referee/registered.do?key=YOUR_API_KEY",
					params);
			// doInUI handles both server success and a failure reported by the server, while
			// onError covers requests that fail outright.
			dhNet.doPostInDialog(new NetTask(this) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						if (response.success) {
							Editor editor=spf.edit();
							// Clears the isswpwd flag for the freshly registered account before
							// moving on to sign in.
							editor.putBoolean("isswpwd", false);
							editor.commit();
							// Reuses the phone and pwd fields just validated, so sign-in happens
							// without asking the user again.
							login();
						} else{
							T.showToast(RegisterActivity2.this, response.msg, Toast.LENGTH_SHORT);
						}
					}
					@Override
					public void onError(Response response) {
						super.onError(response);
						T.showToast(RegisterActivity2.this, "网络异常", Toast.LENGTH_LONG);
					}
			});

	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode(){
		phone = etNum.getText().toString().trim();
		if (!phone.matches("^1[34578](\\d{9})$")) {
			T.showToast(this, "手机号码不匹配!", Toast.LENGTH_SHORT);
			return;
		}
		// The countdown starts before the request, so it runs even if the request fails. onError
		// stops it again, but a failure reported by the server does not.
		countBtn.startCountDown();
		DhNet dhNet =new DhNet();
		dhNet.setUrl(HttpUrl.getRegisterPwdUrl);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		// 0 注册
		params.put("type", 0);
		dhNet.setParams(params);
		dhNet.doPostInDialog(new NetTask(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
						T.showToast(RegisterActivity2.this, response.msg, Toast.LENGTH_SHORT);
						// When the server rejects the code request, LoginActivity is started on
						// top while this screen stays open.
						if (!response.success) {
							Intent intent=new Intent(RegisterActivity2.this, LoginActivity.class);
							startActivity(intent);
						}
				}

				@Override
				public void onError(Response response) {
					super.onError(response);
					countBtn.stopCountDown();
					T.showToast(RegisterActivity2.this, "网络异常", Toast.LENGTH_LONG);
				}
			});
	}

	/**
	 * 成功后跳到登录
	 */
	private void login() {
		// When getRegistrationID returns an empty string, sign-in waits for an ID instead of
		// sending an empty value.
		String jpushRegistId=JPushInterface.getRegistrationID(this);
		if(!"".equals(jpushRegistId)){
			loginThis(jpushRegistId);
		}else{
			final LoadDialog dialog=new LoadDialog(this,
					R.style.myDialog, "正在登录");
			dialog.setCancelable(true);
			dialog.show();
			// Stops, resumes and re-initialises the push service before polling for the ID again.
			JPushInterface.stopPush(this);
			JPushInterface.resumePush(this);
			JPushInterface.init(this);
			// After 5000 ms the ID is read again. If it is still empty, login runs again, showing
			// a fresh dialog and restarting the push service, so the wait repeats every five
			// seconds until an ID arrives or the user cancels the dialog.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 对话框已取消或页面已关闭时不再重试
					if(!dialog.isShowing()||isFinishing()){
						return;
					}
					dialog.dismiss();
					String jpushRegistId=JPushInterface.getRegistrationID(RegisterActivity2.this);
					if(!"".equals(jpushRegistId)){
						loginThis(jpushRegistId);
					}else{
						login();
					}
				}
			}, 5000L);
		}
	}

	private void loginThis(String jpushRegistId) {
		Map<String, Object> params=new HashMap<String,Object>();
		params.put("userName", phone);
		params.put("versionCode", 1);
		params.put("userPwd", pwd);
		params.put("registrationID", jpushRegistId);
		params.put("loginOrigin","0");
		DhNet dhNet =new DhNet("https://sales.example/SalesServers1_0/referee/loginReferee.do?key=YOUR_API_KEY",
				params);
		// Both a server-reported failure and a network error finish this screen without a saved
		// session.
		dhNet.doPostInDialog("登陆中...",new NetTask(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					if (response.success) {
						// The parsed ResLogin fields are copied into the shared preferences. The
						// token is read from the raw JSON response rather than from ResLogin, and
						// the password is stored as returned by Sec.MD5Encrypt(pwd).
						ResLogin res=response.modelData(ResLogin.class);
						//将基本信息保存到本地
						Editor editor=spf.edit();
						editor.putString("faceurl", res.face);
						editor.putString("username", phone);
						editor.putString("orgname", res.orgName);
						editor.putString("orgcode", res.orgCode);
						editor.putString("name",res.name);
						editor.putInt("sex", res.sex);
						// Stores only whether a withdrawal password exists: true when
						// res.withdrawPwd is non-empty.
						editor.putBoolean("is_set_withdraw", !TextUtils.isEmpty(res.withdrawPwd));
						editor.putInt("ORG_TYPE", res.orgType);
						editor.putString("password", Sec.MD5Encrypt(pwd));
						editor.putString("user_id", res.id+"");
						editor.putString("recomd_code",res.recomdCode);
						editor.putString("token",response.jSON().optString("token"));
						editor.putBoolean("is_remember",true);
						// commit writes synchronously, so every value is saved before the main
						// screen is started.
						editor.commit();
						startActivity(new Intent(RegisterActivity2.this, MainFragmentActivity.class));
						finish();
						// Besides finishing itself, this asks AppManager2 to finish LoginActivity
						// as well.
						AppManager2.getAppManager().finishActivity(LoginActivity.class);
					} else { 
						T.showToast(RegisterActivity2.this, response.msg,
								Toast.LENGTH_SHORT);
						finish();
					}
				}

				@Override
				public void onError(Response response) {
					super.onError(response);
					T.showToast(RegisterActivity2.this, "网络异常",
							Toast.LENGTH_LONG);
					finish();
				}
			});
	}

}
