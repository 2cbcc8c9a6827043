/*
 * Handles a tap on an asset tile by checking the category code and the asset's s value. In every
 * category, assets with s other than 1 go to the fragment's openAsset; only for categories other
 * than "b" is the category passed along. Assets with s equal to 1 go to onAssetClick for "b" and
 * to onAssetPreview otherwise. Any exception is logged to Crashlytics and does not propagate.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter

import android.view.View
import com.crashlytics.android.Crashlytics
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem

internal class AssetClickListener(private val holder: AssetAdapter.AssetHolder, private val asset: AssetItem, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        try {
            when (holder.adapter.category.b) {
                "b" -> if (asset.s != 1) {
                    holder.adapter.fragment.openAsset(asset, position)
                } else {
                    holder.adapter.anInterface.onAssetClick(asset)
                }
                else -> if (asset.s != 1) {
                    holder.adapter.fragment.openAsset(asset, position, holder.adapter.category)
                } else {
                    holder.adapter.anInterface.onAssetPreview(asset, holder.adapter.category)
                }
            }
        } catch (exception: Exception) {
            Crashlytics.logException(exception)
        }

    }
}
