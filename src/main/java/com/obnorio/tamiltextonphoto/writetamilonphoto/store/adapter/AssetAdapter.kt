/*
 * Shows the items of one asset category in a RecyclerView from a list of mixed types. category.b
 * picks the layout and holder: "b", "stw" and any other value get AssetHolder, and "g" gets
 * GradientHolder. onBindViewHolder casts the holder according to the runtime type of each item, so
 * every item must match the holder chosen for its category. Each bind attaches a click listener
 * that reaches back through the holder's adapter property to the fragment or the AssetListener. An
 * asset image comes from its downloaded file when one exists, otherwise from loadImage.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.obnorio.base.utility.isLowMemory
import com.obnorio.base.utility.resolveImageSource
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.controller.AssetFragment
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.GradientItem
import java.io.File
import java.util.ArrayList

/**
 * Single adapter to handle all asset types
 */
class AssetAdapter(internal val fragment: AssetFragment, internal val anInterface: AssetListener, internal val category: AssetCategory, private var items: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The download folder for this category; for example, with category.k equal to "x" it is
     * filesDir + "/Items/x/", and bind appends item.k + ".data".
     */
    private val basePath: String
    /**
     * Only loads from a local file use these options, because loadImage does not apply them; on
     * low memory they skip both the disk cache and the memory cache.
     */
    val requestOptions: RequestOptions

    init {
        // The non-null assertion on activity throws if the adapter is built while the fragment is
        // not attached.
        this.basePath = fragment.activity!!.filesDir.path + "/Items/" + category.k + File.separator
        //glide options for asset images
        requestOptions = if (isLowMemory(this.fragment.context))
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        else
            RequestOptions()

    }

    /**
     * Creates a holder based on category type
     *
     * @param parent view group from Recycler View
     * @param viewType view type
     * @return an instance of [android.support.v7.widget.RecyclerView.ViewHolder]
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is ignored, so every row in the list uses the holder chosen by the
        // category; an AssetItem in a "g" category would fail the cast in onBindViewHolder.
        when (category.b) {
            "b" -> {
                val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.asset_item_bg, parent, false)
                return AssetHolder(viewItem)
            }
            "g" -> return GradientHolder(parent)
            "stw" -> {
                val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.asset_item_wish, parent, false)
                return AssetHolder(viewItem)
            }
            else -> {
                val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.asset_item_sticker, parent, false)
                return AssetHolder(viewItem)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    fun addItem(item: Any) {
        // This always equals the size before the add (0 for an empty list, 3 for three items), so
        // it is the index of the newly appended item.
        val position = if (items.size - 1 >= 0) items.size else 0
        items.add(item)
        this.notifyItemInserted(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An item that is neither an AssetItem nor a GradientItem is left unbound and keeps
        // whatever the recycled view last showed.
        val item = items[position]
        if (item is AssetItem) {
            val assetHolder = holder as AssetHolder
            assetHolder.bind(item, position)
        } else if (item is GradientItem) {
            val gradientHolder = holder as GradientHolder
            gradientHolder.bind(item)
        }
    }

    private fun loadImage(context: Context, item: AssetItem, imageView: ImageView) {
        // Uses item.t when it is non-empty and falls back to item.i; the chosen value goes with
        // item.s to resolveImageSource.
        var url = if (item.t.length > 0) item.t else item.i
        val source = resolveImageSource(context, item.s, url)
        Glide
                .with(context)
                .load(source)
                .into(imageView)
    }

    /**
     * Holder for all asset types except gradient
     */
    inner class AssetHolder(private val item: View) : RecyclerView.ViewHolder(item) {

        private val itemImageView: ImageView = itemView.findViewById(R.id.itemImage)
        private val layoutDownloadView: TextView = itemView.findViewById(R.id.textDownload)

        /**
         * Gives click listeners a way to reach the outer adapter's fragment, listener and
         * category.
         */
        internal val adapter: AssetAdapter
            get() = this@AssetAdapter

        fun bind(item: AssetItem, position: Int) {
            // Items with s equal to 1 never look for a local file and always hide the download
            // label; for other items the label shows only while the file is missing.
            if (item.s != 1) {
                val imageFile = File(basePath + item.k + ".data")
                if (imageFile.exists()) {
                    layoutDownloadView.visibility = View.GONE
                    Glide
                            .with(itemView.context)
                            .load(imageFile)
                            .apply(requestOptions)
                            .into(itemImageView)
                } else {
                    layoutDownloadView.visibility = View.VISIBLE
                    loadImage(itemView.context, item, itemImageView)
                }
            } else {
                layoutDownloadView.visibility = View.GONE
                loadImage(itemView.context, item, itemImageView)
            }

            // A new listener is made on each bind and keeps the position from bind time, which can
            // go stale if items are inserted before it later.
            itemView.setOnClickListener(AssetClickListener(this, item, position))
        }
    }

    /**
     * Holder for gradient
     */
    inner class GradientHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.asset_item_gradient, parent, false)) {
        private val itemStoreGrad: CardView = itemView.findViewById(ResourceIds.id.itemStoreGradient)

        internal val adapter: AssetAdapter
            get() = this@AssetAdapter

        fun bind(model: GradientItem) {
            // Color.parseColor throws IllegalArgumentException on an unreadable string; with
            // TOP_BOTTOM, model.t is drawn at the top and model.b at the bottom.
            val colors = intArrayOf(Color.parseColor(model.t), Color.parseColor(model.b))
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            itemStoreGrad.background = gradientDrawable
            itemView.setOnClickListener(GradientClickListener(this, model))
        }
    }


}
