/*
 * Sets up process-wide services when Android creates the application, and then serves as an
 * in-memory store that screens share. onCreate first records itself as the static instance. It
 * then configures and starts Dhroid, the image loader and JPush, stops push when the stored
 * pushSetting flag is false, and logs the screen size. The getter and setter pairs only hold
 * references that callers hand in; nothing here loads, copies or persists them, so each reads null
 * until some screen sets it and is lost when the process ends.
 */
package com.obvivan.salehelper.referee;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obvivan.salehelper.referee.entity.Areas;
import com.obvivan.salehelper.referee.entity.Citys;
import com.obvivan.salehelper.referee.entity.House;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.MyAccount;
import com.obvivan.salehelper.referee.entity.MyContacts;
import com.obvivan.salehelper.referee.entity.Provinces;
import com.obvivan.salehelper.referee.entity.RdRecord;
import com.obvivan.salehelper.referee.entity.ResAreas;
import com.obvivan.salehelper.referee.entity.ResReferee;
import com.obvivan.salehelper.referee.entity.ResStatus;
import com.obvivan.salehelper.referee.entity.TabStatusDetails;
import com.obvivan.salehelper.referee.execption.AppException;
import com.obvivan.salehelper.referee.utils.Environments;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.Dhroid;

public class MyApplication extends Application {

	private static MyApplication instance = null;

	private static final String TAG = "MyApplication";

	/**
	 * Set in initImageLoader to the library's shared loader instance.
	 */
	private ImageLoader imageLoader;
	private List<Provinces> provinces;
	// 筛选界面获取地区的bean
	private ResAreas all;
	// 推荐记录bean
	private RdRecord rdRecord;
	private List<MyContacts> myConList;
	private List<ResReferee> failLs;
	private List<ResReferee> successLs;
	private TabStatusDetails tabSdetails;
	// 保存账户信息bean
	private MyAccount account;
	private List<House> bankLs;
	// 佣金
	private String reward;
	private List<MyAccount> mAccount;
	// 是否是刷新账户的item列表onresume,true是需要刷新
	private boolean isRefAcc = false;

	private List<HouseInfo> houseInfoLs;
	// 房源首页的>>>>>>>>>>>>>>>>>>>>>>
	private boolean isReferCity = false;
	private String chooseCity;
	private String chooseid;
	private List<Citys> citys;
	private List<ResStatus> statusList;
	private List<Areas> areaLs;
	// 专场的
	private List<HouseInfo> mBannerHouseLs;

	public List<HouseInfo> getmBannerHouseLs() {
		return mBannerHouseLs;
	}

	public void setmBannerHouseLs(List<HouseInfo> mBannerHouseLs) {
		this.mBannerHouseLs = mBannerHouseLs;
	}

	public List<Areas> getAreaLs() {
		return areaLs;
	}

	public void setAreaLs(List<Areas> areaLs) {
		this.areaLs = areaLs;
	}

