/*
 * Asset record with defaults for database mapping and Parcelable transport between components.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class AssetItem(var k: String = "",
                var i: String = "",
                var t: String = "",
                var a: Int = 0,
                var s: Int = 0) : Parcelable {
    /**
     * key and fileName both return k, path returns i and type returns s.
     */
    val key: String get() = k
    val fileName: String get() = k
    val path: String get() = i
    val type: Int get() = s
    /**
     * Not written to the parcel, so it is null on the rebuilt copy.
     */
    var localPath: String? = null

    /**
     * Arguments are read left to right, matching the k, i, t, a, s order of writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(k)
        parcel.writeString(i)
        parcel.writeString(t)
        parcel.writeInt(a)
        parcel.writeInt(s)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Static CREATOR that Android uses to rebuild items from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AssetItem> {
        override fun createFromParcel(parcel: Parcel): AssetItem {
            return AssetItem(parcel)
        }

        override fun newArray(size: Int): Array<AssetItem?> {
            return arrayOfNulls(size)
        }
    }

}
