/*
 * Turns loaded asset categories into editor tabs and pages: for each category it adds a tab
 * showing the category's icon and an AssetFragment page carrying the category as an argument.
 * onCategories handles a list and onCategory a single category, with the same steps. Tabs and
 * pages are added in the same order, so tab i and page i belong to the same category, which the
 * position-based tab and pager sync listeners depend on.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.os.Bundle
import android.support.design.widget.TabLayout
import com.obnorio.base.utility.getDrawableId
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.controller.AssetFragment
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.FragmentListPagerAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader.CategoryListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory

class AssetCategoryLoadListener(val editorActivity: EditorActivity, val tabLayout: TabLayout, val assetPagerAdapter: FragmentListPagerAdapter) : CategoryListener {
    /**
     * An empty list adds no tabs or pages.
     */
    override fun onCategories(categories: ArrayList<AssetCategory>) {
        categories.forEach { category ->
            tabLayout.newTab().let {
                it.setIcon(getDrawableId(editorActivity, category.icon))
                tabLayout.addTab(it)
            }
            AssetFragment().apply {
                val bundle = Bundle()
                // The category is stored under the key "data", which any reader of these arguments
                // has to use.
                bundle.putParcelable("data", category)
              arguments = bundle
                assetPagerAdapter.addFragment(this)
                // Called after every single add so the pager picks up the new page count right
                // away.
                assetPagerAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Same tab-then-page steps as one pass of onCategories, for a single category.
     */
    override fun onCategory(cateory: AssetCategory) {
        tabLayout.newTab().let {

            it.setIcon(getDrawableId(editorActivity, cateory.icon))
            tabLayout.addTab(it)
        }

        AssetFragment().apply {

            val bundle = Bundle()
            bundle.putParcelable("data", cateory)
            arguments = bundle
            assetPagerAdapter.addFragment(this)
            assetPagerAdapter.notifyDataSetChanged()

        }

    }

}
