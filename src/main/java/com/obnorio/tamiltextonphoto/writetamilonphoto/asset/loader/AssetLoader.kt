/*
 * Builds a category's starting items, either gradients from three parallel string arrays or
 * numbered asset keys, before attaching database listeners. Callers set category, context for
 * gradients, listener and an optional path, then call load, and call release to detach. Each later
 * added child is parsed into the type the load branch chose and is reported through onAsset with
 * its database key as k.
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
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.GradientItem

/**
 * Publishes locally built items first, then attaches to one or two requests whose results arrive
 * singly through onChildAdded.
 */
class AssetLoader : ChildEventListener {

    private var pathRequest: DatabaseReference? = null
    var category: AssetCategory? = null
    var context: Context? = null
    var listener: AssetCallback? = null
    var path: String? = null
    private var assetRequest: DatabaseReference? = null

    fun load() {
        val lCategory = category ?: return
        val lItems = ArrayList<Any>()

        when (lCategory.b) {
            "g" -> {
                val lContext = context
                // Without a context the gradient list stays empty, yet it is still delivered and
                // the database request still attached.
                if (lContext != null) {
                    // All three arrays are read at the same index, so the top and bottom arrays
                    // need at least as many entries as the id array, or indexing throws.
                    val lKeys = lContext.resources.getStringArray(R.array.asset_gradient_id)
                    val lTops = lContext.resources.getStringArray(R.array.asset_gradient_t)
                    var lBottoms = lContext.resources.getStringArray(R.array.asset_gradient_b)

                    var i = 0
                    for (key in lKeys) {
                        val item = GradientItem()
                        item.k = key
                        item.t = lTops[i]
                        item.b = lBottoms[i]

                        lItems.add(item)
                        i += 1
                    }
                }
            }
            else -> {
                // Builds keys from k and a counter: with k x and l 3 it adds x1, x2 and x3, each
                // an AssetItem using the key for k, i and t, with a -1 and s 1; an l of 0 or less
                // adds nothing.
                var i = 1
                while (i <= lCategory.l) {
                    val lKey = lCategory.k + i
                    lItems.add(AssetItem(lKey, lKey, lKey, -1, 1))
                    if (i == lCategory.l) {
                        break
                    }
                    i += 1
                }
            }
        }

        // The batch goes out before any request is attached, so onAsset calls for remote items
        // follow onAssets.
        listener?.onAssets(lItems)

        assetRequest = FirebaseDatabase.getInstance().getReference("/as/b/ta/${lCategory.k}")
        assetRequest!!.addChildEventListener(this)

        // TextUtils.isEmpty treats null and empty alike, so a second request starts only for a
        // non-empty path.
        if (!TextUtils.isEmpty(path)) {
            pathRequest = FirebaseDatabase.getInstance().getReference(path!!)
            pathRequest!!.addChildEventListener(this)
        }
    }

    /**
     * Both requests are passed to removeEventListener before their references are dropped, and the listener is
     * cleared so late callbacks stop at the listener check.
     */
    fun release() {
        pathRequest?.removeEventListener(this)
        pathRequest = null
        assetRequest?.removeEventListener(this)
        assetRequest = null
        listener = null
    }

    /**
     * Only additions are handled; removals, changes, moves and cancellation are ignored.
     */
    override fun onChildRemoved(response: DataSnapshot) {}

    override fun onChildChanged(response: DataSnapshot, previousChildName: String?) {}

    override fun onCancelled(error: DatabaseError) {}

    override fun onChildAdded(response: DataSnapshot, previousChildName: String?) {
        try {
            // Returns quietly once release has cleared listener, for an absent snapshot, or when
            // parsing or the key yields null; any exception is caught and not rethrown.
            val lListener = listener ?: return
            val lCategory = category ?: return
            if (!response.exists()) {
                return
            }

            // The parsed type is chosen by the category type b, as in load.
            if (lCategory.b != "g") {
                val lItem = response.getValue<AssetItem>(AssetItem::class.java) ?: return
                val lKey = response.key ?: return
                // The database key replaces whatever k the stored value carried.
                lItem.k = lKey
                lListener.onAsset(lItem)
            } else {
                val lItem = response.getValue<GradientItem>(GradientItem::class.java) ?: return
                val lKey = response.key ?: return
                lItem.k = lKey
                lListener.onAsset(lItem)
            }
        } catch (pError: Exception) {
        }
    }

    override fun onChildMoved(response: DataSnapshot, previousChildName: String?) {}

}
