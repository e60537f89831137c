/*
 * Lets the user recommend the app to friends by SMS, or through ShareSDK to Sina Weibo, WeChat or
 * QZone, each carrying the recommendedFrieds string filled with the download URL. ShareSDK is
 * started in initData and stopped in onDestroy. Share outcomes from OneKeyShareCallback reach the
 * screen as empty messages on rHandler: 100 for cancel, 200 for completion and 300 for error,
 * which the handler logs or shows as toasts. Case 1 of the handler reads a ResBase from the
 * message object and logs either success or its error remark.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.async.PostAsyncTask;
import com.obvivan.salehelper.referee.entity.ResBase;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.http.ResultHandler;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.util.L;

/**
 * 推荐好友
 */
public class RecommendedFriedsActivity extends BaseFragmentActivity implements OnClickListener {

	private static final String TAG = "RecommendedFriedsActivity";
	private ResultHandler rHandler;
	SharedPreferences spf;
	String token,user_id;

	@Override
	public void setContentView() {
		// A Handler runs messages on the thread that created it, so share callbacks post codes
		// here and the toasts are shown from that thread rather than from the callback's thread.
		rHandler = new ResultHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

					case 1:
					// Only arg1 0 is handled, and the ResBase in obj is compared against the
					// literal success.
					switch (msg.arg1) {
						case 0:
							ResBase res = (ResBase) msg.obj;
							if (res.result.equals("success")) {
								L.d(TAG,"分享成功!");

							}else{
								L.d(TAG,res.errorRemark);
								return;
							}
							break;
						default:
							break;
					}
					break;
					case 200:
						L.e(TAG, "分享成功");
						break;
					case 100:
						T.showToast(RecommendedFriedsActivity.this, "取消分享", 1000);
						break;
					case 300:
						T.showToast(RecommendedFriedsActivity.this, "分享失败", 1000);
						break;
				}

			}
		};
		setContentView(R.layout.activity_intro_friends);
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		// Read once here, so a token changed in preferences later is not seen by this screen.
		token = spf.getString("token", "");
		user_id = spf.getString("user_id","");

	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		tvLeft.setText("");
		title.setText("推荐好友");

		findViewById(R.id.ll_wechat_share).setOnClickListener(this);
		findViewById(R.id.ll_sina_share).setOnClickListener(this);
		findViewById(R.id.ll_sms_share).setOnClickListener(this);
		findViewById(R.id.ll_qqzone_share).setOnClickListener(this);
			}


	@Override
	protected void initData() {
		super.initData();
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_sms_share:
				// No recipient follows smsto:, so the user picks one in the messaging app; the
				// body is the same text the other platforms share.
				Uri smsToUri = Uri.parse("smsto:");
				// 创建发送短信的Intent
				Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
				// 设置发送短信的内容
				intent.putExtra("sms_body", getResources().getString(R.string.recommendedFrieds, HttpUrl.downUrl));
				intent.setType("vnd.android-dir/mms-sms");
				// 调用系统发送短信的组件
				startActivityForResult(intent, 1002);
				break;
			case R.id.ll_sina_share:
				showShare(false, "SinaWeibo");
				break;
			case R.id.ll_wechat_share:

				// The WeChat and QQ branches first check that the package is installed and show a
				// toast instead of opening the share UI when it is missing.
				if(!Environments.isInstallApp(this, "com.tencent.mm")){
					T.showToast(this, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
				}else{
					showShare(false, "Wechat");
				}
				break;
			case R.id.ll_qqzone_share:
				if(!Environments.isInstallApp(this, "com.tencent.mobileqq")){
					T.showToast(this, "没有安装QQ，请先安装QQ", Toast.LENGTH_SHORT);
				}else{
					showShare(false, "QZone");
				}
				break;
			case R.id.ll_head_left:
				finish();
				break;
			default:
				break;
		}
	}


	 // 分享
	 private void showShare(boolean silent, String platform) {
		 OnekeyShare oks = new OnekeyShare();
		 // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		 oks.setTitle("销邦分享");
		 // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		 oks.setTitleUrl("http://www.referee-share.example");
		 // text是分享文本，所有平台都需要这个字段
		 oks.setText(getResources().getString(R.string.recommendedFrieds, HttpUrl.downUrl));
		 oks.setSilent(silent);
		 // A null platform leaves OnekeyShare's target unset; every call in this screen passes a
		 // platform name.
		 if (platform != null) {
			 oks.setPlatform(platform);
		 }
		 // Each share gets a fresh callback that forwards its outcome to rHandler.
		 oks.setCallback(new OneKeyShareCallback());
		 oks.show(this);
	 }

	 /**
	  * 分享完成后的接口访问
	  */
	 private void shareAdd(int type) {
		 PostAsyncTask postTask = new PostAsyncTask(RecommendedFriedsActivity.this, rHandler, HttpUrl.shareAddUrl);
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("token", token);
		 map.put("type", type);
		 postTask.startAsyncTask(0, map, new ResBase());
	 }

	class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onCancel(Platform platform, int action) {
			rHandler.sendEmptyMessage(100);
		}

		@Override
		public void onComplete(Platform platform, int action,
							   HashMap<String, Object> res) {
			String name = platform.getName();
			// Completion on the platform named QQ posts nothing; the other platforms post 200,
			// which the handler only logs.
			if(!name.equals("QQ")){
				rHandler.sendEmptyMessage(200);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			rHandler.sendEmptyMessage(300);
		}
	}

	 @Override
	 protected void onDestroy() {
		 // Paired with initSDK in initData, and run before super.onDestroy.
		 ShareSDK.stopSDK(this); //结束分享
		 super.onDestroy();
	 }
}
