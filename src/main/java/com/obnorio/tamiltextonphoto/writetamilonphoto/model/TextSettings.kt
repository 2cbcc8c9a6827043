/*
 * Holds the text and styling of one piece of text as mutable fields with defaults, and copies them
 * through a Parcel. A no-argument constructor gives the defaults; the Parcel constructor
 * overwrites each field in the exact order writeToParcel writes them.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class TextSettings() : android.os.Parcelable{
    var text:String=""
    var fontName:String=""
    var fontStyle:Int=0
    var shadowColor:Int=Color.WHITE
    var outlineColor:Int=Color.WHITE
    var backgroundColor:Int=Color.WHITE
    var textSize:Float=15f
    var alpha:Int=100
    var shadowDx:Float=0f
    var shadowDy:Float=0f
    var outlineWidth:Float=0f

    /**
     * Gradient ends are kept as hex strings, unlike the packed Int colours above.
     */
    var startColor="#ff0000"
    var endColor="#0000ff"

    /**
     * Delegating to this() first runs every property initializer, including those declared below,
     * so the reads that follow are not overwritten by defaults. Each !! throws if the parcel holds
     * a null string at that slot.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()!!
        fontName = parcel.readString()!!
        fontStyle = parcel.readInt()
        fontColor = parcel.readInt()
        // Booleans travel as one byte; any non-zero byte reads as true, and the writer uses 1 and
        // 0.
        italic = parcel.readByte() != 0.toByte()
        strokeWidth = parcel.readInt()
        underline = parcel.readByte() != 0.toByte()
        shadowColor = parcel.readInt()
        outlineColor = parcel.readInt()
        backgroundColor = parcel.readInt()

        alpha = parcel.readInt()
        shadowDx = parcel.readFloat()
        shadowDy = parcel.readFloat()
        textSize = parcel.readFloat()
        outlineWidth = parcel.readFloat()
        letterSpacing = parcel.readFloat()
        startColor = parcel.readString()!!
        endColor = parcel.readString()!!
    }

    /**
     * Writes 18 values; any new field must be added at the same position here and in the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(fontName)
        parcel.writeInt(fontStyle)
        parcel.writeInt(fontColor)
        parcel.writeByte(if (italic) 1 else 0)
        parcel.writeInt(strokeWidth)
        parcel.writeByte(if (underline) 1 else 0)
        parcel.writeInt(shadowColor)
        parcel.writeInt(outlineColor)
        parcel.writeInt(backgroundColor)

        parcel.writeInt(alpha)
        parcel.writeFloat(shadowDx)
        parcel.writeFloat(shadowDy)
        parcel.writeFloat(textSize)
        parcel.writeFloat(outlineWidth)
        parcel.writeFloat(letterSpacing)

        parcel.writeString(startColor)
        parcel.writeString(endColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    var fontColor:Int=0

    var italic:Boolean=false

    var strokeWidth:Int=0

    var underline:Boolean=false

    var letterSpacing:Float=0f

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<TextSettings> {
        override fun createFromParcel(parcel: Parcel): TextSettings {
            return TextSettings(parcel)
        }

        override fun newArray(size: Int): Array<TextSettings?> {
            return arrayOfNulls(size)
        }
    }

}
