/*
 * Suspending call that reads the image buckets as Album entries through MediaStoreReader, using
 * the application context of the activity held by its GalleryInitCoroutine.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller

import com.obnorio.tamiltextonphoto.writetamilonphoto.datasource.MediaStoreReader
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.Album

class ImageListCoroutine(private val initCoroutine: GalleryInitCoroutine) {

    suspend operator fun invoke(): ArrayList<Album> {
        val appContext = initCoroutine.activity.applicationContext
        val mediaStoreReader = MediaStoreReader(appContext)
        return mediaStoreReader.queryBuckets()
    }
}
