/*
 * The callback BucketAdapter calls with the Album of a tapped row.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.adapter

import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.Album

interface OnBucketClickListener {
    fun onBucketClick(item: Album)
}
