/*
 * Rebuilds a ParcelableJsonObject from the next string in the parcel, which must be its JSON text,
 * and creates typed arrays of it.
 */
package com.mx.syremex.cloud;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableJsonObjectCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String json = parcel.readString();
        return new ParcelableJsonObject(json);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableJsonObject[size];
    }
}
