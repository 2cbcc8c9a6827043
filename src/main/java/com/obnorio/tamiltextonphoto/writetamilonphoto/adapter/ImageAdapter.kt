/*
 * Shows a paged grid of MediaItem images for GalleryActivity. As pages arrive, PagedListAdapter
 * uses ImageDiffCallback to work out which cells changed. Each cell loads the item's thumbnail
 * with Glide, or its path when there is no thumbnail or that load fails. Tapping a cell passes the
 * item's path to activity.onImageSelected. The request options are fixed when the adapter is
 * created, so a later change in memory state does not affect them.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.adapter

import android.arch.paging.PagedListAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.obnorio.base.utility.isLowMemory
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller.GalleryActivity
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.MediaItem

class ImageAdapter(private val activity: GalleryActivity) : PagedListAdapter<MediaItem, ImageAdapter.ImageViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * A single diff callback instance is shared by every ImageAdapter.
         */
        private val DIFF_CALLBACK = ImageDiffCallback()
    }

    /**
     * Options are picked once, when the adapter is created. Low memory changes the disk cache
     * strategy and sets skipMemoryCache(true).
     */
    val requestOptions =
            if (isLowMemory(activity)) {
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.color.black).centerCrop()
            } else {
                RequestOptions().placeholder(R.color.black).centerCrop()
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // getItem can return null for a position whose page has not loaded yet, so bind takes a
        // nullable item.
        holder.bind(getItem(position))
    }

    inner class ImageViewHolder(private val parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallery_item_image, parent, false)) {

        private val imageView = itemView.findViewById<ImageView>(R.id.galleryItemImage)

        fun bind(item: MediaItem?) {

            // With a null item, item?.thumbnail is null, so this picks item?.path, which is also
            // null; both the main load and the error load then get null.
            val thumbnail = if (item?.thumbnail.isNullOrEmpty()) item?.path else item?.thumbnail

            // The context comes from the parent RecyclerView passed in when the holder was
            // created.
            Glide.with(parent.context)
                    .load(thumbnail)
                    .apply(requestOptions)
                    .error(Glide.with(parent.context)
                            .load(item?.path)
                            .apply(requestOptions))
                    .into(imageView)

            // A tap on a cell whose item is null does nothing.
            imageView.setOnClickListener { if (item != null) activity.onImageSelected(item.path) }
        }

    }

}
