/*
 * Category record that the realtime database builds through the all-default constructor and that
 * Android passes between components as a Parcelable; IgnoreExtraProperties skips stored keys with
 * no matching property.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class AssetCategory(var k: String = "",
                    var b: String = "",
                    var n: String = "",
                    var c: String = "",
                    var i: String = "",
                    var p: Int = 0,
                    var t: Int = 0,
                    var s: Int = 0,
                    var l: Int = 0) : Parcelable {
    /**
     * Read-only views of k, b and i that follow later changes to those fields.
     */
    val key: String get() = k
    val type: String get() = b
    val icon: String get() = i

    /**
     * Starts from defaults, then reads in writeToParcel's order k, b, n, c, i, p, t, s, l;
     * changing one side alone misreads later fields.
     */
    constructor(parcel: Parcel) : this() {
        k = parcel.readString()
        b = parcel.readString()
        n = parcel.readString()
        c = parcel.readString()
        i = parcel.readString()
        p = parcel.readInt()
        t = parcel.readInt()
        s = parcel.readInt()
        l = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(k)
        parcel.writeString(b)
        parcel.writeString(n)
        parcel.writeString(c)
        parcel.writeString(i)
        parcel.writeInt(p)
        parcel.writeInt(t)
        parcel.writeInt(s)
        parcel.writeInt(l)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static field it uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AssetCategory> {
        override fun createFromParcel(parcel: Parcel): AssetCategory {
            return AssetCategory(parcel)
        }

        override fun newArray(size: Int): Array<AssetCategory?> {
            return arrayOfNulls(size)
        }
    }

}
