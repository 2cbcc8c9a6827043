package com.obnorio.tamiltextonphoto.writetamilonphoto.datasource

import android.arch.paging.PositionalDataSource
import android.content.Context
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.jetbrains.anko.coroutines.experimental.bg

// A bucketId of 0 pages through all images instead of a single folder
class ImageDataSource(private val context: Context, private val bucketId: Long) : PositionalDataSource<MediaItem>() {

    private val repository: MediaStoreReader = MediaStoreReader(context)

    /**
     * This runs on the paging library's own thread, so the query is made directly here.
     */
    override fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<MediaItem>) {
        if (bucketId == 0L) {
            callback.onResult(repository.queryImages(params.loadSize, params.startPosition))
        } else {
            callback.onResult(repository.queryImagesInBucket(bucketId, params.loadSize, params.startPosition))
        }
    }

    override fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<MediaItem>) {
        // The initial query runs on a background thread, and the result goes back on the UI
        // thread. The position reported to the callback is params.requestedStartPosition, the
        // same value passed to the query as the offset.
        GlobalScope.async(Dispatchers.Main) {
            val result = bg {
                if (bucketId == 0L) {
                    repository.queryImages(params.requestedLoadSize, params.requestedStartPosition)
                } else {
                    repository.queryImagesInBucket(bucketId, params.requestedLoadSize, params.requestedStartPosition)
                }
            }.await()

            callback.onResult(result, params.requestedStartPosition)
        }
    }
}
