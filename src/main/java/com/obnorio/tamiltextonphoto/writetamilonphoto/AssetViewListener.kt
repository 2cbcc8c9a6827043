package com.obnorio.tamiltextonphoto.writetamilonphoto

import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem

/** Callbacks of [AssetView]: the downloaded asset is to be used, or the view is closed. */
interface AssetViewListener {
    fun onAssetSelected(assetItem: AssetItem, category: AssetCategory)

    fun onAssetDismissed()
}
