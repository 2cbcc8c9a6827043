/*
 * Runs ImageListCoroutine on GlobalScope and suspends until its list is ready. It then wraps that
 * list in a BucketAdapter, keeps it as the activity's presenter and binds it to the listBucket
 * RecyclerView.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.adapter.BucketAdapter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class GalleryInitCoroutine(val activity: GalleryActivity) {
suspend operator fun invoke() = with(activity) {
    val list = GlobalScope.async {
        ImageListCoroutine(this@GalleryInitCoroutine)()
    }.await()
    // Built only after await returns, so the adapter always receives the finished list.
    presenter = BucketAdapter(this, list)
    findViewById<RecyclerView>(ResourceIds.id.listBucket).setHasFixedSize(true)
    findViewById<RecyclerView>(ResourceIds.id.listBucket).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(ResourceIds.id.listBucket).adapter = presenter
}
}
