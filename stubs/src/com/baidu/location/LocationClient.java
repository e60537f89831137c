// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (SDK not served).
// It reads the device's last known fix from Android's LocationManager (network provider only in
// Battery_Saving mode, else GPS first) and, when an address is asked for, resolves province and
// city with Android's Geocoder. Without a fix or an address it reports a failure type. One result
// is posted to the main looper after start(), and after requestOfflineLocation() while started.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** 0: a result will be delivered; 1: the client is not started; 2: no listener registered. */
	public int requestOfflineLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		handler.post(deliver);
		return 0;
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		int type = BDLocation.TypeCriteriaException;
		try {
			if (option.mode != LocationClientOption.LocationMode.Battery_Saving) {
				fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				type = BDLocation.TypeGpsLocation;
			}
			if (fix == null) {
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				type = BDLocation.TypeNetWorkLocation;
			}
		} catch (Exception e) {
			// no permission or no such provider: no fix
			fix = null;
		}
		if (fix == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, null, null);
		}
		if (!option.isNeedAddress) {
			return new BDLocation(type, null, null);
		}
		// option.timeOut is never read, so the address lookup has no time limit, unlike the Baidu
		// client, which bounds its request by it.
		try {
			List<Address> list = new Geocoder(context, Locale.CHINA)
					.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
				Address a = list.get(0);
				return new BDLocation(type, a.getAdminArea(), a.getLocality());
			}
		} catch (Exception e) {
			// geocoder unavailable or offline
		}
		return new BDLocation(BDLocation.TypeServerError, null, null);
	}
}
