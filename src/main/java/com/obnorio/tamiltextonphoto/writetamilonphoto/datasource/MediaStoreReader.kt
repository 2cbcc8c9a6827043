/*
 * Reads images and image folders from the external MediaStore images table, newest DATE_ADDED
 * first. queryImages and queryImagesInBucket return one page of MediaItems, built from each cursor
 * row. queryBuckets returns the folder Albums with an all-images Album placed first. Every cursor
 * is closed after it is read, and a null cursor simply leaves that part of the result empty.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.datasource

import android.content.Context
import android.provider.MediaStore
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.Album
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.MediaItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils

class MediaStoreReader(private val context: Context) {

    /*
 * queries images and returns the list
 * @return ArrayList - Gallery images
 */
    fun queryImages(limit: Int, offset: Int): List<MediaItem> {
        val result = mutableListOf<MediaItem>()

        // A null projection returns all columns for MediaItem to read. The limit and offset go
        // inside the sort-order string: for example, limit 30 and offset 60 give "date_added DESC
        // LIMIT 30 OFFSET 60", which returns the 61st to 90th newest images.
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC " + " LIMIT $limit OFFSET $offset")

        // If the query returns null, the list stays empty.
        cursor?.apply {
            while (this.moveToNext()) {
                result.add(MediaItem(context, this))
            }
            this.close()
        }
        return result
    }

    /*
     * queries the given bucket(image folder) and returns the list
     * @param bucketId - a valid folder id
     * @return ArrayList - Gallery images
     */
    fun queryImagesInBucket(bucketId: Long, limit: Int, offset: Int): List<MediaItem> {
        val result = mutableListOf<MediaItem>()
        // The id is passed as a string and bound to the "?" in the selection. For example, 12345
        // becomes "12345".
        val selectionArgs = arrayOf("" + bucketId)
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.BUCKET_ID + "= ?", selectionArgs,
                "${MediaStore.Images.Media.DATE_ADDED} DESC " + " LIMIT $limit OFFSET $offset")

        cursor?.apply {
            while (this.moveToNext()) {
                result.add(MediaItem(context, this))
            }
            this.close()
        }
        return result
    }

    /*
     * queries the image folders and returns the list
     * @return ArrayList - Images folder
     */
    fun queryBuckets(): ArrayList<Album> {
        val result = arrayListOf<Album>()

        // The DISTINCT keyword is placed before the first column so that the query gives one row
        // per bucket id and name pair, not one row per image.
        var projection: Array<String> = arrayOf(
                "DISTINCT " + MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        var cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC")

        cursor?.apply {
            while (this.moveToNext()) {
                result.add(Album(context, this))
            }
            this.close()
        }

        // A second query over all images gives the total count and the newest image for the
        // all-images entry.
        cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC ")

        // an "all images" entry is put in front of the folder list
        cursor?.let {
            val totalBucket = Album()
            // The count is read before moving to the first row. For example, 250 images give a
            // count of 250.
            totalBucket.count = it.count

            // The all-images entry is added only when at least one image exists.
            if (it.moveToFirst()) {
                totalBucket.bucketName = context.getString(R.string.all_images)
                // The thumbnail comes from the newest image's _ID, and the DATA path gives
                // BucketAdapter something to fall back on.
                totalBucket.thumbnail = MediaUtils.getThumbnailPath(context, it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))
                totalBucket.path = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Index 0 puts this entry ahead of every folder.
                result.add(0, totalBucket)
            }
            it.close()
        }
        return result
    }
}
