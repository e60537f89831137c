// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (SDK not served).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** Network-based fixes only, no GPS. */
		Battery_Saving
	}

	LocationMode mode;
	/**
	 * Ignored here, unlike Baidu's coordinate conversion.
	 */
	String coorType;
	boolean isNeedAddress;
	int timeOut;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}
