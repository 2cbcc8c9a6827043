/*
 * Gradient record with defaults for database mapping and Parcelable transport; AssetLoader fills
 * k, t and b from resources, or parses it from a database child and sets k.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class GradientItem(var k: String = "",
                   var b: String = "",
                   var m: String = "",
                   var t: String = "",
                   var a: Int = 0,
                   var s: Int = 0) : Parcelable {
    /**
     * Reads in writeToParcel's order k, b, m, t, a, s; both sides must change together.
     */
    constructor(parcel: Parcel) : this() {
        k = parcel.readString()
        b = parcel.readString()
        m = parcel.readString()
        t = parcel.readString()
        a = parcel.readInt()
        s = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(k)
        parcel.writeString(b)
        parcel.writeString(m)
        parcel.writeString(t)
        parcel.writeInt(a)
        parcel.writeInt(s)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Static CREATOR Android uses to rebuild gradients and arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<GradientItem> {
        override fun createFromParcel(parcel: Parcel): GradientItem {
            return GradientItem(parcel)
        }

        override fun newArray(size: Int): Array<GradientItem?> {
            return arrayOfNulls(size)
        }
    }

}
