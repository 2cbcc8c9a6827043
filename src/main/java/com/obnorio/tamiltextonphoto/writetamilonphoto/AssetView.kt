/*
 * The download field holds the current attempt. Each attempt makes a new DownloadTarget, and a
 * target acts only while it is still the current one, so results from an earlier attempt or after
 * destroy are ignored. Callers set the asset and category before show, which starts the first
 * attempt. The file Glide hands back is copied into app storage and then shown as the preview.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.obnorio.base.utility.isNetworkConnected
import com.obnorio.base.utility.toShortLink
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils
import java.io.File

/**
 * Full-screen card for an asset that is not on the device yet: downloads it to
 * files/Items/<category>/<key>.data and shows the status. On success it announces the download
 * with the "action_asset_download" broadcast and offers Use; on failure it offers Retry. Cancel
 * closes it.
 */
class AssetView(context: Context) : FrameLayout(context) {
    private var listener: AssetViewListener? = null
    private var assetModel: AssetItem? = null
    private var categoryModel: AssetCategory? = null
    private var download: DownloadTarget? = null
    private val imageAsset: ImageView
    private val textStatus: TextView
    private val progressBar: ProgressBar
    private val buttonRetry: Button
    private val buttonUse: Button

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        View.inflate(context, R.layout.asset_view, this)
        imageAsset = findViewById(R.id.imageAsset)
        textStatus = findViewById(R.id.textStatus)
        progressBar = findViewById(R.id.progressBar)
        buttonRetry = findViewById(R.id.buttonRetry)
        buttonUse = findViewById(R.id.buttonUse)
        buttonRetry.setOnClickListener { startDownload() }
        // Use appears only after a copy has succeeded, and by then both models are set.
        buttonUse.setOnClickListener { listener?.onAssetSelected(assetModel!!, categoryModel!!) }
        findViewById<View>(R.id.buttonCancel).setOnClickListener { listener?.onAssetDismissed() }
    }

    fun setListener(listener: AssetViewListener?) {
        this.listener = listener
    }

    fun setAssetModel(assetModel: AssetItem) {
        this.assetModel = assetModel
    }

    fun setCategoryModel(categoryModel: AssetCategory) {
        this.categoryModel = categoryModel
    }

    fun show() {
        visibility = View.VISIBLE
        startDownload()
    }

    private fun startDownload() {
        // Both action buttons are hidden at the start of each attempt; showStatus brings Retry
        // back once the view is no longer busy.
        buttonRetry.visibility = View.GONE
        buttonUse.visibility = View.GONE
        // With no network the attempt fails at once and offers Retry, without asking Glide.
        if (!isNetworkConnected(context)) {
            showStatus(R.string.asset_download_failed, false)
            return
        }
        showStatus(R.string.asset_downloading, true)
        download = DownloadTarget()
        Glide.with(context).downloadOnly().load(toShortLink(assetModel!!.path)).into(download!!)
    }

    private fun showStatus(text: Int, busy: Boolean) {
        textStatus.setText(text)
        progressBar.visibility = if (busy) View.VISIBLE else View.GONE
        // Every state that is not busy shows Retry; success hides it again right after.
        if (!busy) buttonRetry.visibility = View.VISIBLE
    }

    private fun onDownloaded(file: File) {
        // Example: category key abc and asset key x1 are stored at <filesDir>/Items/abc/x1.data,
        // and an existing file there is overwritten.
        val target = File(context.filesDir.path + "/Items/" + categoryModel!!.key + File.separator + assetModel!!.key + ".data")
        try {
            // A copy that throws is shown as a failed download with Retry, and then no broadcast
            // is sent.
            target.parentFile.mkdirs()
            file.copyTo(target, true)
        } catch (e: Exception) {
            showStatus(R.string.asset_download_failed, false)
            return
        }
        showStatus(R.string.asset_downloaded, false)
        buttonRetry.visibility = View.GONE
        buttonUse.visibility = View.VISIBLE
        Glide.with(context).load(target).into(imageAsset)
        // Sent only after the file is in place, so receivers find it there; it carries the
        // category key.
        MediaUtils.sendLocalBroadcast(context, "action_asset_download", categoryModel!!.key)
    }

    fun destroy() {
        listener = null
        // Clears through the application context, which Glide accepts even when the view's
        // activity is already destroyed.
        download?.let { Glide.with(context.applicationContext).clear(it) }
        // Setting download to null also makes any callback still coming from that target do
        // nothing.
        download = null
    }

    private inner class DownloadTarget : SimpleTarget<File>() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            if (download === this) onDownloaded(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            if (download === this) showStatus(R.string.asset_download_failed, false)
        }
    }
}
