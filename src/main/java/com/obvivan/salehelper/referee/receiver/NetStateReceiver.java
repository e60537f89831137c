/*
 * Base receiver for connectivity broadcasts that resumes or stops JPush and then calls the
 * subclass's refershNetData or netDisConnect. The static lastType is shared by all instances and
 * holds the last network type seen, with -1 meaning none. Broadcasts for an unchanged type are
 * ignored. For a changed type the action runs 4000 ms later on a Handler. A lost network acts at
 * once and also shows a toast.
 */
package com.obvivan.salehelper.referee.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obvivan.salehelper.referee.listener.NetListenerManager;
import com.obvivan.salehelper.referee.utils.T;

public abstract class NetStateReceiver extends BroadcastReceiver implements NetListenerManager.NetStateListener {
	
	private final String TAG = "NetStateReceiver";
	
	private int status = 0;
	private int delayTime = 4000;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		
		// A network with background data disabled is treated the same as no network.
		if (info != null && connectivity.getBackgroundDataSetting()) {
			int netType = info.getType();
			// For example, a switch from Wi-Fi to mobile changes netType and triggers the action,
			// while a repeated broadcast for mobile does nothing.
			if (netType != lastType) {
				if (info.isConnected()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// pushSetting defaults to true, so push resumes unless it was stored
							// as false.
							if(context.getSharedPreferences("referee",Context.MODE_PRIVATE).getBoolean("pushSetting",true)){
								JPushInterface.resumePush(context.getApplicationContext());
							}
							refershNetData();
							System.out.println("网络重新连接");
						}
					},delayTime);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							JPushInterface.stopPush(context.getApplicationContext());
							netDisConnect();
							System.out.println("网络未连接！");
						}
					},delayTime);
				}
				lastType = netType;
			}
		} else {
			// Resetting to -1 makes the next network of any type count as a change.
			lastType = -1;
			netDisConnect();
			System.out.println("网络已断开！");
			T.showToast(context, "网络已断开！", Toast.LENGTH_LONG);
			JPushInterface.stopPush(context.getApplicationContext());
		}
	}

	@Override
	public abstract void netDisConnect();

	@Override
	public abstract void refershNetData();

	private static int lastType = -1;
}
