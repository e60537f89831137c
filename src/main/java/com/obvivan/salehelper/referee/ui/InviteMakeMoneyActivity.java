/*
 * Shows the user's saved recommendation code and lets them send an invitation that carries it,
 * either by SMS or through the one-key share library. setContentView reads the code from the
 * "referee" preferences, and initView needs that value when it puts the code on screen. Tapping
 * the right header opens a bottom dialog, and the item picked there leads to an SMS intent or to
 * showShare. The share callbacks post codes 100, 200 or 300 to the handler, so the result is dealt
 * with on the thread that created the activity.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.Share;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ShareDialog;

import java.util.HashMap;

import net.duohuo.dhroid.util.L;

/**
 *邀请赚钱
 * 
 */
public class InviteMakeMoneyActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView tv_head_title, tv_head_left, tv_head_right,tv_per_invitnum;
	/**
	 * Value stored under "recomd_code" by the login screen; it is an empty string if none was
	 * saved, and then both the screen and the share text carry an empty code.
	 */
	private String invitnum;
	private SharedPreferences spf;
	private static final String TAG = "InviteMakeMoneyActivity";
	
	// 处理分享回调结果
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// 取消
				T.showToast(mContext, "取消分享", 1000);
				break;
			case 200:
				// 成功
				L.i(TAG, "分享成功");
				break;
			case 300:
				// 失败
				T.showToast(mContext, "分享失败", 1000);
				break;
			}
		}

	};
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_invitemakemoney);
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		// Must run before initView, which puts this value in tv_per_invitnum.
		invitnum = spf.getString("recomd_code", "");
	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		findViewById(R.id.ll_head_right).setOnClickListener(this);

		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_left = (TextView) findViewById(R.id.tv_head_left);
		tv_head_right = (TextView) findViewById(R.id.tv_head_right);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		// setCompoundDrawables draws only inside the drawable's bounds, so they are set to the
		// intrinsic minimum size first; without this the back icon would get no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawable, null, null, null);
		// The text is cleared so that only the back icon shows in the left header.
		tv_head_left.setText("");
		tv_head_title.setText("邀请赚钱");
		tv_head_right.setBackgroundResource(R.drawable.icon_share);
		
		tv_per_invitnum = (TextView) findViewById(R.id.tv_per_invitnum);
		tv_per_invitnum.setText(invitnum);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		case R.id.ll_head_right:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享弹出的dialog
	 */
	private void showShareDialog() {
		final ShareDialog dialog = new ShareDialog(
				InviteMakeMoneyActivity.this, R.style.myDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full screen width and a fixed 400dp height converted to pixels; with bottom gravity this
		// makes the dialog a sheet docked to the bottom of the screen.
		wl.width = Environments.getScreenWidth(InviteMakeMoneyActivity.this);
		wl.height = Environments.dip2px(InviteMakeMoneyActivity.this, 400);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);// 设置对话框在屏幕上的位置
		window.setAttributes(wl);
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画效果
		dialog.show();

		dialog.setOnItemClickListener(new ShareDialog.OnShareItemClickListener() {

			@Override
			public void onShareItemClickListener(Share item) {
				// The dialog is dismissed before any target opens, so it does not stay on screen
				// behind the SMS app or the share UI.
				dialog.dismiss();
				switch (item.getId()) {
				case 1:
					// 短信
					Uri uri = Uri.parse("smsto:");
					Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
					// The SMS body is the inviteMakeMoney string, filled with the recommendation
					// code and the download URL. showShare uses the same text.
					sendIntent.putExtra("sms_body", getResources().getString(
							R.string.inviteMakeMoney, invitnum, HttpUrl.downUrl));
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivityForResult(sendIntent, 1002);
					break;
				case 2:
					// 新浪微博
					showShare(false, "SinaWeibo");
					break;
				case 3:
					// 微信
					if (Environments.isInstallApp(InviteMakeMoneyActivity.this,
							"com.tencent.mm")) {
						showShare(false, "Wechat");
					} else {
						T.showToast(InviteMakeMoneyActivity.this, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
					}
					break;
				case 4:
					// 腾讯QQ空间
					if (Environments.isInstallApp(InviteMakeMoneyActivity.this,
							"com.tencent.mobileqq")) {
						showShare(false, "QZone");
					} else {
						T.showToast(InviteMakeMoneyActivity.this, "没有安装QQ，请先安装QQ", Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 邀请分享
	 * 
	 * @param silent
	 *            静默分享
	 * @param platFormName
	 *            平台
	 */
	private void showShare(boolean silent, String platFormName) {
		// Each caller passes silent as false and gives a platform name, so the share UI opens
		// straight to that one platform.
		OnekeyShare oks = new OnekeyShare();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("易推分享");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.share-home.example");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getResources().getString(R.string.inviteMakeMoney, invitnum, HttpUrl.downUrl));
		// 启用快捷分享
		oks.setSilent(silent);
		// 指定平台
		if (platFormName != null) {
			oks.setPlatform(platFormName);
		}
		// Results come back through OneKeyShareCallback, which turns them into handler messages.
		oks.setCallback(new OneKeyShareCallback());
		// 启动分享GUI
		oks.show(InviteMakeMoneyActivity.this);

	}

	/**
	 * 一键分享回调
	 */
	class OneKeyShareCallback implements PlatformActionListener {
		public void onCancel(Platform platform, int action) {
			handler.sendEmptyMessage(100);
		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {

			// A completion on the platform named "QQ" posts nothing, so no success is logged for
			// it. Completions on every other platform post 200.
			if (!platform.getName().equals("QQ")) {
				handler.sendEmptyMessage(200);
			}

		}

		public void onError(Platform platform, int action, Throwable t) {
			handler.sendEmptyMessage(300);
		}

	}

}
