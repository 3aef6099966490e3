package com.mx.syremex.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A JSON text carried between the push service and the app in a Message.
 */
public final class ParcelableJsonObject implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableJsonObjectCreator();
    final String json;

    public ParcelableJsonObject(String json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(json);
    }
}
