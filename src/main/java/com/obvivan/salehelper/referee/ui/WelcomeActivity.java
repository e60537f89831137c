/*
 * Splash screen: it starts a network-state service, prepares Baidu location, loads a tappable ad
 * image, fades the layout in over five seconds, checks for an app update and copies region.db into
 * internal storage on a background thread. When the fade ends, enterHomeBefore reconciles the
 * saved city with the located one, prompting if they differ, then enterHome opens the introduction
 * screen on first launch or the main screen otherwise. The fields isShowUpdate, locationCity and
 * mLocationInit are shared between these callbacks: the first blocks fade-end navigation while an
 * update dialog owns the flow, the second carries the located city, and the third gates starting
 * and stopping the location client.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.AppManager;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.AdvDetails;
import com.obvivan.salehelper.referee.entity.Update;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.service.NetStateService;
import com.obvivan.salehelper.referee.utils.DownLoadFileThreadTasks;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.FileUtils;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.DownLoadDialog;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import java.io.File;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

public class WelcomeActivity extends BaseFragmentActivity {
	/**
	 * Registered with mLocationClient in initBaiduLocation; its callback fills locationCity.
	 */
	public MyLocationListener mMyLocationListener;
	private static final String TAG = "WelcomeActivity";
	public LocationClient mLocationClient;
	/**
	 * Set true only after setLocationOption succeeds; startLocation starts the client only when
	 * true, and the first location callback resets it to false.
	 */
	private boolean mLocationInit = false;
	private SharedPreferences spf;
	AlphaAnimation alphaAnimation;
	private DownLoadDialog pd;
	/**
	 * Set only when a strictly newer version is offered; the fade-end listener then skips
	 * navigation, so the update dialog's callbacks decide where to go.
	 */
	private boolean isShowUpdate = false;
	ImageLoader imageLoader;
	/**
	 * Stays empty until a GPS or network fix; setCityName may store null, and enterHomeBefore
	 * treats empty or null alike as "no located city".
	 */
	private String locationCity = "";

	@Override
	public void setContentView() {
		// The "referee" preferences hold is_first, is_need_update and location_city.
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		setContentView(R.layout.activity_welcome);
		startServices();
		// 初始化百度定位
		initBaiduLocation();
		imageLoader = ImageLoader.getInstance();
		getAdv();
	}

	private void startServices() {
		Intent intent = new Intent(this, NetStateService.class);
		startService(intent);
	}

	private void getAdv() {
		DhNet dhNet = new DhNet(HttpUrl.jumpUrl);
		dhNet.doGet(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// Only the first ad in the list is shown, and nothing is shown on failure or an
				// empty list.
				if (response.success && !response.listData(AdvDetails.class).isEmpty()) {
					final AdvDetails adv = response.listData(AdvDetails.class).get(0);
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheOnDisk(true).build();
					ImageView ivAdv = ((ImageView) findViewById(R.id.iv_adv));
					imageLoader.displayImage(adv.imgUrl3,
							ivAdv, options);

					ivAdv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty navigate_url makes the image inert; otherwise it opens in
							// WebViewActivity with IS_NEED_FINISH false.
							if (!"".equals(adv.navigate_url)) {
								Intent intent = new Intent(WelcomeActivity.this,
										WebViewActivity.class);
								intent.putExtra(WebViewActivity.IS_NEED_FINISH,
										false);
								intent.putExtra(WebViewActivity.LOADURL,
										adv.navigate_url);
								startActivity(intent);
							}
						}
					});
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				// Only a toast; navigation still happens when the fade ends.
				T.showToast(WelcomeActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	public void initView() {
		startLocation();
		// Fades from 30% to full opacity over 5000 ms; its end is the normal trigger for leaving
		// this screen.
		alphaAnimation = new AlphaAnimation(0.3f, 1f);
		alphaAnimation.setDuration(5000);
		LinearLayout llWelcome = (LinearLayout) findViewById(R.id.ll_welcome);
		llWelcome.startAnimation(alphaAnimation);
		// The update response must arrive before the fade ends to set isShowUpdate in time; a
		// later one still shows the dialog unless the activity is finishing.
		updateVersion();
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isShowUpdate) {
					enterHomeBefore();
				}
			}
		});

		// The copy runs only when region.db is absent, so normally once per install or after app
		// data is cleared.
		new Thread() {

			@Override
			public void run() {
				File file = new File(getFilesDir(), "region.db");
				if (!file.exists()) {
					FileUtils.copyFile(mContext, "region.db");
				}
			}
		}.start();
	}

	/**
	 * 初始化百度定位
	 */
	private void initBaiduLocation() {
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mLocationClient.requestOfflineLocation();
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Options are applied and the client started one second later on this thread's looper,
		// after setContentView has created the client.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setLocationOption();
				if (mLocationInit == true) {
					mLocationClient.start();
				}
			}
		}, 1000);
	}

	protected void setLocationOption() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setCoorType("gcj02"); // 设置返回的定位结果坐标系
			// The address is needed so that BDLocation.getCity can return a city name.
			option.setIsNeedAddress(true);
			option.setTimeOut(5000);
			mLocationClient.setLocOption(option);
			mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the client is never started, and locationCity stays empty.
			mLocationInit = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(mContext);
	}

	/**
	 * 更新应用
	 */
	protected void updateApp(final Update update) {
		final String download_url = update.download_url;
		int currVerCode = Environments.getVersionCode(this);
		final int webVerCode = update.version_code;

		String updateMsg = "有新版本,请注意更新！";
		if (update.update_msg != null) {
			updateMsg = update.update_msg;
		}

		// Only a strictly higher server code prompts: installed 5 and server 6 shows the dialog,
		// while server 5 does nothing and the fade end navigates.
		if (webVerCode > currVerCode) {
			isShowUpdate = true;
			JDialog.showAlertView(false, WelcomeActivity.this, 0, "版本更新",
					updateMsg, "取消", new String[] { "确定" },
					new JDialog.OnAlertViewClickListener() {

						@Override
						public void confirm(String result) {
							JDialog.dismiss();
							pd = new DownLoadDialog(WelcomeActivity.this,
									R.style.myDialog);
							pd.setCanceledOnTouchOutside(false);
							// Back and outside taps cannot dismiss the progress dialog; onCancel
							// fires only if the dialog is cancelled in code, and it then stops the
							// download and goes home.
							pd.setCancelable(false);
							L.i("下载路径 -----", download_url);
							final DownLoadFileThreadTasks tasks = new DownLoadFileThreadTasks(
									download_url, pd, webVerCode);
							pd.show();
							pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									tasks.setIsStopDown(true);
									enterHomeBefore();
								}
							});

							new Thread(tasks).start();
							tasks.setOnDownLoadListener(new DownLoadFileThreadTasks.OnDownLoadListener() {

								@Override
								public void setOndownLoadError() {
									enterHomeBefore();
									T.showToast(mContext,
											"文件下载失败！", Toast.LENGTH_SHORT);
								}

								@Override
								public void setOndownLoadComplete(File apkFile) {
									// The downloaded archive must parse and carry this app's
									// package name; otherwise it is treated as a failed download.
									if (!isUpdateOfThisApp(apkFile)) {
										enterHomeBefore();
										T.showToast(mContext,
												"文件下载失败！", Toast.LENGTH_SHORT);
										return;
									}
									// No navigation follows, so the system installer takes over
									// from this screen.
									Environments.installApk(
											WelcomeActivity.this, apkFile);
								}

								@Override
								public void setOndownLoadNotExist() {
									enterHomeBefore();
									T.showToast(mContext, "文件不存在！",
											Toast.LENGTH_SHORT);
								}

								@Override
								public void setOndownLoadSDUnMounted() {
									enterHomeBefore();
									T.showToast(mContext,
											"无法下载安装文件，请检查SD卡是否挂载！",
											Toast.LENGTH_SHORT);
								}
							});
						}

						@Override
						public void cancel() {
							JDialog.dismiss();
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									SharedPreferences.Editor editor = spf
											.edit();
									// Declining records is_need_update; must_update 0 continues to
									// home, 1 exits the app, and any other value leaves this
									// screen open.
									editor.putBoolean("is_need_update", true);
									editor.commit();
									if (update.must_update == 0) {
										enterHomeBefore();
									} else if (update.must_update == 1) {
										AppManager.getAppManager().exitApp(
												WelcomeActivity.this);
									}
								}
							});
						}
					});
		}
	}

	/**
	 * 下载的安装包须为本应用的包，系统安装时会校验其签名与已安装版本一致
	 */
	private boolean isUpdateOfThisApp(File apk) {
		if (apk == null || !apk.exists()) {
			return false;
		}
		// With flags 0 only the manifest is read; an unparseable file yields null and is rejected.
		PackageInfo info = getPackageManager().getPackageArchiveInfo(
				apk.getAbsolutePath(), 0);
		return info != null && getPackageName().equals(info.packageName);
	}

	/**
	 * 检查新版本
	 */
	private void updateVersion() {
		DhNet dhNet = new DhNet(HttpUrl.updateUrl);
		dhNet.doGet(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// 没有版本信息，或页面已随动画结束跳走时，不再提示更新
				if (response.list(Update.class).isEmpty() || isFinishing()) {
					return;
				}
				Update update = response.list(Update.class).get(0);
				// An empty app_name means the server has no update to offer.
				if (!update.app_name.equals("")) {
					updateApp(update);
				}
			}
		});
	}

	private void enterHomeBefore() {
		SharedPreferences spf = getSharedPreferences("ChooseCity",
				MODE_PRIVATE);
		// The "ChooseCity" preferences hold the chosen city and its cityId.
		final String city = spf.getString("city", "");

		// With no saved city, 合肥 is saved without asking.
		if (TextUtils.isEmpty(city)) {
			commitCity("合肥");
		} else {
			// The prompt appears only when a located city exists and differs, e.g. saved 合肥 and
			// located 芜湖; confirming saves 芜湖, cancelling keeps 合肥.
			if (!TextUtils.isEmpty(locationCity)) {
				if (!locationCity.equals(city)) {
					JDialog.showAlertView(true, this, 0, null, "系统定位您在"
							+ locationCity + ",是否切换？", "取消",
							new String[] { "确定" },

							new JDialog.OnAlertViewClickListener() {

								@Override
								public void confirm(String result) {
									JDialog.dismiss();
									commitCity(locationCity);

								}

								@Override
								public void cancel() {
									JDialog.dismiss();
									enterHome();
								}
							});
				} else {
					enterHome();
				}
			} else {
				enterHome();
			}
		}

	}

	private void commitCity(String city) {
		SharedPreferences.Editor sharedata = getSharedPreferences("ChooseCity",
				MODE_PRIVATE).edit();
		// Maps 合肥 to cityId "1171" and every other city to "1198".
		if (city.equals("合肥")) {
			sharedata.putString("cityId", "1171");
		} else {
			sharedata.putString("cityId", "1198");
		}
		sharedata.putString("city", city);
		sharedata.commit();
		enterHome();
	}

	/**
	 * 进入主页面
	 */
	private void enterHome() {
		L.i(TAG, "进入主界面-MainFragmentActivity");
		// is_first defaults to true, so the first launch clears it and shows IntroductionActivity;
		// later launches fade into MainFragmentActivity.
		boolean isFirst = spf.getBoolean("is_first", true);
		if (isFirst) {
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean("is_first", false);
			editor.commit();
			startActivity(new Intent(WelcomeActivity.this,
					IntroductionActivity.class));// 跳转到引导页
			finish();
		} else {
			startActivity(new Intent(WelcomeActivity.this,
					MainFragmentActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			L.d(TAG, "定位类型：" + location.getLocType());
			// GPS and network fixes record the city; any other type shows a toast and writes 合肥 to
			// location_city, leaving locationCity empty.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// 通过GPS定位
				setCityName("gps", location);
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// 通过网络定位
				setCityName("net", location);
			} else {
				T.showToast(WelcomeActivity.this, "定位失败！",
						Toast.LENGTH_SHORT);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("location_city", "合肥");
				editor.commit();
			}
			// Stopped after the first callback, so one result is taken; clearing the flag also
			// stops onDestroy from stopping the client again.
			mLocationClient.stop();
			mLocationInit = false;
		}
	}

	private void setCityName(String type, BDLocation location) {
		String city = location.getCity();
		L.w(TAG, type +" 当前定位城市:" + city);
		// The name is cut at the last 市, so "合肥市" becomes "合肥", matching the stored city names
		// compared in enterHomeBefore.
		if (city != null && city.contains("市")) {
			city = city.substring(0, city.lastIndexOf("市"));
		}
	     locationCity = city;
	}
	@Override
	protected void onDestroy() {
		// 释放定位
		if (mLocationClient != null && mLocationInit == true) {
			mLocationClient.stop();
			mLocationClient = null;
			mLocationInit = false;
		}
		super.onDestroy();
	}

}
