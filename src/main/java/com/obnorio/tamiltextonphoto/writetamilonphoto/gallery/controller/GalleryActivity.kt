/*
 * Shows a paged three-column grid of device images in one of two modes, chosen by the long "data"
 * extra. With 0, it acts as a picker: it loads all images, a tappable title opens a bucket list,
 * and choosing an image returns the image's file Uri. With any other value, that value is used as
 * a bucket id, and choosing an image opens SaveImageActivity, possibly followed by an interstitial
 * ad. Every image load builds a new PagedList that fetches on one shared pool and delivers on the
 * main thread. onDestroy releases the ads and shuts down that pool.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.controller

import android.arch.paging.PagedList
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ads.banner.AdBanner
import ads.banner.TapAdsController
import app.config.SharedPrefManager
import core.common.app.util.showToast
import com.obnorio.tamiltextonphoto.writetamilonphoto.App
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.adapter.BucketAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.adapter.ImageAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.adapter.OnBucketClickListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.gallery.model.Album
import com.obnorio.tamiltextonphoto.writetamilonphoto.datasource.ImageDataSource
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller.SaveImageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class GalleryActivity : AppCompatActivity(), OnBucketClickListener {

    internal var presenter: BucketAdapter? = null
    private var adapter: ImageAdapter? = null
    private var selectedBucketId: Long = 0L
    /**
     * A value of 0 means picker mode. Any other value is the bucket to browse, and it also
     * switches image selection to the save flow.
     */
    private var requestId: Long = 0L
    private var adBanner : AdBanner? = null
    private var interstitialAd: TapAdsController? = null
    private val fetchExecutor = BackgroundThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        // Set up the action bar
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.id.toolbar))
        supportActionBar
            ?.setDisplayHomeAsUpEnabled(true)

        // Set up the list of images
        findViewById<RecyclerView>(ResourceIds.id.listImage).setHasFixedSize(true)
        findViewById<RecyclerView>(ResourceIds.id.listImage).layoutManager = GridLayoutManager(
            this, 3
        )

        // Get the ID of the request
        requestId = intent.getLongExtra("data", 0L)

        // Create an adapter for the list of images
        adapter = ImageAdapter(this)
        findViewById<RecyclerView>(ResourceIds.id.listImage).apply {
            adapter = this@GalleryActivity.adapter
        }

        // Picker mode loads every image and starts the bucket query. Browse mode hides the bucket
        // title, loads only the requested bucket and preloads the interstitial used after a
        // selection.
        if (requestId == 0L) {
            supportActionBar
                ?.setTitle("")
            // Load the list of images and buckets
            loadImages()
            loadBuckets()
        } else {
            findViewById<TextView>(ResourceIds.id.textTitle).visibility = View.GONE
            supportActionBar
                ?.setTitle(getString(R.string.saved))
            // Load the list of images for the bucket with the given ID
            loadImages(requestId)
            loadInterstitialAd()
        }

        // The banner is only fetched here; onStart attaches it to the adTop frame each time the
        // activity starts.
        adBanner = (application as App).getBanner(this)
    }

    override fun onStart() {
        super.onStart()
        adBanner?.show(findViewById<FrameLayout>(ResourceIds.id.adTop), this)
    }

    private fun loadInterstitialAd() {
        interstitialAd = TapAdsController(this)
        interstitialAd?.pages?.put(0, getString(R.string.admob_inter_other))
        interstitialAd?.callbacks = ReleaseAdapter(interstitialAd!!)
        interstitialAd?.load()
    }

    private fun showInterstitialAd() {
        val ad = interstitialAd
        // With the counter at 0 and then 1, a call only increments it. At 2 with a ready ad, the
        // counter resets to 0 and the ad is shown. If the ad is not ready, the counter keeps
        // rising, so the next call that finds a ready ad shows it.
        if (SharedPrefManager.getInstance().countInter >= 2 && ad != null && ad.ready) {
            SharedPrefManager.getInstance().countInter = 0
            ad.show()
        } else  SharedPrefManager.getInstance().incrementCountInter()

    }

    /**
     * Each call builds a fresh data source and PagedList and hands them to the adapter, replacing
     * the previous list. A bucketId of 0 is the all-images default.
     */
    private fun loadImages(bucketId: Long = 0L) {
        val dataSource = ImageDataSource(applicationContext, bucketId)
        // Pages hold 30 items and there are no placeholders, so the adapter's count covers only
        // the images loaded so far and grows as more pages arrive.
        val config = PagedList.Config.Builder()
            .setPageSize(30)
            .setInitialLoadSizeHint(30)
            .setEnablePlaceholders(false)
            .build()
        // Pages are fetched on the activity's background pool, and results are posted to the main
        // looper, where the adapter is updated.
        val pagedList = PagedList.Builder(
            dataSource, config
        )
            .setNotifyExecutor(
                UiThreadExecutor()
            )
            .setFetchExecutor(
                fetchExecutor
            )
            .build()

        adapter?.submitList(pagedList)
    }

    /**
     * Toggles the bucket list. The title's arrow drawable points up while the list is open and
     * down while it is closed.
     */
    fun onTitle(view: View) {
        if (findViewById<RecyclerView>(ResourceIds.id.listBucket).visibility != View.VISIBLE) {
            setBucketListVisibility(R.drawable.dropup_white, View.VISIBLE)
        } else {
            setBucketListVisibility(R.drawable.dropdown_white, View.GONE)
        }
    }

    private fun setBucketListVisibility(resourceId: Int, visibility: Int) {
        findViewById<TextView>(ResourceIds.id.textTitle).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, resourceId, 0
        )
        findViewById<RecyclerView>(ResourceIds.id.listBucket).visibility = visibility
    }

    private fun loadBuckets() {
        // Starts GalleryInitCoroutine on the main dispatcher without waiting for it, so onCreate
        // carries on at once.
        GlobalScope.launch(Dispatchers.Main) { GalleryInitCoroutine(this@GalleryActivity)() }

    }

    override fun onBucketClick(bucket: Album) {
        // Reloads images only when a different bucket is chosen; the list is closed either way.
        if (selectedBucketId != bucket.bucketId) {
            selectedBucketId = bucket.bucketId
            // Bucket id 0 gets the localized all-images label instead of a bucket name.
            findViewById<TextView>(ResourceIds.id.textTitle).text = if (bucket.bucketId == 0L)
                getString(
                    R.string.all_images
                )
            else bucket.bucketName
            loadImages(bucket.bucketId)
        }

        setBucketListVisibility(R.drawable.dropdown_white, View.GONE)
    }

    fun onImageSelected(filePath: String?) {
        // A null or empty path only shows a toast and leaves the activity open.
        if (filePath == null || filePath.isEmpty()) {
            showToast(this, R.string.invalid_image)
        } else if (requestId == 0L) {
            // Picker mode: the chosen file goes back to the caller as a file Uri under "data", and
            // the activity finishes.
            val intent = Intent()
            intent.putExtra("data", Uri.fromFile(File(filePath)))
            this.setResult(android.app.Activity.RESULT_OK, intent)
            this.finish()
        } else {
            // Browse mode passes the File itself, not a Uri, under "data". The banner is removed
            // and detached before the next screen starts, and the interstitial check runs after
            // startActivity.
            val intent = Intent(this, SaveImageActivity::class.java)
            intent.putExtra("data", File(filePath))
            if (findViewById<FrameLayout>(ResourceIds.id.adTop) != null && findViewById<FrameLayout>(ResourceIds.id.adTop).childCount > 0) {
                findViewById<FrameLayout>(ResourceIds.id.adTop).removeAllViews()
            }
            adBanner?.detach()
            startActivity(intent)

            showInterstitialAd()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first closes an open bucket list, and leaves the activity only when that list is
        // hidden.
        if (findViewById<RecyclerView>(ResourceIds.id.listBucket).visibility != View.VISIBLE) {
            super.onBackPressed()
        } else {
            setBucketListVisibility(R.drawable.dropdown_white, View.GONE)
        }
    }

    override fun onDestroy() {
        if (findViewById<FrameLayout>(ResourceIds.id.adTop) != null && findViewById<FrameLayout>(ResourceIds.id.adTop).childCount > 0) {
            findViewById<FrameLayout>(ResourceIds.id.adTop).removeAllViews()
        }
        adBanner = null
        // Callbacks are cleared before destroy, so no further ad event reaches them after
        // teardown.
        interstitialAd?.let {
            it.callbacks = null
            it.destroy()
        }
        interstitialAd = null
        fetchExecutor.shutdown()
        super.onDestroy()
    }



    /**
     * Runs each command later on the main thread by posting it to a Handler on the main looper; it
     * serves as the PagedList notify executor.
     */
    inner class UiThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    /**
     * Wraps the shared fixed pool so PagedList fetches run off the main thread and onDestroy can
     * shut the pool down.
     */
    inner class BackgroundThreadExecutor : Executor {
        /**
         * One pool of 3 threads for the activity, shared by every loadImages call and shut down
         * when the activity is destroyed.
         */
        private val executor = Executors.newFixedThreadPool(3)
        override fun execute(command: Runnable) {
            executor.execute(command)
        }

        fun shutdown() = executor.shutdown()
    }
}
