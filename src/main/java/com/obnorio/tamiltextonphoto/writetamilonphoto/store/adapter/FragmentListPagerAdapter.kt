package com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import java.util.ArrayList

/**
 * Serves pages from a list in the order addFragment was called, with the page count equal to the
 * list size.
 */
class FragmentListPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragmentList: ArrayList<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Adding does not notify the pager, so a pager that is already showing sees the new count only
     * after notifyDataSetChanged.
     */
    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }
}
