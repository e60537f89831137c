/*
 * Keeps one static, process-wide list of network state listeners. New registrations go to the
 * front, so index 0 holds the newest one, and NetConnectReceiver notifies only that one.
 */
package com.obvivan.salehelper.referee.listener;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.L;

public class NetListenerManager {
	
	private static final String TAG = "NetListenerManager";

	private static List<NetStateListener> stateListeners = new ArrayList<NetStateListener>();
	
	/**
	 * 注册
	 * @param listener
	 */
	public static void registerListener(Context context,NetStateListener listener) {
		L.w(TAG, context.getClass().getName());
		// Adding at index 0 makes this listener the one notified next. Nothing checks for
		// duplicates, so registering twice adds two entries.
		stateListeners.add(0,listener);
	}
	
	/**
	 * 删除指定监听器
	 * @param listener
	 */
	public static void removeListener(NetStateListener listener){
		stateListeners.remove(listener);
	}
	
	public static List<NetStateListener> getListener(){
		return stateListeners;
	}

	/**
	 * 网络状态监听接口
	 */
	public interface NetStateListener {
		public void refershNetData();
		public void netDisConnect();
	}
}
