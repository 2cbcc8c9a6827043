/*
 * Handles the asset-download broadcast for one AssetFragment and refreshes its list when the
 * download's category key matches the fragment's category.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics

/**
 * Asset Broadcast Receiver
 */
class AssetReceiver constructor (private val fragment: AssetFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (intent == null) return
            val category = intent.getStringExtra("data")
            // An intent with no category key, or a fragment with no category, is ignored.
            if (category.isNullOrEmpty() || fragment.categoryModel == null) return

            // Same category
            if (category == fragment.categoryModel!!.key) {
                // A fragment that is not resumed only sets the flag; its onResume then does the
                // refresh.
                if (fragment.isResumed) {
                    fragment.adapter?.notifyDataSetChanged()
                    fragment.needsRefresh = false
                } else {
                    fragment.needsRefresh = true
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

}
