// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (SDK not served): one
// location result, as LocationClient reports it to its listeners.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	/** No usable fix on the device. */
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;
	/** A fix was found but no address could be resolved for it. */
	public static final int TypeServerError = 167;

	private final int locType;
	private final String province;
	private final String city;

	BDLocation(int locType, String province, String city) {
		this.locType = locType;
		this.province = province;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
