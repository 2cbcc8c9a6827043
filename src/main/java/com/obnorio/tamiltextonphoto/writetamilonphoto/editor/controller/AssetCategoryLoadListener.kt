package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.os.Bundle
import android.support.design.widget.TabLayout
import com.obnorio.base.utility.getDrawableId
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.controller.AssetFragment
import com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter.FragmentListPagerAdapter
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader.CategoryListener
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory

class AssetCategoryLoadListener(val editorActivity: EditorActivity, val tabLayout: TabLayout, val assetPagerAdapter: FragmentListPagerAdapter) : CategoryListener {
    override fun onCategoriesLoaded(categories: ArrayList<AssetCategory>) {
        // Each category gets one tab and one fragment, added in the same order, so tab index N
        // matches page N. An empty list adds nothing.
        categories.forEach { category ->
            tabLayout.a().let {
                it.c(editorActivity.getDrawableId(category.icon))
                tabLayout.a(it)
            }
            AssetFragment().apply {
                val bundle = Bundle()
                // The fragment reads its category from the "data" key, so this key must match what
                // AssetFragment expects.
                bundle.putParcelable("data", category)
              b(bundle)
                assetPagerAdapter.addFragment(this)
                // Notified after every addition so the pager picks up each new page at once.
                assetPagerAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCategoryLoaded(cateory: AssetCategory) {
        // Single-category version of the loop above, with the same tab and page ordering rule.
        tabLayout.a().let {

            it.c(editorActivity.getDrawableId(cateory.icon))
            tabLayout.a(it)
        }

        AssetFragment().apply {

            val bundle = Bundle()
            bundle.putParcelable("data", cateory)
            b(bundle)
            assetPagerAdapter.addFragment(this)
            assetPagerAdapter.notifyDataSetChanged()

        }

    }

}
