/*
 * Shows the app's version screen and runs a manual update check. Tapping the update row calls
 * updateVersion, which fetches update info and hands the first record to updateApp. updateApp
 * compares the server version code with the installed one and stores the result as the
 * is_need_update flag in the "referee" preferences. It then shows either a confirm dialog that
 * downloads and installs the new package on a background thread, or a "latest version" notice.
 * initView reads the same flag to label the version row, so that label reflects the last completed
 * check, while the other rows open web pages or close the screen.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.Update;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.DownLoadFileThreadTasks;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.DownLoadDialog;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import java.io.File;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

/**
 * @Title: AboutUsActivity.java
 * @Description: 关于销邦
 */
public class AboutUsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	private static final String TAG = "AboutUsActivity";

	/*版本*/
	private TextView tvMsg;

	/**
	 * Progress dialog for the download; a new one is built each time the user confirms an update,
	 * and it is handed to the download task.
	 */
	private DownLoadDialog pd;

	/*是否需要更新*/
	 boolean isNeedUpdate;
	
	/*共享参数*/
	SharedPreferences spf;
	
	/**
	 * Only a strictly larger server version code counts as newer: with installed code 5, server
	 * code 6 offers the download, while 5 or 4 shows the no-update notice. The flag written here
	 * is read by initView the next time the screen is built.
	 */
	protected void updateApp(final Update update) {
		/*获取更新地址*/
	    final String download_url = update.download_url;
		int currVerCode = Environments.getVersionCode(this);
		final int webVerCode = update.version_code;
		
		if(webVerCode > currVerCode){
			//有新版本,需要更新.
			//版本更新的标识
			//设置需要更新
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean("is_need_update", true);
			editor.commit();
			String updateMsg = "有新版本,请注意更新！";
			// The server's message replaces the default text only when it is non-null.
			if(update.update_msg!=null){
				updateMsg = update.update_msg;
			}
			
			/*提示框*/
			JDialog.showAlertView(true, this, 0, "版本更新",updateMsg , "取消", new String[]{"确定",}, new JDialog.OnAlertViewClickListener() {
				
				@Override
				public void confirm(String result) {
					JDialog.dismiss();
					/*加载进度条*/
					pd = new DownLoadDialog(AboutUsActivity.this, R.style.myDialog);
					pd.setCanceledOnTouchOutside(false);
					pd.setCancelable(true);
					L.i("--------下载路径 -----", download_url);
					// The task receives the dialog, the download URL and the target version code,
					// and it runs on its own thread, started below.
					final DownLoadFileThreadTasks tasks = new DownLoadFileThreadTasks(
							download_url, pd, webVerCode);
					pd.show();
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// The dialog cannot be cancelled by outside touches, only through
							// cancel (e.g. the back key). Cancelling only sets the task's stop
							// flag; no thread is interrupted here.
							tasks.setIsStopDown(true);
						}
					});
					new Thread(tasks).start();

					tasks.setOnDownLoadListener(new DownLoadFileThreadTasks.OnDownLoadListener() {
						
						@Override
						public void setOndownLoadSDUnMounted() {
							T.showToast(mContext, "无法下载安装文件，请检查SD卡是否挂载！", Toast.LENGTH_SHORT);
						}

						@Override
						public void setOndownLoadNotExist() {
							T.showToast(mContext, "文件不存在！", Toast.LENGTH_SHORT);
						}

						@Override
						public void setOndownLoadError() {
						    T.showToast(mContext, "文件下载失败！", Toast.LENGTH_SHORT);
						}

						@Override
						public void setOndownLoadComplete(File apkFile) {
							// Only the completion callback installs; the other three callbacks
							// just show a short toast.
							Environments.installApk(AboutUsActivity.this, apkFile);
						    
						}
					});
				
				}
				
				@Override
				public void cancel() {
					JDialog.dismiss();
				}
			});
			

		}else{
			// Clears the flag, so the version row reads "已是最新版本" the next time initView runs.
			spf.edit().putBoolean("is_need_update", false).commit();
			JDialog.showAlertView(true, this, 0, "更新提示","已是最新版本,无需更新!" ,"取消", new String[]{"确定",}, new JDialog.OnAlertViewClickListener() {

				@Override
				public void confirm(String result) {
					JDialog.dismiss();
				}

				@Override
				public void cancel() {
					JDialog.dismiss();
				}
			});
		}
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_about);
		// Opens the "referee" preference file, which also holds the update flag read in initView.
		spf = getSharedPreferences("referee", Context.MODE_PRIVATE);
	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		TextView tvTitle=(TextView) findViewById(R.id.tv_head_title);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		Drawable drawable= getResources().getDrawable(R.drawable.ic_back);
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
		// set from its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		tvLeft.setText("");
	
		tvTitle.setText("关于销邦");
		
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_intro).setOnClickListener(this);
		findViewById(R.id.rl_userxy).setOnClickListener(this);
	
		//版本
		TextView tvVersion= (TextView) findViewById(R.id.tv_version);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		/*是否需要更新*/
		isNeedUpdate = spf.getBoolean("is_need_update", false);
		
		if(isNeedUpdate){
			tvMsg.setText("有新版本!");
		}else{
			tvMsg.setText("已是最新版本");
		}
		
		// The version name is shown with a "v" prefix; for example, 1.2.0 is displayed as v1.2.0.
		tvVersion.setText("v"+Environments.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_update:
			updateVersion();
			break;
		case R.id.rl_intro:
			 intent = new Intent(mContext, WebViewActivity.class);
			 // Both web rows open WebViewActivity with a URL, a page type, IS_NEED_FINISH set to
			 // true and the header label for the back button.
			 intent.putExtra(WebViewActivity.LOADURL, HttpUrl.introUrl);
			 intent.putExtra(WebViewActivity.WEBTYPE, WebViewActivity.WEBTYPE_GNJS);
			 intent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
			 intent.putExtra(WebViewActivity.LEFT, "关于销邦");
			 startActivity(intent);
			break;
		case R.id.rl_userxy:
			intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra(WebViewActivity.LOADURL, HttpUrl.UserSerUrl);
			intent.putExtra(WebViewActivity.WEBTYPE, WebViewActivity.WEBTYPE_SERVER);
			intent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
			intent.putExtra(WebViewActivity.LEFT, "关于销邦");
			startActivity(intent);
			break;
		case R.id.ll_head_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查版本更新
	 */
	private void updateVersion() {
		DhNet dhNet = new DhNet(HttpUrl.updateUrl);
		dhNet.doGet(new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Precondition: the response list holds at least one Update; only the first entry
				// is used.
				Update update = response.list(Update.class).get(0);

				updateApp(update);
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				// Any network failure only shows a toast; the update flag and the version label
				// stay unchanged.
				T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}

}
