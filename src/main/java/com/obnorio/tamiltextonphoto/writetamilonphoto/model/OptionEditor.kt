/*
 * Holds one editor option: a fixed id and name, a mutable icon name and a mutable value that
 * defaults to -1, and parcels all four in declaration order.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.model

import android.os.Parcel
import android.os.Parcelable

data class OptionEditor(val id: String,
                        val name: String,
                        var icon: String,
                        var value:Int=-1) : android.os.Parcelable {

    /**
     * The read order in createFromParcel must match this; changing either side alone shifts every
     * later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(value)

    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<OptionEditor> {
        /**
         * Rebuilds through the positional constructor, so the arguments follow writeToParcel's
         * order.
         */
        override fun createFromParcel(parcel: Parcel): OptionEditor {
            return OptionEditor(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<OptionEditor?> {
            return arrayOfNulls(size)
        }
    }


}
