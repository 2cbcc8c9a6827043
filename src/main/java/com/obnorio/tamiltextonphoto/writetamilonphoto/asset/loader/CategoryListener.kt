/*
 * Gets one batch of categories from load, then each database-added category singly.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader

import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory

interface CategoryListener {

    fun onCategories(pCategories: ArrayList<AssetCategory>)

    fun onCategory(pCategory: AssetCategory)
}
