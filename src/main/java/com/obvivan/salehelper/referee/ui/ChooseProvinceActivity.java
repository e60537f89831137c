/*
 * Shows the cities where the service is open and lets the user pick one, either from the list or
 * from a one-shot device location. The city list is fetched page by page from a server through
 * DhNet and shown with a ProvinceAdapter. A location client is configured and started one second
 * after the views are set up, and its listener fills in the location row and makes it tappable.
 * Both ways of picking write the city name and id to the ChooseCity and referee preferences and to
 * MyApplication. A list pick returns the city to the caller, while a location pick works only if
 * the located city matches a listed name, and then opens MainFragmentActivity.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.ProvinceAdapter;
import com.obvivan.salehelper.referee.db.DBView;
import com.obvivan.salehelper.referee.entity.Citys;
import com.obvivan.salehelper.referee.entity.ProvinceInfo;
import com.obvivan.salehelper.referee.entity.Provinces;
import com.obvivan.salehelper.referee.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.L;

/**
 * Describe:选择全国开通城市
 */
public class ChooseProvinceActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "ChooseProvinceActivity";

	ListView lvPro;
	ProvinceAdapter pAdapter;// 适配器
	private LinearLayout llLocation;// 定位点击
	MyApplication application;
	private SharedPreferences spf;
	/**
	 * Holds every page of cities received so far; it stays null until the first successful
	 * response, which is why the location tap checks for null.
	 */
	private List<ProvinceInfo> list;
	private TextView tvLocation;// 定位城市
	private DBView dbView;
	private List<Citys> lsCity;
	private List<Provinces> lsPro;

	// 百度地图
	public MyLocationListener mMyLocationListener;
	public LocationClient mLocationClient;
	/**
	 * True only between a successful setLocationOption and the first stop; it gates both the
	 * delayed start and the stop in onDestroy.
	 */
	private boolean mLocationInit = false;
	/**
	 * City name from the last usable location with the trailing 市 removed; empty until a location
	 * arrives, so a tap before then matches nothing.
	 */
	private String locationCity = "";
	private boolean isCityFound = false;
	/**
	 * Starts at 1 and is incremented only after a page comes back full.
	 */
	private int page = 1;// 开通城市取到的页

	/**
	 * Carries only the delayed location start; handleMessage adds nothing, and onDestroy clears
	 * its queue.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void setContentView() {
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		this.setContentView(R.layout.activity_province);
		application = (MyApplication) this.getApplicationContext();
		lsPro = application.getProvinces();

		dbView = new DBView(this);
		// The client is created and its listener registered here, but it is only configured and
		// started by the delayed task in initView.
		initBaiduLocation();
	}

	/**
	 * 初始化百度定位
	 */
	private void initBaiduLocation() {
		/*--------定位相关------------------*/
		mLocationClient = new LocationClient(this);//声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.requestOfflineLocation();
	}

	/**
	 * 百度地图定位配置信息
	 */
	private void setLocationOption() {
		// If any setter throws, mLocationInit stays false and the delayed task skips start; the
		// address is requested because setCityName reads city and province.
		try{
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//低功耗定位模式
			option.setCoorType("gcj02");//返回的定位结果使用gcj02坐标系
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			option.setTimeOut(5*1000);
			mLocationClient.setLocOption(option);
			mLocationInit = true;
		}catch(Exception e){
			e.printStackTrace();
			mLocationInit = false;
		}

	}


	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		findViewById(R.id.ll_head_right).setOnClickListener(this);
		llLocation = (LinearLayout) findViewById(R.id.ll_location);
		llLocation.setOnClickListener(this);
		// setOnClickListener makes the row clickable, so these two lines must come after it; the
		// row is enabled again only in setCityName once a city is known.
		llLocation.setFocusable(false);
		llLocation.setClickable(false);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_locationback);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);
		lvPro = (ListView) findViewById(R.id.lv_province);
		tvLeft.setText("");
		tvTitle.setText("选择城市");
		//开启定位（onDestroy 里取消，关掉页面后不再开启）
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setLocationOption();
				if(mLocationInit)
					mLocationClient.start();
			}
		}, 1000);
	}

	@Override
	protected void initData() {
		super.initData();
		onLoadMore();

		lvPro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is stored three ways: city and cityId in the ChooseCity preferences,
				// name and id in MyApplication, and the location_city fields in the referee
				// preferences.
				SharedPreferences.Editor sharedata = getSharedPreferences("ChooseCity", MODE_PRIVATE).edit();
				sharedata.putString("city", list.get(position).name);
				sharedata.putString("cityId", list.get(position).id);
				sharedata.commit();
				application.setReferCity(true);
				application.setChooseCity(list.get(position).name);// 保存当前城市
				application.setChooseid(list.get(position).id);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("location_city", list.get(position).name);
				editor.putString("location_city_id", list.get(position).id);
				editor.commit();
				// The launching intent is reused to carry the chosen name and id back to the
				// caller with result code 0.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("city", list.get(position).name);
				bundle.putString("cityId", list.get(position).id);
				intent.putExtras(bundle);
				setResult(0, intent);
				finish();
			}
		});
	}

	public void onLoadMore() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("size", 10);

		// Pages of 10 are posted from page 1; a full page asks for the next, so every open city is listed.
		DhNet dhNet = new DhNet("http://app.example/SalesServers1_0/property/queryDistricts.do?key=YOUR_API_KEY", map);
		dhNet.doPost(new NetTask(this) {
			@Override
			public void onError(Response response) {
				T.showToast(ChooseProvinceActivity.this, "刷新失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					List<ProvinceInfo> more = response.listData(ProvinceInfo.class);
					// The first page becomes the list itself, and later pages are appended to it.
					if (list == null) list = more; else list.addAll(more);
					if (more.size() >= 10) {
						page++;
						onLoadMore();
					}
					// The adapter is rebuilt on every response, so the list grows on screen as
					// pages arrive: with 23 cities, pages 1 and 2 return 10 each and each asks for
					// the next page, page 3 returns 3 and stops, and the adapter is set three
					// times.
					pAdapter = new ProvinceAdapter(ChooseProvinceActivity.this, list);
					lvPro.setAdapter(pAdapter);
				} else {
					T.showToast(ChooseProvinceActivity.this, response.msg,Toast.LENGTH_SHORT);
				}
			}
		});
	}

	//设置定位城市名称
	private void setCityName(BDLocation location) {
		String city = location.getCity();
		String province = location.getProvince();
		// Callers pass only locations with a non-null city. The label keeps the full province and
		// city, while locationCity drops everything from the last 市 on, so 合肥市 gives 合肥.
		String address = province + " " + city;
		if (city.contains("市")) {
			city = city.substring(0, city.lastIndexOf("市"));
		}

		locationCity = city;
		tvLocation.setText(address);
		llLocation.setFocusable(true);
		llLocation.setClickable(true);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_head_left:
				finish();
				break;
			case R.id.ll_location:
				// Matching is by substring: an entry matches when its name occurs in locationCity.
				// Each match overwrites the ChooseCity entry, so the last matching entry in the
				// list is the one kept.
				for (int i = 0; list != null && i < list.size(); i++) {
					if (locationCity.indexOf(list.get(i).name) > -1) {
						isCityFound = true;
						SharedPreferences.Editor sharedata = getSharedPreferences("ChooseCity", MODE_PRIVATE).edit();
						sharedata.putString("city", list.get(i).name);
						sharedata.putString("cityId", list.get(i).id);
						sharedata.commit();
					}
				}
				// isCityFound is never reset, so once a match has been found a later tap navigates
				// even if the current location no longer matches.
				if (isCityFound == true) {
					application.setReferCity(true);
					// The application and referee preferences get the located name rather than the
					// list entry's name, paired with the matched entry's id.
					application.setChooseCity(locationCity);// 保存当前城市
					// The id is the matched entry's, just written to the ChooseCity preferences, as for a list selection.
					String cityId = getSharedPreferences("ChooseCity", MODE_PRIVATE).getString("cityId", "");
					application.setChooseid(cityId);
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("location_city", locationCity);// 保存当前城市(注意修改城市后要更新该字段)
					editor.putString("location_city_id", cityId);
					editor.commit();
					// After half a second MainFragmentActivity opens and this screen closes.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							startActivity(new Intent(mContext, MainFragmentActivity.class));
							finish();
						}
					}, 500);
				} else {
					T.showToast(this, "定位的城市暂时未开通服务", 500);
				}
				break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		//注销定位
		if (mLocationClient != null && mLocationInit) {
			mLocationClient.stop();
			mLocationClient = null;
			mLocationInit = false;
		}
	}

	/**
	 * 百度地图定位监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			L.d(TAG, "定位类型：" + location.getLocType());
			//没有城市（无地址信息）的结果按定位失败处理
			//返回码61 ， 表示由GPS定位结果，
			if (location.getLocType() == BDLocation.TypeGpsLocation && location.getCity() != null) {
				setCityName(location);
			}
			//返回码161，  表示网络定位结果，
			else if (location.getLocType() == BDLocation.TypeNetWorkLocation && location.getCity() != null) {
				setCityName(location);
			} else {
				T.showToast(mContext, "定位失败！", Toast.LENGTH_SHORT);
				tvLocation.setText("合肥");
			}
			//停止定位服务
			mLocationClient.stop();
			mLocationInit = false;
		}
	}
}