	public List<ResStatus> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<ResStatus> statusList) {
		this.statusList = statusList;
	}

	public String getChooseid() {
		return chooseid;
	}

	public void setChooseid(String chooseid) {
		this.chooseid = chooseid;
	}

	public String getChooseCity() {
		return chooseCity;
	}

	public void setChooseCity(String chooseCity) {
		this.chooseCity = chooseCity;
	}

	public boolean isReferCity() {
		return isReferCity;
	}

	public void setReferCity(boolean isReferCity) {
		this.isReferCity = isReferCity;
	}

	// 房源首页的>>>>>>>>>>>>>>>>>>>>>>

	public List<HouseInfo> getHouseInfoLs() {
		return houseInfoLs;
	}

	public void setHouseInfoLs(List<HouseInfo> houseInfoLs) {
		this.houseInfoLs = houseInfoLs;
	}

	public MyApplication() {

	}

	public boolean isRefAcc() {
		return isRefAcc;
	}

	public void setRefAcc(boolean isRefAcc) {
		this.isRefAcc = isRefAcc;
	}

	public List<MyAccount> getmAccount() {
		return mAccount;
	}

	public void setmAccount(List<MyAccount> mAccount) {
		this.mAccount = mAccount;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public List<House> getBankLs() {
		return bankLs;
	}

	public void setBankLs(List<House> bankLs) {
		this.bankLs = bankLs;
	}

	public MyAccount getAccount() {
		return account;
	}

	public void setAccount(MyAccount account) {
		this.account = account;
	}

	public TabStatusDetails getTabSdetails() {
		return tabSdetails;
	}

	public void setTabSdetails(TabStatusDetails tabSdetails) {
		this.tabSdetails = tabSdetails;
	}

	public List<ResReferee> getSuccessLs() {
		return successLs;
	}

	public void setSuccessLs(List<ResReferee> successLs) {
		this.successLs = successLs;
	}

	public List<ResReferee> getFaildLs() {
		return failLs;
	}

	public void setFaildLs(List<ResReferee> failLs) {
		this.failLs = failLs;
	}

	public List<MyContacts> getMyConList() {
		return myConList;
	}

	public void setMyConList(List<MyContacts> myConList) {
		this.myConList = myConList;
	}

	public RdRecord getRdRecord() {
		return rdRecord;
	}

	public void setRdRecord(RdRecord rdRecord) {
		this.rdRecord = rdRecord;
	}

	public ResAreas getAll() {
		return all;
	}

	public void setAll(ResAreas all) {
		this.all = all;
	}

	public List<Provinces> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<Provinces> provinces) {
		this.provinces = provinces;
	}

	public List<Citys> getCitys() {
		return citys;
	}

	public void setCitys(List<Citys> citys) {
		this.citys = citys;
	}

	public boolean isIntroduced() {
		return isIntroduced;
	}

	public void setIntroduced(boolean isIntroduced) {
		this.isIntroduced = isIntroduced;
	}

	/**
	 * Returns the application that onCreate stored. When Android has not created the application
	 * yet, this builds a bare instance with no Context attached. onCreate never runs on it, and the
	 * fields read from it stay null. Calls that need a Context, such as getSharedPreferences, will
	 * fail on such an instance.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			// 没被初始化！
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before any initialization step, so a getInstance call made while those steps run
		// gets this real application rather than a bare one without a Context.
		instance = this;
		// application初始化，初始preference
		initDhroid();
		initImageLoader();
		initJpush();
		// Reads the private preference file named by Constants.SHARE_PREF. pushSetting defaults to
		// true, so with no stored value push stays on; only an explicit false reaches stopPush,
		// which runs after JPush has been initialized above.
		SharedPreferences sp=getSharedPreferences(Constants.SHARE_PREF, Context.MODE_PRIVATE);
		boolean pushOn=sp.getBoolean("pushSetting",true);
		if (!pushOn) {
			JPushInterface.stopPush(this);
		}
		getSetting();
	}

	/**
	 * Declared after its accessors, which Java allows; it starts false and only setIntroduced
	 * changes it.
	 */
	private boolean isIntroduced=false;
	// 记录屏幕宽度和高度
	private void getSetting() {
		// The sizes feed only the log line below and are not kept.
		int width = Environments.getScreenWidth(this);
		int height = Environments.getScreenHeight(this);
		System.out.println("屏幕宽度："+width+"\n屏幕高度："+height);
	}

	private void initDhroid() {
		// These values are written before Dhroid.init(this), so they are in place when init runs:
		// page-number and step parameter names, a default step of 7, the timeline JSON key,
		// database version 20 and net_error_try switched on.
		Const.netadapter_page_no = "p";
		Const.netadapter_step = "step";
		Const.netadapter_step_default = 7;
		Const.netadapter_json_timeline = "pubdate";
		Const.DATABASE_VERSION = 20;
		Const.net_error_try = true;
		Dhroid.init(this);
	}

	private void initExecption() {
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
	}

	private void initJpush() {
		// Debug mode is set before init and is not tied to any build flag here.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	private void initImageLoader() {

		// The configuration below does several things. It caps images held in memory at 480 by 800
		// pixels and loads them on 3 threads at NORM_PRIORITY - 1, which is 5 - 1 = 4. It keeps
		// one size per URI in a 2 * 1024 * 1024 = 2,097,152-byte memory cache that drops the least
		// frequently used entries. It writes files with no size limit to the directory from
		// StorageUtils.getOwnCacheDirectory, naming each by its URI's hash code.
		imageLoader = ImageLoader.getInstance();


		// 设置图片缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				"xiaobang/referee/cache/image");

		// =================图片加载配置选项===================
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.imageDownloader(new ImageDownLoader(this))
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				// 设置线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		imageLoader.init(config);
	}

	/**
	 * Inner rather than static, so it can call the enclosing application's getSharedPreferences on
	 * every fetch.
	 */
	private class ImageDownLoader extends BaseImageDownloader {

		public ImageDownLoader(Context context, int connectTimeout,
							   int readTimeout) {
			super(context, connectTimeout, readTimeout);
		}

		public ImageDownLoader(Context context) {
			super(context);
		}

		// 开启 image_wifi 设置时不从网络加载图片
		@Override
		protected InputStream getStreamFromNetwork(String imageUri,
												   Object extra) throws IOException {
			// The preference is read on each network fetch, so a change to image_wifi applies to
			// the next image without reinitializing the loader.
			SharedPreferences sp = getSharedPreferences(
					Constants.SHARE_PREF, Context.MODE_PRIVATE);
			// Defaults to false, so with no stored value network images load normally.
			boolean wifiOnly = sp.getBoolean("image_wifi", false);
			// When the flag is set, null comes back for every network URI. BaseImageDownloader
			// routes only http and https URIs here, so file, content, assets and drawable images
			// still load.
			if (!wifiOnly) {
				return super.getStreamFromNetwork(imageUri, extra);
			} else
				return null;

		}

	}

	
}
