/*
 * Checks the phone number and password, gets the push registration ID (restarting push and
 * retrying if it is empty), posts the login and stores the returned profile and token in the
 * "referee" preferences. The activity adds itself to AppManager2 in setContentView and removes
 * itself in onDestroy. The intent's "type" extra decides what follows back and a successful login:
 * "exit" opens MainFragmentActivity and "intro" sets RESULT_OK. initView loads the avatar saved at
 * the last login, and initData fills in the saved phone number.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResLogin;
import com.obvivan.salehelper.referee.service.NetStateService;
import com.obvivan.salehelper.referee.utils.AppManager2;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.Sec;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ClearEditText et_phone, et_pwd;
	/**
	 * Set by verify and read later by loginThis, including from the delayed retry, so a request
	 * always sends the values from the last check that passed.
	 */
	private String phone, pwd;
	private static final String TAG = "LoginActivity";
	private SharedPreferences spf;

	@Override
	public void setContentView() {
		// Registered here and removed in onDestroy, so AppManager2 can close this screen along
		// with the others when exitApp runs.
		AppManager2.getAppManager().addActivity(this);
		setContentView(R.layout.activity_login);
		spf = getSharedPreferences("referee", MODE_PRIVATE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager2.getAppManager().removeActivity(this);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		findViewById(R.id.tv_registe_account).setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);

		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
		ImageView face = (ImageView) findViewById(R.id.login_face);
		// The avatar path saved at the last login is appended to the server base. If the load
		// fails, the default drawable is shown instead.
		String url = "http://app.server.example/SalesServers1_0/" + spf.getString("faceurl", "");
		ImageLoader.getInstance().displayImage(url, face,
				new DisplayImageOptions.Builder().cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.toux2x)
						.showImageOnFail(R.drawable.toux2x)
						.displayer(new RoundedBitmapDisplayer(Environments.dip2px(this, 40))).build());

	}

	@Override
	protected void initData() {
		super.initData();
		String username = spf.getString("username", "");
		// "username" is the phone number saved by loginThis after a successful login.
		if (!"".equals(username)) {
			et_phone.setText(username);
		} else {
			et_phone.setText("");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			if (getIntent() != null) {
				String type = getIntent().getStringExtra("type");
				// When this screen was opened with type "exit", going back first reopens
				// MainFragmentActivity. finish runs in every case.
				if ("exit".equals(type)) {
					Intent intent = new Intent(this, MainFragmentActivity.class);
					startActivity(intent);
				}
			}
			finish();

			break;
		case R.id.btn_login:
			verify();
			break;

		case R.id.tv_forget_pwd:
			Intent intent = new Intent(this, RegisterFirstActivity.class);
			// Forgot-password reuses RegisterFirstActivity and marks the flow with type "forget".
			intent.putExtra("type", "forget");
			startActivity(intent);
			break;
		case R.id.tv_registe_account:
			Intent intent1 = new Intent(this, RegisterActivity1.class);
			startActivity(intent1);
			break;

		default:
			break;
		}

	}

	/**
	 * 登陆前判断
	 */
	private void verify() {
		phone = et_phone.getText().toString().trim();
		pwd = et_pwd.getText().toString().trim();
		if ("".equals(phone)) {
			T.showToast(LoginActivity.this, "手机号码不能为空!", Toast.LENGTH_SHORT);
		} else if (!phone.matches("^1[34578](\\d{9})$")) {
			T.showToast(LoginActivity.this, "手机号码不匹配!", Toast.LENGTH_SHORT);
		} else if ("".equals(pwd)) {
			T.showToast(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT);
		} else if (pwd.length() < 6) {
			T.showToast(LoginActivity.this, "密码长度不能小于6位!", Toast.LENGTH_SHORT);
		} else {
			login();
		}

	}

	/**
	 * 登陆前获取推送注册ID，为空时重新初始化推送后再获取
	 */
	private void login() {

		String registrationID = JPushInterface.getRegistrationID(this);
		// The push library returns an empty ID until the device has registered; only then does
		// login go ahead at once.
		if (!"".equals(registrationID)) {
			loginThis(registrationID);
		} else {
			final LoadDialog dialog = new LoadDialog(LoginActivity.this,
					R.style.myDialog);
			dialog.setCancelable(true);
			dialog.show();
			// Push is stopped, resumed and initialized again to restart registration before the ID
			// is checked a second time.
			JPushInterface.stopPush(LoginActivity.this);
			JPushInterface.resumePush(LoginActivity.this);
			JPushInterface.init(LoginActivity.this);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 对话框已取消或页面已关闭时不再重试
					if (!dialog.isShowing() || isFinishing()) {
						return;
					}
					dialog.dismiss();
					String registrationID = JPushInterface
							.getRegistrationID(LoginActivity.this);
					if (!"".equals(registrationID)) {
						loginThis(registrationID);
					} else {
						// Still no ID, so login runs again, which shows a new dialog and waits
						// another 5 seconds. This repeats until an ID arrives or the user cancels.
						login();
					}
				}
			}, 5000L);

		}

	}

	/**
	 * 登陆请求
	 * 
	 * @param registrationID
	 *            极光注册ID
	 */
	private void loginThis(String registrationID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", phone);
		params.put("versionCode", 1);
		params.put("userPwd", pwd);
		params.put("registrationID", registrationID);
		params.put("loginOrigin", "0");

		DhNet dhNet = new DhNet("https://app.server.example/SalesServers1_0/referee/loginReferee.do?key=YOUR_API_KEY",
				params);
		dhNet.doPostInDialog("登陆中...", new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				L.e(TAG, "transfer=" + transfer);
				if (response.success) {
					ResLogin res = response.modelData(ResLogin.class);
					T.showToast(LoginActivity.this,
							R.string.login_success, Toast.LENGTH_SHORT);
					L.d(TAG, "token received");
					SharedPreferences.Editor edit = spf.edit();
					edit.putString("faceurl", res.face);
					edit.putInt("ORG_TYPE", res.orgType);
					edit.putString("username", phone);
					edit.putString("orgname", res.orgName);
					edit.putString("orgcode", res.orgCode);
					edit.putString("name", res.name);
					edit.putInt("sex", res.sex);
					// true only when the server returned a non-empty withdraw password.
					edit.putBoolean("is_set_withdraw",TextUtils.isEmpty(res.withdrawPwd)?false:true);
					edit.putString("password", Sec.MD5Encrypt(pwd));
					edit.putString("user_id", res.id + "");
					edit.putString("recomd_code", res.recomdCode);
					// The token is read from the raw JSON reply, not from the ResLogin model.
					edit.putString("token",
							response.jSON().optString("token"));
					edit.putBoolean("is_remember", true);
					// commit writes synchronously, so screens opened after finish already see the
					// new token and profile.
					edit.commit();
					if (getIntent() != null) {
						String type = getIntent().getStringExtra("type");
						if ("exit".equals(type)) {
							Intent intent = new Intent(LoginActivity.this,
									MainFragmentActivity.class);
							startActivity(intent);
						}
						if ("intro".equals(type)) {
							// With type "intro", the caller receives RESULT_OK before this screen
							// finishes.
							setResult(RESULT_OK);
						}

					}
					finish();

				} else {
					T.showToast(LoginActivity.this, response.msg, Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(LoginActivity.this.mContext,
						"网络异常", Toast.LENGTH_LONG);
			}
		});

	}

	/**
	 * 关闭服务退出应用
	 */
	private void exit() {
		// Stops NetStateService, then asks AppManager2 to exit the app.
		Intent intent = new Intent(LoginActivity.this, NetStateService.class);
		stopService(intent);
		L.e(TAG, "关闭服务");
		AppManager2.getAppManager().exitApp(LoginActivity.this);
	}

}
