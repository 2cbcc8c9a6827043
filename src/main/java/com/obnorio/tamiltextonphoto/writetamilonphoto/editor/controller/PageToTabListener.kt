/*
 * Keeps the tabs in step with swipes by selecting the tab at the newly selected page position. A
 * missing tab is ignored, and the scroll callbacks do nothing.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.editor.controller

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager

class PageToTabListener(val tabLayout: TabLayout) : ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        tabLayout.getTabAt(position)?.let {
            it.select()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}
