/*
 * Rebuilds SwitchInfo objects from a Parcel and makes typed arrays for Android's Parcelable
 * machinery.
 */
package com.cyledor.cocosplay.tiny;

import android.os.Parcel;
import android.os.Parcelable;

class SwitchInfoCreator implements Parcelable.Creator<SwitchInfo> {
	@Override
	public SwitchInfo createFromParcel(Parcel source) {
		return new SwitchInfo(source);
	}

	@Override
	public SwitchInfo[] newArray(int size) {
		return new SwitchInfo[size];
	}
}
