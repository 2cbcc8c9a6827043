/*
 * Holds the fields of one push notification and carries them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the eleven string fields in the same
 * order, and CREATOR rebuilds instances from that stream. A field added later must be written and
 * read at the same position in both, or every following value shifts.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.push.model

import android.os.Parcel
import android.os.Parcelable

class AppNotification() : Parcelable {
    /**
     * Fields start empty but are nullable because readString returns null wherever a null was
     * written.
     */
    private var id: String? = ""
    var title: String? = ""
    var message: String? = ""
    var imageUrl: String? = ""
    var tag: String? = ""
    var target: String? = ""
    var iconUrl: String? = ""
    var channel: String? = ""
    var data: String? = ""
    var group: String? = ""
    var sound: String? = ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        message = parcel.readString()
        imageUrl = parcel.readString()
        tag = parcel.readString()
        target = parcel.readString()
        iconUrl = parcel.readString()
        channel = parcel.readString()
        data = parcel.readString()
        group = parcel.readString()
        sound = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(imageUrl)
        parcel.writeString(tag)
        parcel.writeString(target)
        parcel.writeString(iconUrl)
        parcel.writeString(channel)
        parcel.writeString(data)
        parcel.writeString(group)
        parcel.writeString(sound)
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<AppNotification> {
        override fun createFromParcel(parcel: Parcel): AppNotification {
            return AppNotification(parcel)
        }

        override fun newArray(size: Int): Array<AppNotification?> {
            return arrayOfNulls(size)
        }
    }
}
