/*
 * Rebuilds SwitchInfo.SwitchValue objects from a Parcel and makes arrays of them when Android
 * unparcels this type.
 */
package com.cyledor.cocosplay.tiny;

import android.os.Parcel;
import android.os.Parcelable;

class SwitchValueCreator implements Parcelable.Creator<SwitchInfo.SwitchValue> {
	@Override
	public SwitchInfo.SwitchValue createFromParcel(Parcel source) {
		return new SwitchInfo.SwitchValue(source);
	}

	@Override
	public SwitchInfo.SwitchValue[] newArray(int size) {
		return new SwitchInfo.SwitchValue[size];
	}
}
