/*
 * A display name paired with an icon name, made Parcelable so it can be passed in Bundles and
 * Intents.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.model

import android.os.Parcel
import android.os.Parcelable

data class Option(val name: String, val icon: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes name and then icon; createFromParcel reads them in the same order, so both must
     * change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(icon)
    }

    companion object CREATOR : Parcelable.Creator<Option> {
        override fun createFromParcel(source: Parcel): Option {
            return Option(source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }
    }
}
