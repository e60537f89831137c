/*
 * Forwards connect and disconnect events only to the newest listener registered in
 * NetListenerManager. Events are dropped when no listener is registered.
 */
package com.obvivan.salehelper.referee.receiver;

import com.obvivan.salehelper.referee.listener.NetListenerManager;

public class NetConnectReceiver extends NetStateReceiver {
	private static final String TAG = "NetConnectReceiver";
	@Override
	public void refershNetData() {
		if(!NetListenerManager.getListener().isEmpty()){
			NetListenerManager.getListener().get(0).refershNetData();
		}
	}
	@Override
	public void netDisConnect() {
		if(!NetListenerManager.getListener().isEmpty()){
			NetListenerManager.getListener().get(0).netDisConnect();
		}
	}

}
