/*
 * Shows one asset category's items in a RecyclerView and opens or downloads an item when it is
 * picked. The category and the display mode come from the fragment arguments in onCreate;
 * onViewCreated then picks a layout manager and starts an AssetLoader whose AssetLoadCallback
 * builds the adapter. An AssetReceiver, registered in onCreateView and removed in onDestroyView,
 * refreshes the list after a download of this category and uses needsRefresh to defer that refresh
 * until onResume. Views are looked up once through findCachedView and the cache is emptied when
 * the view is destroyed.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.controller

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.crashlytics.android.Crashlytics
import com.obnorio.base.utility.checkNetworkConnected
import com.obnorio.base.utility.hasStorageAndCameraPermission
import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.AssetAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.AssetListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader.AssetLoader
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller.EditorActivity
import java.io.File
import java.util.HashMap

/**
 * Asset Fragment
 *
 */
class AssetFragment : Fragment() {

    /**
     * Read from the "data" argument; while it is null, no list is set up and download broadcasts
     * are ignored.
     */
    var categoryModel: AssetCategory? = null
        private set

    private var loader: AssetLoader? = null
    internal var adapter: AssetAdapter? = null

    private val receiver = AssetReceiver(this)

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Zero gives a grid; any other value gives a single horizontal row and ignores the "span"
     * argument.
     */
    private var mode: Int = 0

    /**
     * Set by AssetReceiver when a download for this category finishes while the fragment is not
     * resumed.
     */
    internal var needsRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        categoryModel = arguments?.getParcelable("data")
        mode = arguments?.getInt("mode") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let {
            // Listens for the broadcast that AssetReceiver handles; onDestroyView unregisters it.
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, IntentFilter("action_asset_download"))
        }

        return inflater.inflate(R.layout.asset_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs the refresh that AssetReceiver put off, then clears the flag so it runs only once.
        if (needsRefresh) {
            needsRefresh = false
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        categoryModel?.let {
            (findCachedView(ResourceIds.id.listAsset) as RecyclerView).setHasFixedSize(true)
            if (mode != 0) {
                (findCachedView(ResourceIds.id.listAsset) as RecyclerView).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            } else {
                // A null result means the layout manager is already set. Type "b" uses a 3-column
                // staggered grid; otherwise a positive "span" argument wins (span 2 gives 2
                // columns), then "g" and "stw" get 3 and all other types get 4.
                val span = when {
                    it.type == "b" -> {
                        val manager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
                        (findCachedView(ResourceIds.id.listAsset) as RecyclerView).layoutManager = manager
                        null
                    }
                    // Elvis binds tighter than '>', so this reads as (span ?: 0) > 0, and a
                    // missing argument falls back to -1.
                    arguments?.getInt("span", -1) ?: 0 > 0 -> {
                        arguments?.getInt("span", -1)
                    }
                    it.type == "g" -> 3
                    it.type == "stw" -> 3
                    else -> 4
                }

                span?.let {
                    (findCachedView(ResourceIds.id.listAsset) as RecyclerView).layoutManager = GridLayoutManager(activity!!, it)
                }
            }

            loader = AssetLoader()
            loader?.context = activity
            loader?.category = it
            // The loader is started here, so items arrive through AssetLoadCallback only after the
            // list has its layout manager.
            loader?.path = "/as/b/" + it.key
            loader?.listener = AssetLoadCallback(this)
            loader?.load()
        }
    }

    /**
     * Open asset
     */
    fun openAsset(assetModel: AssetItem, position: Int, category: AssetCategory? = null) {
        try {
            val activity: Context = activity ?: return

            // Without the permissions, nothing is opened; the activity is told to refresh instead.
            if (!hasStorageAndCameraPermission(activity)) {
                (this@AssetFragment.activity as AssetListener).onRefresh()
                return
            }

            // Asset file
            val assetFile = "${this@AssetFragment.activity!!.filesDir.path}/Items/${categoryModel!!.key}${File.separator}${assetModel.key}.data"
            val file = File(assetFile)
            // A file already on disk is opened at once; type "b" goes to the listener, and other
            // types open only in EditorActivity and only when a category is passed in.
            if (file.exists()) {
                assetModel.localPath = file.path

                when (categoryModel!!.type) {
                    "b" -> (activity as? AssetListener)?.onAssetClick(assetModel)

                    else -> {
                        if (category != null && activity is EditorActivity) {
                            activity.loadAssetImage(assetModel, category)
                        }
                    }
                }
            } else {
                // With no local file and no network, the call does nothing.
                if (!checkNetworkConnected(activity)) return

                // Download
                if (activity !is AssetListener) return
                // An explicitly passed category takes priority over the fragment's own category.
                when {
                    category != null ->
                        activity.onAssetApply(assetModel, category)
                    categoryModel != null ->
                        activity.onAssetApply(assetModel, categoryModel!!)
                }
            }
        } catch (e: Exception) {
            // Any failure, including a host activity that does not implement AssetListener, is
            // logged rather than thrown.
            Crashlytics.logException(e)
        }
    }

    override fun onDestroyView() {
        // Unregister broadcast
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }

        // Cancel loader
        loader?.let {
            // Detaching the listener first stops later loader results from reaching views that are
            // being destroyed.
            it.listener = null
            it.release()
        }

        loader = null

        super.onDestroyView()

        // Clear views
        clearViewCache()
    }

    /**
     * Find view (if not cache it!)
     *
     * @param id View id to find
     * @return View
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A view that is not found is stored as null, so it is looked up again on the next call.
        var v = viewCache!![id]
        if (v == null) {
            // Before onCreateView or after the view is gone, this returns null and caches nothing.
            val parent = view ?: return null

            v = parent.findViewById(id)
            viewCache!![id] = v
        }

        return v
    }

    /**
     * Clear view cache
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
