/*
 * Describes one bound device parsed from a JSON record, with an online flag given by the caller
 * and an in-LAN flag set later. updateIcon maps deviceType and the two flags to a drawable
 * resource id. It runs after parsing and on every setInLan call, so iconResId stays in step.
 * equals and hashCode use only deviceId, while compareTo orders devices by the flags and then by
 * login count.
 */
package com.mx.syremex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceObject implements Comparable {

	public String deviceName;
	public String deviceResolution;
	public String lastLoginTime;
	public String deviceType;
	public String bindTime;
	public String deviceId;
	public String language;
	public String loginCount;
	public String osVersion;
	public String deviceIp;
	public String clientVersion;
	public boolean online;
	public int iconResId;
	public String devicePort;
	
	/**
	 * Not read from the JSON; stays false until setInLan is called.
	 */
	public boolean inLan;

	/**
	 * Leaves every field null or false and iconResId at 0, since updateIcon is not called here.
	 */
	public DeviceObject() {
	}

	/**
	 * Each listed key is required: getString throws JSONException on the first missing one, so no
	 * partial object is returned.
	 */
	public DeviceObject(String json, boolean online) throws JSONException {
		final JSONObject record = new JSONObject(json);
		deviceName = record.getString("device_name");
		deviceResolution = record.getString("device_resolution");
		lastLoginTime = record.getString("last_login_time");
		deviceType = record.getString("device_type");
		bindTime = record.getString("bind_time");
		deviceId = record.getString("device_id");
		language = record.getString("language");
		loginCount = record.getString("login_count");
		osVersion = record.getString("os_version");
		deviceIp = record.getString("device_ip");
		clientVersion = record.getString("client_version");
		this.online = online;
		devicePort = record.getString("device_port");
		
		updateIcon();
	}

	public final void setInLan(boolean inLan) {
		this.inLan = inLan;
		updateIcon();
	}

	/**
	 * A null or unrecognised deviceType falls to the last else of each chain.
	 */
	private void updateIcon() {
		if (online) {
			if ("pc/windows".equals(deviceType))
				iconResId = 2130837757;
			else if ("pc/mac".equals(deviceType))
				iconResId = 2130837754;
			else if ("pad/android".equals(deviceType))
				iconResId = 2130837748;
			else if ("pad/ipad".equals(deviceType))
				iconResId = 2130837751;
			else if ("phone/android".equals(deviceType))
				iconResId = 2130837760;
			else
				iconResId = 2130837763;
		} else {
			if ("pc/windows".equals(deviceType))
				iconResId = 2130837756;
			else if ("pc/mac".equals(deviceType))
				iconResId = 2130837753;
			else if ("pad/android".equals(deviceType))
				iconResId = 2130837747;
			else if ("pad/ipad".equals(deviceType))
				iconResId = 2130837750;
			else if ("phone/android".equals(deviceType))
				iconResId = 2130837759;
			else
				iconResId = 2130837762;
		}
		// Runs after the online choice and replaces it, so an in-LAN device gets the in-LAN icon
		// whether it is online or not.
		if (inLan) {
			if ("pc/windows".equals(deviceType))
				iconResId = 2130837758;
			else if ("pc/mac".equals(deviceType))
				iconResId = 2130837755;
			else if ("pad/android".equals(deviceType))
				iconResId = 2130837749;
			else if ("pad/ipad".equals(deviceType))
				iconResId = 2130837752;
			else if ("phone/android".equals(deviceType))
				iconResId = 2130837761;
			else
				iconResId = 2130837764;
		}
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only deviceId, matching equals, so two records of the same device collapse in
		// hash sets whatever their other fields hold.
		result = prime * result + (deviceId == null ? 0 : deviceId.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		DeviceObject rhs = (DeviceObject) other;
		if (deviceId == null) {
			if (rhs.deviceId != null)
				return false;
		} else if (!deviceId.equals(rhs.deviceId))
			return false;
		return true;
	}

	/**
	 * Online devices sort first, then in-LAN ones, then higher loginCount first. loginCount must
	 * parse as an int, or NumberFormatException is thrown.
	 */
	@Override
	public final int compareTo(Object another) {
		final DeviceObject o = (DeviceObject) another;
		if (online != o.online)
			return online ? -1 : 1;
		// Two online devices compare equal here, so inLan and loginCount never break ties between
		// them.
		if (online)
			return 0;
		if (inLan != o.inLan)
			return inLan ? -1 : 1;
		// Two offline in-LAN devices likewise tie; loginCount is compared only when both devices
		// are offline and outside the LAN.
		if (inLan)
			return 0;
		// Arguments are swapped so that higher counts sort first: counts 5 (this) and 2 give
		// compare(2, 5) = -1.
		return Integer.compare(Integer.parseInt(o.loginCount), Integer.parseInt(loginCount));
	}

	@Override
	public final String toString() {
		return "DeviceObject [" + "mDeviceName=" + deviceName + ", mDeviceResolution=" + deviceResolution
				+ ", mLastLoginTime=" + lastLoginTime + ", mDeviceType=" + deviceType + ", mBindTime=" + bindTime
				+ ", mDeviceId=" + deviceId + ", mLanguage=" + language + ", mLoginCount=" + loginCount
				+ ", mOsVersion=" + osVersion + ", mDeviceIp=" + deviceIp + ", mClientVersion=" + clientVersion
				+ ", mDeviceOnline=" + online + ", mIconResouceId=" + iconResId + ", mDevicePort=" + devicePort
				+ "mIsInLAN: " + inLan + " ]";
	}

}
