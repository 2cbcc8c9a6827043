/*
 * Open callback whose empty defaults let subclasses override only what they need.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader

open class AssetCallback {

    open fun onAssets(pItems: ArrayList<Any>) {}

    open fun onAsset(pItem: Any) {}
}
