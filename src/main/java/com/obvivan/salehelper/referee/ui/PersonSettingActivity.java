/*
 * Runs the settings screen. It binds two switches to the "referee" SharedPreferences file, one for
 * push delivery and one for the image_wifi flag, and routes row taps to web pages, the about
 * screen, logout or a share sheet. Logout has two stages: a confirm dialog, then a POST with the
 * stored token, and only a successful response clears the saved login fields and opens
 * LoginActivity. The share sheet either opens the SMS app or calls showShare. OneKeyShareCallback
 * reports share results by posting codes 100, 200 or 300 to the handler.
 */
package com.obvivan.salehelper.referee.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.Share;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.ShareDialog;
import com.obvivan.salehelper.referee.widget.ToggleButton;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

public class PersonSettingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "PersonSettingActivity";
	/**
	 * Assigned in initView, so every later use depends on initView having run. Other screens share
	 * this file through keys such as token, pushSetting, image_wifi and is_newer.
	 */
	private SharedPreferences spf;
	private TextView tv_head_left;
	private TextView tv_head_title;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void initView() {
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		findViewById(R.id.ll_head_left).setOnClickListener(this);

		ToggleButton switchButton = (ToggleButton) findViewById(R.id.push_switch);
		// Push counts as on when the key has never been written. The image_wifi flag below
		// defaults to off.
		boolean isNotification = spf.getBoolean("pushSetting", true); 
		if (isNotification) {
			switchButton.setToggleOn();
		}else {
			switchButton.setToggleOff();
		}
		switchButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// Each flip changes the push SDK state and also stores the choice, so the switch
				// shows the same state the next time the screen opens.
				if(on){
					JPushInterface.resumePush(getApplicationContext());
				}else{
					JPushInterface.stopPush(getApplicationContext());
				}
				spf.edit().putBoolean("pushSetting", on).apply();
			}
		});
		// The local variable is reused for the second switch. The first switch keeps its listener
		// because the listener was attached to the view, not to the variable.
		switchButton = (ToggleButton) findViewById(R.id.switch_wifi_btn);
		// 设置对应的按钮的开关状态
		boolean isImage_wifi = spf.getBoolean("image_wifi", false); // 获得保存状态,
																	// 第一次的默认值
		if (isImage_wifi) {
			switchButton.setToggleOn();
		}else {
			switchButton.setToggleOff();
		}
		
		switchButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				spf.edit().putBoolean("image_wifi", on).apply();
			}
		});
		
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_left = (TextView) findViewById(R.id.tv_head_left);
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
		// set to the drawable's minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawable, null, null, null);
		tv_head_left.setText("");
		tv_head_title.setText("设置");

		findViewById(R.id.rl_per_commque).setOnClickListener(this);
		findViewById(R.id.rl_per_aboutus).setOnClickListener(this);
		findViewById(R.id.rl_per_requit).setOnClickListener(this);
		findViewById(R.id.rl_per_recommend).setOnClickListener(this);
		findViewById(R.id.rl_newer_read).setOnClickListener(this);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
	}

	@Override
	public void onClick(View v) {
		// Each clickable row id maps to one action. Any other id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		case R.id.rl_per_commque:
			Intent mIntent = new Intent(this, WebViewActivity.class);
			// The web screen receives the page URL, a type constant and an empty left-button label
			// as extras.
			mIntent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
			mIntent.putExtra(WebViewActivity.WEBTYPE,
					WebViewActivity.WEBTYPE_CJWT);
			mIntent.putExtra(WebViewActivity.LOADURL, HttpUrl.questionUrl);
			mIntent.putExtra(WebViewActivity.LEFT, "");
			startActivity(mIntent);
			break;
		case R.id.rl_newer_read:
			// 点击了新手必读,则修改保存状态
			SharedPreferences.Editor editor = spf.edit();
			// The guide is marked as read before it opens. commit writes synchronously, so the
			// flag is stored before startActivity runs.
			editor.putBoolean("is_newer", true);
			editor.commit();

			mIntent = new Intent(this, WebViewActivity.class);
			mIntent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
			mIntent.putExtra(WebViewActivity.WEBTYPE,
					WebViewActivity.WEBTYPE_NEWER);
			mIntent.putExtra(WebViewActivity.LOADURL, HttpUrl.newerReadUrl);
			mIntent.putExtra(WebViewActivity.LEFT, "");
			startActivity(mIntent);
			break;
		case R.id.rl_per_aboutus:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.rl_per_requit:
			loginOut();
			break;
		case R.id.rl_per_recommend:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	private void loginOut() {

		// Only the single confirm button continues to goLoginOut. Cancel only dismisses the
		// dialog.
		JDialog.showAlertView(true, this, 0, "温馨提示",
				"确定要退出登录吗?", "取消", new String[] { "确定" },
				new JDialog.OnAlertViewClickListener() {
					@Override
					public void confirm(String result) {
						JDialog.dismiss();
						goLoginOut();
					}

					@Override
					public void cancel() {
						JDialog.dismiss();
					}
				});

	}

	private void goLoginOut() {
		Map<String, Object> params = new HashMap<String, Object>();
		// An empty token is sent when none is stored, and the server's response decides the
		// outcome.
		params.put("token", spf.getString("token", ""));
		DhNet dhNet = new DhNet(HttpUrl.loginOutUrl, params);
		dhNet.doPostInDialog("正在退出中...", new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// On success, password and user_id are blanked and is_remember is cleared, but
				// token is not touched. The login screen then opens with type "exit" and this
				// screen finishes.
				if (response.success) {
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("password", "");
					editor.putString("user_id", "");
					editor.putBoolean("is_remember", false);
					editor.commit();
					Intent intent = new Intent(PersonSettingActivity.this,
							LoginActivity.class);
					intent.putExtra("type", "exit");
					startActivity(intent);
					finish();
				} else {
					// A failed server response shows the server's own message. A request error
					// goes to onError below, which shows a fixed network-error toast.
					T.showToast(PersonSettingActivity.this.mContext, response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(PersonSettingActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});

	}

	// ============================第三方分享
	private void showShareDialog() {
		// The dialog spans the full screen width, is 400 dp tall and is anchored to the bottom.
		// Its size, gravity and animation style are written to the window's attributes before it
		// is shown.
		final ShareDialog dialog = new ShareDialog(this, R.style.myDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = Environments.getScreenWidth(this); // 设置Dialog的宽度固定
		params.height = Environments.dip2px(this, 400);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setAttributes(params);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();

		// Each choice first dismisses the dialog. Item ids 1 to 4 select SMS, SinaWeibo, Wechat
		// and QZone, and any other id does nothing.
		dialog.setOnItemClickListener(new ShareDialog.OnShareItemClickListener() {
			@Override
			public void onShareItemClickListener(Share item) {
				dialog.dismiss();
				switch (item.getId()) {
				case 1:// 短信
				{
					// An "smsto:" URI with no number opens the message composer without a
					// recipient. The body is pre-filled with the recommendation text, which embeds
					// the download URL.
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
					intent.putExtra(
							"sms_body",
							getResources().getString(R.string.recommendedFrieds,
									HttpUrl.downUrl));
					intent.setType("vnd.android-dir/mms-sms");
					startActivityForResult(intent, 1002);
					break;
				}
				case 2:// 新浪微博 SinaWeibo
					showShare(false, "SinaWeibo");
					break;
				case 3:// 微信分享
					// The Wechat and QZone shares check by package name that the matching client
					// app is installed. If it is missing, a toast is shown instead of sharing.
					if (!Environments.isInstallApp(PersonSettingActivity.this,
							"com.tencent.mm")) {
						T.showToast(PersonSettingActivity.this,
								"没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
						break;
					}
					showShare(false, "Wechat");
					break;
				case 4:// QQ空间 QZone
					if (!Environments.isInstallApp(PersonSettingActivity.this,
							"com.tencent.mobileqq")) {
						T.showToast(PersonSettingActivity.this,
								"没有安装QQ，请先安装QQ", Toast.LENGTH_SHORT);
						break;
					}
					showShare(false, "QZone");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Receives the share result codes from OneKeyShareCallback. Cancel (100) and failure (300)
	 * show a toast, and success (200) is only logged. The handler is built in a field initialiser,
	 * so it uses the looper of the thread that creates the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				T.showToast(mContext, "取消分享", 1000);
				break;
			case 200:
				L.e(TAG, "分享成功");
				break;
			case 300:
				T.showToast(mContext, "分享失败", 1000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 执行分享
	 * 
	 * @param silent 是否静默分享
	 * @param category 分享平台名, 为 null 时不指定平台
	 */
	private void showShare(boolean silent, String category) {
		// A fresh OnekeyShare is built on each call. A non-null category fixes the target
		// platform, while null leaves the platform choice to the sharer. Every call in this class
		// passes silent as false.
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle("销邦分享");
		oks.setTitleUrl("http://www.shareapp.example");
		oks.setText(getResources().getString(R.string.recommendedFrieds,
				HttpUrl.downUrl));
		oks.setSilent(silent);
		if (category != null) {
			oks.setPlatform(category);
		}
		oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}

	/**
	 * 分享结果回调
	 */
	class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(100);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// A completion from the platform named "QQ" sends no message, so no success is logged
			// for it. Every other platform sends 200.
			if (platform.getName().equals("QQ")) {
				return;
			}
			handler.sendEmptyMessage(200);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			handler.sendEmptyMessage(300);
		}
	}

	// ================end

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears the translucent-status bit on the window. OR adds the bit and AND with
		// its complement removes it, so the other flags keep their values.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

}
