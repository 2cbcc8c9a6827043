/*
 * Builds a gallery album from one bucket row of a MediaStore image cursor. The constructor reads
 * the bucket id and name from the given row, then runs a second query for all images in that
 * bucket, newest first by date added. That query's row count becomes count, and its first row
 * supplies the thumbnail, through MediaUtils, and the file path.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils

class Album() {

    var bucketId:Long = 0L
        private set
    var bucketName:String? = null
    var count:Int = 0
    var thumbnail:String? = null
    var path:String? = null

    constructor(context: Context, cursor: Cursor) : this(){
        var queryCur:Cursor? = null
        // Any exception, such as a missing column, is swallowed, so an album can be left partly
        // filled, for example with a bucket id but no name.
        try{
            bucketId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
            bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
            queryCur = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.BUCKET_ID + "= ?", Array(1) { bucketId.toString() } ,
                    MediaStore.Images.Media.DATE_ADDED + " DESC")
            // A null or empty result leaves count at 0 and thumbnail and path null.
            if (queryCur != null && queryCur.moveToFirst()) {
                count = queryCur.count
                thumbnail = MediaUtils.getThumbnailPath(context,queryCur.getLong(queryCur.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))
                path =  queryCur.getString(queryCur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            }
        }catch (execption:Exception){

        }finally {
            // Only the second cursor is closed here; the caller's cursor is read but never moved
            // or closed.
            queryCur?.close()
        }
    }
}
