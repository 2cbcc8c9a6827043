/*
 * Moves the view pager to the page at the selected tab's position. Unselect and reselect do
 * nothing.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager

class TabPagerSyncListener(private val viewPager: ViewPager):TabLayout.OnTabSelectedListener{
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }
}
