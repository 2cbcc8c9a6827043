/*
 * Lets DiffUtil treat two MediaItems as the same entry when their ids match, and as unchanged when
 * they are equal.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.adapter

import android.support.v7.util.DiffUtil
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.MediaItem

class ImageDiffCallback: DiffUtil.ItemCallback<MediaItem>() {

    override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
        // Whether fields are compared depends on MediaItem's equals.
        return oldItem == newItem
    }

}
