/*
 * Click handler that opens the more-apps screen through MainActivity and then closes the
 * navigation drawer on its start edge. The drawerLayout view must be a DrawerLayout, or the cast
 * throws.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View

import com.obnorio.tamiltextonphoto.writetamilonphoto.ResourceIds

internal class DrawerOpenListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        MainActivity.openMoreAppsFrom(activity)
        (activity.findViewById(ResourceIds.id.drawerLayout) as DrawerLayout).closeDrawer(GravityCompat.START)
    }
}
