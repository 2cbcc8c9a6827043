package com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter

import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.GradientItem

/**
 * Callbacks from the asset lists; the shown click listeners call onAssetClick, onAssetPreview and
 * onGradientClick.
 */
interface AssetListener {
    fun onAssetClick(assetItem: AssetItem?)

    fun onGradientClick(gradientItem: GradientItem)

    fun onAssetPreview(assetItem: AssetItem, category: AssetCategory?)

    fun onAssetApply(assetItem: AssetItem, category: AssetCategory)

    fun onRefresh()
}
