/*
 * Turns two parallel resource arrays into categories, hands them over in one batch, and streams
 * more categories from the realtime database when path is non-empty. release detaches the request
 * and clears listener and context.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader

import android.content.Context
import android.text.TextUtils

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory

class CategoryLoader : ChildEventListener {

    var listener: CategoryListener? = null
    private var path: String? = null
    private var savedContext: Context? = null
    private var request: DatabaseReference? = null

    fun load(pContext: Context) {
        savedContext = pContext
        val lItems = ArrayList<AssetCategory>()

        val lKeys = pContext.resources.getStringArray(R.array.asset_category_key)
        // Priorities are read at the key's index, so this array needs at least as many entries as
        // the key array.
        val lPriorities = pContext.resources.getIntArray(R.array.asset_category_priority)
        var i = 0
        for (key in lKeys) {
            val icon = key + "8"
            // Example: key abc gives icon abc8, its priority and l 8; since b is empty,
            // AssetLoader takes its non-g branch and builds abc1 through abc8.
            lItems.add(AssetCategory(key, "", "", "", icon, lPriorities[i], 0, 1, 8))
            i += 1
        }
        listener?.onCategories(lItems)

        if (!TextUtils.isEmpty(path)) {
            request = FirebaseDatabase.getInstance().getReference(path!!)
            request!!.addChildEventListener(this)
        }
    }

    fun release() {
        request?.removeEventListener(this)
        request = null
        listener = null
        savedContext = null
    }

    override fun onChildRemoved(response: DataSnapshot) {}

    override fun onChildChanged(response: DataSnapshot, previousChildName: String?) {}

    override fun onCancelled(error: DatabaseError) {}

    override fun onChildAdded(response: DataSnapshot, previousChildName: String?) {
        try {
            val lListener = listener ?: return
            if (!response.exists()) {
                return
            }
            val lItem = response.getValue<AssetCategory>(AssetCategory::class.java) ?: return
            val lKey = response.key ?: return
            // Each remote category takes its database key as k and b set to b, so AssetLoader also
            // uses its non-g branch; absent snapshots, null parses and exceptions end the call
            // quietly.
            lItem.k = lKey
            lItem.b = "b"
            lListener.onCategory(lItem)
        } catch (pError: Exception) {
        }
    }

    override fun onChildMoved(response: DataSnapshot, previousChildName: String?) {}

}
