/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructors read
 * nothing, so the two stay in step. The nested SwitchValue follows the same pattern, each with its
 * own creator.
 */
package com.cyledor.cocosplay.tiny;

import android.os.Parcel;
import android.os.Parcelable;

class SwitchInfo implements Parcelable {
	public static final Parcelable.Creator<SwitchInfo> CREATOR = new SwitchInfoCreator();

	SwitchInfo(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static class SwitchValue implements Parcelable {
		public static final Parcelable.Creator<SwitchValue> CREATOR = new SwitchValueCreator();

		SwitchValue(Parcel source) {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}
}
