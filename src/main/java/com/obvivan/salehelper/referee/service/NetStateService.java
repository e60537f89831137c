/*
 * Keeps a connectivity broadcast receiver registered for as long as the service lives. onCreate
 * registers a NetConnectReceiver for connectivity-change broadcasts, and onDestroy unregisters
 * that same instance, so the receiver's lifetime follows the service's; start requests only log.
 */
package com.obvivan.salehelper.referee.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.obvivan.salehelper.referee.receiver.NetConnectReceiver;

import net.duohuo.dhroid.util.L;

/**
 * 网络状态监听服务
 * @Description: 网络状态监听服务
 */
public class NetStateService extends Service{

	private static final String TAG = "NetStatService";
	/**
	 * Created in initNetworkListener and needed again in onDestroy, because unregisterReceiver
	 * must get the very instance that was registered or it throws.
	 */
	NetConnectReceiver connectReceiver;   
		    
		    @Override
		    public IBinder onBind(Intent intent) {
		        // Returning null means clients cannot bind; the service is reached only through
		        // start requests.
		        return null;
		    }
		    
		   
		    @Override
		    public void onStart(Intent intent, int startId) {
		        super.onStart(intent, startId);
		        L.i(TAG,"onStart");
		    }

		    @Override
		    public void onCreate() {
		        super.onCreate();
		        L.d(TAG,"onCreate---------------开启网络服务---------------");
		        initNetworkListener();
		    }
		    /**
		     * 初始化网络变化监听器
		     */
		    private void initNetworkListener() {
		        connectReceiver = new NetConnectReceiver();
		        IntentFilter filter = new IntentFilter();
		        // A priority of 1000 puts this receiver ahead of lower-priority receivers for
		        // ordered broadcasts.
		        filter.setPriority(1000);
		        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		        registerReceiver(connectReceiver, filter);// 注册  
		    }

		    @Override
		    public void onDestroy() {
		    	L.i(TAG,"-------------关闭网络服务------------");
		    	unregisterReceiver(connectReceiver);// 删除掉广播
		        stopSelf();// 停止服务
		        super.onDestroy();
		    }

		    @Override
		    public int onStartCommand(Intent intent, int flags, int startId) {
		        super.onStartCommand(intent, flags, startId);
		        L.i(TAG,"onStartCommand");
		        // START_NOT_STICKY: if the system kills the process, the service is not recreated
		        // until it is started again.
		        return START_NOT_STICKY;
		    }
}
