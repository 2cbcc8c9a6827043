/*
 * Shows a list of image folders, one row per Album, with a thumbnail and a "name (count)" label,
 * and passes a tapped row's Album to the OnBucketClickListener. The adapter keeps the given list
 * by reference, so the row count always follows that list's current size.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.Album

class BucketAdapter(private val base: OnBucketClickListener, private val items: ArrayList<Album>) : RecyclerView.Adapter<BucketAdapter.ViewHolder>() {

    /**
     * Every row shares these options: a black placeholder while the image loads, and centre
     * cropping.
     */
    val requestOptions = RequestOptions().placeholder(R.color.black).centerCrop()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Inner so that bind can reach the adapter's listener and shared request options.
     */
    inner class ViewHolder(private val parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallery_item_bucket, parent, false)) {

        private val thumbnailView = itemView.findViewById<ImageView>(R.id.imageItem)
        private val textNameView = itemView.findViewById<TextView>(R.id.textName)

        fun bind(item: Album) {
            // A null or empty thumbnail falls back to the full image path.
            val thumbnail = if (item.thumbnail.isNullOrEmpty()) item.path else item.thumbnail

            // If the thumbnail load fails, the error request loads item.path with the same
            // options.
            Glide.with(itemView.context)
                    .load(thumbnail)
                    .apply(requestOptions)
                    .error(Glide.with(itemView.context)
                            .load(item.path)
                            .apply(requestOptions))
                    .into(thumbnailView)

            // For example, bucketName "Camera" with count 12 shows "Camera (12)".
            textNameView.text = item.bucketName + " (" + item.count + ")"
            // The listener is set again on every bind, so a recycled row reports the album it now
            // shows.
            itemView.setOnClickListener { base.onBucketClick(item) }
        }

    }

}
