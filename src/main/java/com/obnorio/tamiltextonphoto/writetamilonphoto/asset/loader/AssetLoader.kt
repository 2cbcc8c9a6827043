package com.obnorio.tamiltextonphoto.writetamilonphoto.asset.loader

import android.content.Context
import android.text.TextUtils

import c.d.e.c.a_2
import c.d.e.c.b_2
import c.d.e.c.c_2
import c.d.e.c.g_2
import c.d.e.c.i_2

import com.obnorio.tamiltextonphoto.writetamilonphoto.R
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetCategory
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.AssetItem
import com.obnorio.tamiltextonphoto.writetamilonphoto.asset.model.GradientItem

/**
 * Publishes locally built items first, then attaches to one or two requests whose results arrive
 * singly through b.
 */
class AssetLoader : a_2 {

    private var pathRequest: g_2? = null
    var category: AssetCategory? = null
    var context: Context? = null
    var listener: AssetCallback? = null
    var path: String? = null
    private var assetRequest: g_2? = null

    fun load() {
        val lCategory = category ?: return
        val lItems = ArrayList<Any>()

        // The "g" category builds gradients from three parallel string arrays; every other
        // category builds numbered items.
        when (lCategory.b) {
            "g" -> {
                val lContext = context
                if (lContext != null) {
                    // Tops and bottoms are read by the key index, so each needs at least as many
                    // entries as there are keys. Without a context, the gradient list stays empty.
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
                // Keys run from 1 to l, for example k="love" and l=3 gives love1, love2, love3.
                // When l is zero or less, no items are added.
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

        listener?.onAssets(lItems)

        // The request path always ends with the category key, for example "/as/b/ta/love".
        assetRequest = i_2.a().a("/as/b/ta/${lCategory.k}")
        assetRequest!!.a(this)

        if (!TextUtils.isEmpty(path)) {
            pathRequest = i_2.a().a(path!!)
            pathRequest!!.a(this)
        }
    }

    /**
     * Both requests are passed to b before their references are dropped, and the listener is
     * cleared so late callbacks stop at the listener check.
     */
    fun release() {
        pathRequest?.b(this)
        pathRequest = null
        assetRequest?.b(this)
        assetRequest = null
        listener = null
    }

    override fun a(response: b_2) {}

    override fun a(response: b_2, eta: String?) {}

    override fun a(error: c_2) {}

    /**
     * Exceptions are swallowed, so one malformed response drops only that item.
     */
    override fun b(response: b_2, eta: String?) {
        try {
            val lListener = listener ?: return
            val lCategory = category ?: return
            if (!response.a()) {
                return
            }

            // The parsed type is chosen by the category key k, not by b as in load.
            if (lCategory.k != "g") {
                val lItem = response.a<AssetItem>(AssetItem::class.java) ?: return
                val lKey = response.d() ?: return
                lItem.k = lKey
                lListener.onAsset(lItem)
            } else {
                val lItem = response.a<GradientItem>(GradientItem::class.java) ?: return
                val lKey = response.d() ?: return
                lItem.k = lKey
                lListener.onAsset(lItem)
            }
        } catch (pError: Exception) {
        }
    }

    override fun c(response: b_2, eta: String?) {}

}
