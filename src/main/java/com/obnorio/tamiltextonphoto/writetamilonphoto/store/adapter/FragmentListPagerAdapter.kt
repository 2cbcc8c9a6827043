package com.obnorio.tamiltextonphoto.writetamilonphoto.store.adapter

import android.support.v4.app.G
import android.support.v4.app.m
import android.support.v4.app.t
import java.util.ArrayList

/**
 * Pages are served in insertion order; every fragment must be added before the pager reads the
 * count.
 */
class FragmentListPagerAdapter(fragmentManager: t) : G(fragmentManager) {

    private val fragmentList: ArrayList<m> = ArrayList()

    override fun getItem(position: Int): m {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Appends to the end, so a fragment's position equals the number added before it.
     */
    fun addFragment(fragment: m) {
        fragmentList.add(fragment)
    }
}
