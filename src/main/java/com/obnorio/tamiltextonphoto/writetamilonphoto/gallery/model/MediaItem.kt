/*
 * Wraps one MediaStore files row as a gallery item: the secondary constructor reads the id,
 * display name, file path and MIME type from the cursor's current row, and asks MediaUtils for a
 * thumbnail path by that id.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils

class MediaItem() {
    private var position:Int = 0
    var id:Long = 0
        private set
    private var displayName:String? = null
    var path:String? = null
        private set
    private var mimeType:String? = null; // can be image/jpg or video/mp4 etc
    var thumbnail:String? = null
        private set

    constructor(context: Context, cursor: Cursor) : this(){
        // Errors are swallowed, so fields read before a failure keep their values while later ones
        // stay 0 or null.
        try{
            // The cursor is never moved here, so the caller picks which row each item comes from.
            position = cursor.position
            id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
            displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
            mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
            thumbnail = MediaUtils.getThumbnailPath(context,id)
        }catch (exception:Exception){

        }
    }
}
