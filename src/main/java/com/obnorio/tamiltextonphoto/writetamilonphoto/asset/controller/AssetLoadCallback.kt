/*
 * Passes AssetLoader results on to AssetFragment. The full list creates the adapter and attaches
 * it to the RecyclerView, and single items are then appended to that adapter.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.controller

import android.support.v7.widget.RecyclerView
import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.AssetAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.AssetListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader.AssetCallback

/**
 * Asset Load Callback
 */
class AssetLoadCallback (private val fragment: AssetFragment) : AssetCallback() {

    override fun onAssets(assets: ArrayList<Any>) {
        fragment.activity?.let {
            // Requires the host activity to implement AssetListener and the fragment's category to
            // be set.
            fragment.adapter = AssetAdapter(fragment, it as AssetListener, fragment.categoryModel!!, assets)
            (fragment.findCachedView(ResourceIds.id.listAsset) as RecyclerView).adapter = fragment.adapter
        }
    }

    override fun onAsset(asset: Any) {
        // Items loaded before onAssets has created the adapter are dropped.
        fragment.adapter?.addItem(asset)
    }

}
