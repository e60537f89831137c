/*
 * Base for the app's screens. onCreate registers the activity with AppManager and
 * NetListenerManager and then runs the four setup hooks in a fixed order. onDestroy undoes both
 * registrations before the framework teardown.
 */
package com.obvivan.salehelper.referee;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvivan.salehelper.referee.listener.NetListenerManager;

import net.duohuo.dhroid.util.L;

/**
 * 所有界面的基类：依次调用 setContentView、getIntentData、initView、initData，
 * 并登记到 AppManager 和网络状态监听中，销毁时移除。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements NetListenerManager.NetStateListener {

	private static final String TAG = "BaseFragmentActivity";

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Registration happens before setContentView, so a subclass is already tracked and
		// listening when its hooks run.
		AppManager.getAppManager().addActivity(this);
		NetListenerManager.registerListener(this, this);
		setContentView();
		// Intent data is read before initView so that views can be set up from it, and initData
		// runs last, once the views exist.
		getIntentData();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		NetListenerManager.removeListener(this);
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 设置布局
	 */
	public abstract void setContentView();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 读取 Intent 传入的数据
	 */
	protected void getIntentData() {
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}

	/**
	 * 网络重新连接，子类在此重新加载数据
	 */
	@Override
	public void refershNetData() {
		L.i(TAG, getClass().getSimpleName() + " 网络重新连接");
	}

	/**
	 * 网络断开
	 */
	@Override
	public void netDisConnect() {
		L.i(TAG, getClass().getSimpleName() + " 网络已断开");
	}
}
