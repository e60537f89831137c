/*
 * Shows one article in a WebView from the URL passed by ShareMakeMoneyActivity and lets the user
 * share it through OnekeyShare on the WechatMoments platform. OneKeyShareCallback turns share
 * results into message codes 100, 200 and 300 and sends them to handler. The handler shows a toast
 * for each code, and for success it reports the share to the server with the saved token. ShareSDK
 * is started in initData and stopped in onDestroy.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResBase;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

public class ShareMakeMoneyInfo extends BaseFragmentActivity implements View.OnClickListener{
	private final String TAG = "ShareMakeMoneyInfo";
	private TextView tv_head_left;
	private WebView webview;
	private String htmlString;
	private String sharetitle;
	private String shareurl;
	private String shareid;
	private String sharetime,imgUrl;
	private SharedPreferences spf;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_person_shareinfo);
		spf=getSharedPreferences("referee", MODE_PRIVATE);
	}
	@Override
	protected void getIntentData() {
		super.getIntentData();
		// All five extras are read once here. Later, showShare and reportShare reuse them.
		sharetitle=getIntent().getStringExtra("sharetitle");
		shareurl=getIntent().getStringExtra("shareurl");
		shareid=getIntent().getStringExtra("shareid");
		sharetime=getIntent().getStringExtra("sharetime");
		imgUrl=getIntent().getStringExtra("imgurl");
		L.e(TAG, "sharetitle="+sharetitle);
		L.e(TAG, "shareurl="+shareurl);
		L.e(TAG, "shareid="+shareid);
		L.e(TAG, "sharetime="+sharetime);
		L.e(TAG, "imgUrl="+imgUrl);
		
	}
	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		findViewById(R.id.ll_head_right).setOnClickListener(this);
		TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_left = (TextView) findViewById(R.id.tv_head_left);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawable, null, null, null);
		tv_head_title.setText("分享赚钱");
		TextView tv_head_right = (TextView) findViewById(R.id.tv_head_right);
		// The right header button shows the refresh drawable; tapping it reloads the WebView in
		// onClick.
		tv_head_right.setBackgroundResource(R.drawable.frash_shear);
		webview = (WebView) findViewById(R.id.webview_share);
		findViewById(R.id.tv_share).setOnClickListener(this);
		// Nothing is loaded when the URL extra is missing or empty.
		if(!TextUtils.isEmpty(shareurl)){
			webview.loadUrl(shareurl);
		}
	}
	@Override
	protected void initData() {
		super.initData();
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share:
			// Sharing starts only when Environments.isInstallApp reports the package
			// com.tencent.mm as installed; otherwise a toast asks the user to install the app.
			if(!Environments.isInstallApp(this, "com.tencent.mm")){
				T.showToast(this, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
			}else{
				showShare(false,WechatMoments.NAME);
			}
			break;
		case R.id.ll_head_left:
			finish();
			break;
		case R.id.ll_head_right:
			webview.reload();
			
			break;
		default:
			break;
		}
	}
	
	private void showShare(boolean silent, String platform) {
		// Sets the title, a fixed title URL, the article URL and the image URL. The platform is
		// set only when it is not null.
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(sharetitle);
        oks.setTitleUrl("http://www.sharesite.example");
        oks.setUrl(shareurl);
        oks.setImageUrl(imgUrl);
        oks.setSilent(silent);
        if (platform != null) {
                oks.setPlatform(platform);
        }
        // Results go to OneKeyShareCallback, which forwards them to handler, so the toasts and the
        // report run on the main thread.
        oks.setCallback(new OneKeyShareCallback());
		oks.show(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	};
	 
	 /**
	  * This Handler is created when the activity is built, on the main thread. Code 100 means
	  * cancelled, 200 means shared (a toast, then reportShare), and 300 means failed.
	  */
	 Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				T.showToast(ShareMakeMoneyInfo.this, "取消分享", 1000);
				break;
				case 200:
					L.e(TAG, "分享成功");
					T.showToast(ShareMakeMoneyInfo.this, "分享成功", 1000);
					reportShare();
					break;
				case 300:
					T.showToast(ShareMakeMoneyInfo.this, "分享失败", 1000);
					break;
				default:
					break;
				}
		};
	};
	class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(100);
		}
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// A completed share counts as success only when the platform name is not "QQ". For
			// "QQ", nothing is shown or reported.
			if(!platform.getName().equals("QQ")){
				handler.sendEmptyMessage(200);
			}
		}
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			handler.sendEmptyMessage(300);
		}
	}
	/**
	 * Posts the token, share time, URL and log id to AddShareMakeMoneyUrl without a progress
	 * dialog. The user sees a message only when a network error occurs.
	 */
	private void reportShare() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", spf.getString("token", ""));
		params.put("share_time", sharetime);
		params.put("share_url", shareurl);
		params.put("share_logid", shareid);
		DhNet dhNet = new DhNet(HttpUrl.AddShareMakeMoneyUrl,params);
		dhNet.doPost(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				ResBase base =response.model(ResBase.class);
				if(base.result.equals("success")){
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}
}
